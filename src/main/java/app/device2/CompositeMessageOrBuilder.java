/*
 * Marker interface implemented by both CompositeMessage and its Builder; it declares no members of
 * its own.
 */
package app.device2;

public interface CompositeMessageOrBuilder extends a.f.c.s {
}
