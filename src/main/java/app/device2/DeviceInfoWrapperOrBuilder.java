/*
 * Memberless interface shared by DeviceInfoWrapper and its nested Builder.
 */
package app.device2;

public interface DeviceInfoWrapperOrBuilder extends a.f.c.s {
}
