/*
 * Memberless interface shared by DeviceMessage and its nested Builder.
 */
package app.device2;

public interface DeviceMessageOrBuilder extends a.f.c.s {
}
