/*
 * Wraps one optional DeviceId in field 1, following the same pattern as DeviceInfoWrapper.
 * Presence is decided by a null reference, not by content. getDeviceId never returns null and
 * setDeviceId refuses null. a(output) and c() emit field 1 only while deviceId_ is set, and the
 * dispatcher a(method, ...) handles merging, parsing and handing out instances, builders and the
 * parser.
 */
package app.device2;

import java.io.IOException;

public final class DeviceSettings extends a.f.c.l<DeviceSettings, DeviceSettings.Builder> implements DeviceSettingsOrBuilder {
    public static final DeviceSettings DEFAULT_INSTANCE = new DeviceSettings();
    public static volatile a.f.c.t<DeviceSettings> PARSER;
    /**
     * Null means absent. A stored DeviceId.DEFAULT_INSTANCE is still non-null, so it is written as
     * an empty field 1.
     */
    public DeviceId deviceId_;

    static {
        // Runs once during class initialization, before the default instance is handed out.
        DEFAULT_INSTANCE.g();
    }

    public DeviceSettings() {
    }

    public static final class Builder extends a.f.c.l.b_2<DeviceSettings, Builder> implements DeviceSettingsOrBuilder {
        public Builder() {
            super(DeviceSettings.DEFAULT_INSTANCE);
        }
    }

    public static a.f.c.t<DeviceSettings> parser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        // dispatch on the ordinal of the requested operation
        switch (method.ordinal()) {
            case 4:
                return new DeviceSettings();
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 5:
                return new Builder();
            case 1:
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                // The visitor's result replaces deviceId_ and is cast back to DeviceId; either
                // side's field may be null.
                this.deviceId_ = (DeviceId) visitor.a(this.deviceId_, ((DeviceSettings) arg1).deviceId_);
                return this;
            case 2:
                a.f.c.g_2 codedInputStream = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistryLite = (a.f.c.j) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = codedInputStream.g();
                        if (tag != 0) {
                            // Tag 10 is 1 * 8 + 2, field 1 as a length-delimited nested message;
                            // other tags go to d(tag), and the loop ends when that returns false
                            // or the tag is 0.
                            if (tag != 10) {
                                if (codedInputStream.d(tag)) {
                                    continue;
                                }
                            } else {
                                // With a DeviceId already present, the builder taken from it
                                // receives the newly parsed one, and d() produces the stored
                                // value. With none present, the parsed message is stored directly.
                                a.f.c.l.b_2 subBuilder = this.deviceId_ != null ? (DeviceId.Builder) this.deviceId_.i() : null;
                                this.deviceId_ = (DeviceId) codedInputStream.a(DeviceId.parser(), extensionRegistryLite);
                                if (subBuilder != null) {
                                    subBuilder.a(this.deviceId_);
                                    this.deviceId_ = (DeviceId) subBuilder.d();
                                }
                                continue;
                            }
                        }
                        done = true;
                    } catch (a.f.c.o e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // The IOException's message is rewrapped in a.f.c.o, so callers see one
                        // RuntimeException shape for both failures.
                        throw new RuntimeException(new a.f.c.o(e2.getMessage()));
                    }
                }
                break;
            case 6:
                break;
            case 7:
                // Double-checked creation under the class lock keeps one parser per class, even
                // when threads race.
                if (PARSER == null) {
                    synchronized (DeviceSettings.class) {
                        if (PARSER == null) {
                            PARSER = new a.f.c.l.c<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    public DeviceId getDeviceId() {
        // Substitutes the shared default for an absent field, so callers never get null.
        return this.deviceId_ == null ? DeviceId.DEFAULT_INSTANCE : this.deviceId_;
    }

    public static void setDeviceId(DeviceSettings message, DeviceId value) {
        if (value != null) {
            message.deviceId_ = value;
            return;
        }
        // Null is refused, so this method cannot return the field to its absent state.
        throw new NullPointerException();
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        if (this.deviceId_ != null) {
            output.a(1, getDeviceId());
        }
    }

    @Override
    public int c() {
        // e caches the size, with -1 meaning not yet computed; a stored size is returned without
        // rechecking deviceId_.
        int size = this.e;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (this.deviceId_ != null) {
            size2 = 0 + a.f.c.h_2.b(1, getDeviceId());
        }
        this.e = size2;
        return size2;
    }
}
