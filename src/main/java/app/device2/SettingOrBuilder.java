/*
 * Shared by Setting and SettingBuilder; adds no members to a.f.c.s.
 */
package app.device2;

public interface SettingOrBuilder extends a.f.c.s {
}
