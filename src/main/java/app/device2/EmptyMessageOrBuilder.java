/*
 * Shared by EmptyMessage and its Builder; declares no members.
 */
package app.device2;

public interface EmptyMessageOrBuilder extends a.f.c.s {
}
