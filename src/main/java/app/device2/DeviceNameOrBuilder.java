/*
 * Memberless interface shared by DeviceName and its nested Builder.
 */
package app.device2;

public interface DeviceNameOrBuilder extends a.f.c.s {
}
