/*
 * Memberless interface implemented by both DeviceId and its nested Builder.
 */
package app.device2;

public interface DeviceIdOrBuilder extends a.f.c.s {
}
