/*
 * Memberless interface shared by DeviceSettings and its nested Builder.
 */
package app.device2;

public interface DeviceSettingsOrBuilder extends a.f.c.s {
}
