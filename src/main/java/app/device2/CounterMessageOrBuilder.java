/*
 * Marker interface implemented by both CounterMessage and its Builder; it declares no members of
 * its own.
 */
package app.device2;

public interface CounterMessageOrBuilder extends a.f.c.s {
}
