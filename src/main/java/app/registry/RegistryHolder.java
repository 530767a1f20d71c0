/*
 * Supplies one shared VoiceTrainerImpl, created on the first getInstance() call under
 * double-checked locking; the constructor throws so the holder itself is never instantiated.
 */
package app.registry;

import app.bridge.VoiceTrainerImpl;

public class RegistryHolder {

    public static volatile VoiceTrainerImpl instance;

    public RegistryHolder() {
        throw new RuntimeException("SHOULD not initialize");
    }

    public static VoiceTrainerImpl getInstance() {
        if (instance == null) {
            synchronized (RegistryHolder.class) {
                if (instance == null) {
                    instance = new VoiceTrainerImpl();
                }
            }
        }

        return instance;
    }
}
