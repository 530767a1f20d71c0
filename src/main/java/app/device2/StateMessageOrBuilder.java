/*
 * Shared type implemented by StateMessage and its StateBuilder; it declares no members.
 */
package app.device2;

public interface StateMessageOrBuilder extends a.f.c.s {

}
