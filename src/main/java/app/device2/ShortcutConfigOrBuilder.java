/*
 * Marker type for ShortcutConfig and its builder; it declares nothing.
 */
package app.device2;

public interface ShortcutConfigOrBuilder extends a.f.c.s {
}
