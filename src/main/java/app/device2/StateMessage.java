/*
 * Holds a single speech state as its numeric code and answers the same operation ordinals as
 * Request: merging, parsing field 1, creating instances and builders, and a lazily created shared
 * parser. Request reads its field 25 payload through StateMessage.parser(). A state equal to
 * IDLE's code is neither written nor counted in the size, and the size is cached after its first
 * computation.
 */
package app.device2;

import java.io.IOException;

public final class StateMessage extends a.f.c.l<StateMessage,
        StateMessage.StateBuilder> implements StateMessageOrBuilder {
    public static final StateMessage DEFAULT_INSTANCE;
    public static volatile a.f.c.t<StateMessage> PARSER;

    static {
        StateMessage defaultInstance = new StateMessage();
        DEFAULT_INSTANCE = defaultInstance;
        defaultInstance.g();
    }

    /**
     * Code of a SpeechState; parsing stores the raw number, so it may match no constant.
     */
    public int state;

    public StateMessage() {
    }

    public static final class StateBuilder extends a.f.c.l.b_2<StateMessage, StateBuilder>
            implements StateMessageOrBuilder {
        public StateBuilder() {
            super(DEFAULT_INSTANCE);
        }
    }

    /**
     * Stores state.code; null throws NullPointerException and leaves the field unchanged.
     */
    public final void setState(SpeechState state) {
        if (state == null) {
            throw new NullPointerException();
        }
        this.state = state.code;
    }

    public static void setState(StateMessage message, SpeechState state) {
        message.setState(state);
    }

    // Dispatches on the ordinal of the requested operation
    @Override
    public final Object a(a.f.c.l.j method, Object arg0,
                          Object arg1) {
        switch (method.ordinal()) {
            case 0: {
                return DEFAULT_INSTANCE;
            }
            case 1: {
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                StateMessage other = (StateMessage) arg1;
                // Passes a non-zero test as the has-value flag for both sides and writes the
                // result back.
                state = visitor.a(state != 0, state,
                        other.state != 0, other.state);
                return this;
            }
            case 2: {
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // Only tag 8, field 1 with type code 0, is read; any other tag goes to
                        // input.d(tag), and a false result stops the loop.
                        int tag = input.g();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {
                                state = input.d();
                                break;
                            }
                            default: {
                                if (!input.d(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (a.f.c.o e) {
                        // An IOException is rebuilt as a.f.c.o from its message alone, then both
                        // kinds leave as unchecked exceptions.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new a.f.c.o(e.getMessage()));
                    }
                }
                break;
            }
            case 3:
                return null;
            case 4:
                return new StateMessage();
            case 5:
                return new StateBuilder();
            case 6: {
                break;
            }
            case 7: {
                // Double-checked locking on the volatile PARSER creates the parser once and reuses
                // it afterwards.
                if (PARSER == null) {
                    synchronized (StateMessage.class) {
                        if (PARSER == null) {
                            PARSER = new a.f.c.l.c<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }


    // Serialized size, memoized in the inherited field
    @Override
    public int c() {
        // -1 means not yet computed; any other value is the cached size.
        int size = this.e;
        if (size != -1) {
            return size;
        }

        size = 0;
        // A state equal to IDLE's code gives size 0 and, in the writer below, writes nothing.
        if (state != SpeechState.IDLE.code) {
            size += a.f.c.h_2.c(1, state);
        }
        this.e = size;
        return size;
    }

    @Override
    public void a(a.f.c.h_2 output)
            throws a.f.c.h_2.c {
        // Uses the same test as c(), which keeps the cached size equal to the bytes written.
        if (state != SpeechState.IDLE.code) {
            output.a(1, state);
        }
    }

    public static a.f.c.t<StateMessage> parser() {
        return DEFAULT_INSTANCE.f();
    }

}
