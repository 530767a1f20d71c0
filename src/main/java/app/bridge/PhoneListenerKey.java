/*
 * Empty type; PhoneStateWatcher passes null for it when it creates its listener.
 */
package app.bridge;

public class PhoneListenerKey {
}
