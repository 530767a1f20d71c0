/*
 * Shared type implemented by Request and Request.Builder; it declares no members.
 */
package app.device2;

public interface RequestOrBuilder extends a.f.c.s {

}
