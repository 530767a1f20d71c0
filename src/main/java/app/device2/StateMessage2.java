/*
 * Wraps one optional Setting in field 1, decided by whether state_ is null. getState substitutes
 * Setting's default for an absent value, and setState refuses null. a(output) and c() emit field 1
 * only while state_ is set. The dispatcher a(method, ...) merges through a visitor, parses tagged
 * input into state_, and hands out instances, builders and the lazily built shared parser.
 */
package app.device2;

import java.io.IOException;

public final class StateMessage2 extends a.f.c.l<StateMessage2, StateMessage2.Builder> implements StateMessageOrBuilder2 {
    public static final StateMessage2 DEFAULT_INSTANCE = new StateMessage2();
    public static volatile a.f.c.t<StateMessage2> PARSER;
    /**
     * Null means absent. Storing Setting.DEFAULT_INSTANCE still counts as present and is written
     * as an empty field 1.
     */
    public Setting state_;

    static {
        // Runs once during class initialization, before the default instance is handed out.
        DEFAULT_INSTANCE.g();
    }

    public StateMessage2() {
    }

    public static final class Builder extends a.f.c.l.b_2<StateMessage2, Builder> implements StateMessageOrBuilder2 {
        public Builder() {
            super(StateMessage2.DEFAULT_INSTANCE);
        }
    }

    public static a.f.c.t<StateMessage2> parser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        // dispatch on the ordinal of the requested operation
        switch (method.ordinal()) {
            case 4:
                return new StateMessage2();
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 5:
                return new Builder();
            case 1:
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                // The visitor's result replaces state_ and is cast back to Setting; either side's
                // field may be null.
                this.state_ = (Setting) visitor.a(this.state_, ((StateMessage2) arg1).state_);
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
                                // When a Setting is already held, the builder taken from it is
                                // given the newly parsed one, and its d() result is stored.
                                // Otherwise the parsed Setting is kept as-is.
                                a.f.c.l.b_2 subBuilder = this.state_ != null ? (Setting.SettingBuilder) this.state_.i() : null;
                                this.state_ = (Setting) codedInputStream.a(Setting.parser(), extensionRegistryLite);
                                if (subBuilder != null) {
                                    subBuilder.a(this.state_);
                                    this.state_ = (Setting) subBuilder.d();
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
                // Double-checked creation under the class lock; volatile makes the published
                // parser visible to the unlocked first check.
                if (PARSER == null) {
                    synchronized (StateMessage2.class) {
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

    public Setting getState() {
        // Never returns null; an absent state reads as Setting's shared default.
        return this.state_ == null ? Setting.DEFAULT_INSTANCE : this.state_;
    }

    public static void setState(StateMessage2 message, Setting value) {
        if (value != null) {
            message.state_ = value;
            return;
        }
        // Null is refused, so state_ cannot be cleared through this method.
        throw new NullPointerException();
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        if (this.state_ != null) {
            output.a(1, getState());
        }
    }

    @Override
    public int c() {
        // e caches the size, with -1 meaning not yet computed; a stored size is returned without
        // rechecking state_.
        int size = this.e;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        if (this.state_ != null) {
            size2 = 0 + a.f.c.h_2.b(1, getState());
        }
        this.e = size2;
        return size2;
    }
}
