/*
 * Holds one string field, number 1, which defaults to the empty string. The empty string counts as
 * absent: a(output) and c() skip it, and the merge visitor is told it is unset. The dispatcher
 * a(method, ...) merges, parses tagged input into value_ and hands out instances, builders and the
 * shared parser, while setValue is the guarded way to assign.
 */
package app.device2;

import java.io.IOException;

public final class DeviceName extends a.f.c.l<DeviceName, DeviceName.Builder> implements DeviceNameOrBuilder {
    public static final DeviceName DEFAULT_INSTANCE = new DeviceName();
    public static volatile a.f.c.t<DeviceName> PARSER = null;
    /**
     * Never null under the code shown: it starts as "" and setValue rejects null, so isEmpty()
     * checks are safe to call.
     */
    public String value_ = "";

    static {
        // Runs once during class initialization, before the default instance is handed out.
        DEFAULT_INSTANCE.g();
    }

    public DeviceName() {
    }

    public static void setValue(DeviceName message, String value) {
        if (value != null) {
            message.value_ = value;
            return;
        }
        // Null is refused; to clear the field, pass "" instead.
        throw new NullPointerException();
    }

    public static a.f.c.t<DeviceName> parser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public int c() {
        // e caches the size, with -1 meaning not yet computed; a stored size is returned even if
        // value_ changed after the first call.
        int size = this.e;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // An empty string adds nothing, so a default DeviceName sizes to 0.
        if (!this.value_.isEmpty()) {
            size2 = 0 + a.f.c.h_2.b(1, this.value_);
        }
        this.e = size2;
        return size2;
    }

    @Override
    public void a(a.f.c.h_2 output) {
        if (!this.value_.isEmpty()) {
            output.a(1, this.value_);
        }
    }

    public static final class Builder extends a.f.c.l.b_2<DeviceName, Builder> implements DeviceNameOrBuilder {
        public Builder() {
            super(DeviceName.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        boolean done = false;
        // dispatch on the ordinal of the requested operation
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                DeviceName other = (DeviceName) arg1;
                // Presence for the visitor means non-empty. For example, merging "" from the other
                // side passes false for it alongside this side's current string.
                this.value_ = visitor.a(!this.value_.isEmpty(), this.value_, !other.value_.isEmpty(), other.value_);
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                while (!done) {
                    try {
                        int tag = input.g();
                        if (tag != 0) {
                            // Tag 10 is 1 * 8 + 2, field 1 as a length-delimited string read by
                            // f(); other tags go to d(tag), and the loop stops when that returns
                            // false or the tag is 0.
                            if (tag != 10) {
                                if (input.d(tag)) {
                                    continue;
                                }
                            } else {
                                // A repeated field 1 overwrites the earlier string, so the last
                                // occurrence wins.
                                this.value_ = input.f();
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
            case 4:
                return new DeviceName();
            case 5:
                return new Builder();
            case 7:
                // Double-checked creation under the class lock; the volatile field makes the
                // published parser visible to later unlocked reads.
                if (PARSER == null) {
                    synchronized (DeviceName.class) {
                        if (PARSER == null) {
                            PARSER = new a.f.c.l.c<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case 3:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }
}
