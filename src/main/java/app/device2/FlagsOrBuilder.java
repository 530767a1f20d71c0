/*
 * Marker type for Flags and its builder; it declares nothing.
 */
package app.device2;

public interface FlagsOrBuilder extends a.f.c.s {
}
