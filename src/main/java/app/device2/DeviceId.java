/*
 * Holds one int field, number 1, and converts it to and from a tagged binary form. a(output)
 * writes the field and c() sizes it only when it is non-zero, so a zero value encodes to no bytes.
 * The dispatcher a(method, ...) routes each operation by its ordinal: it hands out the default
 * instance, new instances and builders, merges another DeviceId, parses input into this object,
 * and lazily builds the shared parser.
 */
package app.device2;

import java.io.IOException;

public final class DeviceId extends a.f.c.l<DeviceId, DeviceId.Builder> implements DeviceIdOrBuilder {
    public static final DeviceId DEFAULT_INSTANCE = new DeviceId();
    /**
     * Assigned once, inside the dispatcher's case 7; volatile so a reference published under the
     * lock is seen by threads that read it without the lock.
     */
    public static volatile a.f.c.t<DeviceId> PARSER;
    public int value;

    static {
        // Runs once during class initialization, before newBuilder, parser or the dispatcher can
        // hand DEFAULT_INSTANCE out.
        DEFAULT_INSTANCE.g();
    }

    public DeviceId() {
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.i();
    }

    public static a.f.c.t<DeviceId> parser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        int i = this.value;
        if (i != 0) {
            output.b(1, i);
        }
    }

    @Override
    public int c() {
        // e caches the size, and -1 means not yet computed; once stored, the size is returned
        // without looking at value again.
        int size = this.e;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        int i = this.value;
        if (i != 0) {
            size2 = 0 + a.f.c.h_2.d(1, i);
        }
        this.e = size2;
        return size2;
    }

    public static final class Builder extends a.f.c.l.b_2<DeviceId, Builder> implements DeviceIdOrBuilder {
        public Builder() {
            super(DeviceId.DEFAULT_INSTANCE);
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
                DeviceId other = (DeviceId) arg1;
                // The visitor gets each side's value with a flag that is true only when it is
                // non-zero, and its result becomes this.value.
                this.value = visitor.a(this.value != 0, this.value, other.value != 0, other.value);
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                while (!done) {
                    try {
                        // Tag 0 ends the loop; tag 8 is 1 * 8 + 0, field 1 in the same form
                        // a(output) writes it; any other tag goes to input.d(tag), and the loop
                        // stops when that returns false.
                        int tag = input.g();
                        if (tag != 0) {
                            if (tag != 8) {
                                if (input.d(tag)) {
                                    continue;
                                }
                            } else {
                                this.value = input.d();
                                continue;
                            }
                        }
                        done = true;
                    } catch (a.f.c.o e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // The IOException's message is rewrapped in a.f.c.o, so both kinds of
                        // failure reach the caller the same way, as a RuntimeException around
                        // a.f.c.o.
                        throw new RuntimeException(new a.f.c.o(e2.getMessage()));
                    }
                }
                break;
            case 6:
                break;
            case 4:
                return new DeviceId();
            case 5:
                return new Builder();
            case 7:
                // The unlocked check skips the lock once PARSER exists; the locked check stops two
                // racing threads from each creating a parser.
                if (PARSER == null) {
                    synchronized (DeviceId.class) {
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
