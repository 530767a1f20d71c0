/*
 * Wraps one optional DeviceId in field 1. Presence depends on whether deviceId_ is null, not on
 * what it holds. getDeviceId and setDeviceId guard reads and writes, and the dispatcher a(method,
 * ...) merges, parses and hands out instances, builders and the shared parser. a(output) and c()
 * both emit field 1 only while deviceId_ is non-null.
 */
package app.device2;

import java.io.IOException;

public final class DeviceInfoWrapper extends a.f.c.l<DeviceInfoWrapper, DeviceInfoWrapper.Builder> implements DeviceInfoWrapperOrBuilder {
    public static final DeviceInfoWrapper DEFAULT_INSTANCE = new DeviceInfoWrapper();
    public static volatile a.f.c.t<DeviceInfoWrapper> PARSER;
    /**
     * Null means absent. Assigning DeviceId.DEFAULT_INSTANCE still counts as present, so it is
     * written as an empty field 1.
     */
    public DeviceId deviceId_;

    static {
        // Runs once during class initialization, before the default instance is handed out.
        DEFAULT_INSTANCE.g();
    }

    public DeviceInfoWrapper() {
    }

    public static final class Builder extends a.f.c.l.b_2<DeviceInfoWrapper, Builder> implements DeviceInfoWrapperOrBuilder {
        public Builder() {
            super(DeviceInfoWrapper.DEFAULT_INSTANCE);
        }
    }

    public static a.f.c.t<DeviceInfoWrapper> parser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        // dispatch on the ordinal of the requested operation
        switch (method.ordinal()) {
            case 4:
                return new DeviceInfoWrapper();
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 5:
                return new Builder();
            case 1:
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                // The visitor's result replaces deviceId_ and is cast back to DeviceId; both sides
                // may be null.
                this.deviceId_ = (DeviceId) visitor.a(this.deviceId_, ((DeviceInfoWrapper) arg1).deviceId_);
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
                                // When a DeviceId is already held, the builder taken from it is
                                // given the newly parsed one, and its d() result replaces the
                                // field. With no current value, the parsed message is stored
                                // directly.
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
                        // The IOException's message is rewrapped in a.f.c.o, so both failures
                        // reach the caller as a RuntimeException around a.f.c.o.
                        throw new RuntimeException(new a.f.c.o(e2.getMessage()));
                    }
                }
                break;
            case 6:
                break;
            case 7:
                // Double-checked creation: the outer test avoids locking once the parser exists;
                // the inner test prevents a second parser under a race.
                if (PARSER == null) {
                    synchronized (DeviceInfoWrapper.class) {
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
        // Never returns null; an unset field reads as the shared default instance.
        return this.deviceId_ == null ? DeviceId.DEFAULT_INSTANCE : this.deviceId_;
    }

    public static void setDeviceId(DeviceInfoWrapper message, DeviceId value) {
        if (value != null) {
            message.deviceId_ = value;
            return;
        }
        // Null is refused, so clearing the field back to absent is not possible through this
        // method.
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
