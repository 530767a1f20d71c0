/*
 * Marker type for DigestInfo and its builder; it declares nothing.
 */
package app.device2;

public interface DigestInfoOrBuilder extends a.f.c.s {
}
