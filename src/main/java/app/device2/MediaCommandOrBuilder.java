/*
 * Shared by MediaCommand and MediaCommandBuilder; adds no members to a.f.c.s.
 */
package app.device2;

public interface MediaCommandOrBuilder extends a.f.c.s {
}
