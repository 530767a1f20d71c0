/*
 * Memberless interface shared by StateMessage2 and its nested Builder.
 */
package app.device2;

public interface StateMessageOrBuilder2 extends a.f.c.s {
}
