package app.device2;

import java.io.IOException;

/**
 * Message holding the speech initiator type at field 1 (an enum number) and the speechId flag at
 * field 2. Zero and false count as unset and are neither written nor sized.
 */
public final class Body extends a.f.c.l<Body, Body.Builder> implements a.f.c.s {
    public static final Body DEFAULT_INSTANCE = new Body();
    public static volatile a.f.c.t<Body> PARSER;
    public int initiatorType;
    public boolean speechId;

    static {
        DEFAULT_INSTANCE.g();
    }

    public Body() {
    }

    /**
     * Only the enum's number is stored. A null type throws NullPointerException.
     */
    public final void setInitiatorType(SpeechInitiatorType type) {
        if (type == null) {
            throw new NullPointerException();
        }
        this.initiatorType = type.value;
    }

    public enum SpeechInitiatorType implements a.f.c.n.a_2 {
        WAKEWORD(0),
        UNRECOGNIZED(-1);

        public final int value;

        SpeechInitiatorType(int value) {
            this.value = value;
        }

        /**
         * Only 0 maps to WAKEWORD. Every other number, including -1, returns null.
         */
        public static SpeechInitiatorType forNumber(int number) {
            return number == 0 ? WAKEWORD : null;
        }
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        if (this.initiatorType != 0) {
            output.a(1, this.initiatorType);
        }
        if (this.speechId) {
            output.a(2, this.speechId);
        }
    }

    @Override
    public int c() {
        int size = this.e;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.initiatorType != 0) {
            size += a.f.c.h_2.c(1, this.initiatorType);
        }
        if (this.speechId) {
            size += a.f.c.h_2.b(2, this.speechId);
        }
        this.e = size;
        return size;
    }

    public static final class Builder extends a.f.c.l.b_2<Body, Builder> implements a.f.c.s {
        public Builder() {
            super(Body.DEFAULT_INSTANCE);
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
                Body other = (Body) arg1;
                this.initiatorType = visitor.a(this.initiatorType != 0, this.initiatorType, other.initiatorType != 0, other.initiatorType);
                this.speechId = visitor.a(this.speechId, this.speechId, other.speechId, other.speechId);
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                while (!done) {
                    try {
                        // Tag 8 is field 1 and tag 16 field 2, both varints.
                        int tag = input.g();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.initiatorType = input.d();
                        } else if (tag == 16) {
                            this.speechId = input.a();
                        } else if (!input.d(tag)) {
                            done = true;
                        }
                    } catch (a.f.c.o e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new a.f.c.o(e2.getMessage()));
                    }
                }
                break;
            case 6:
                break;
            case 4:
                return new Body();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (Body.class) {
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
