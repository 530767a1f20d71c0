/*
 * Defines a message with no fields: its size is always zero, writing emits nothing, and parsing
 * reads tags until a zero tag or a false result from input.d ends the loop. The static block
 * builds one shared DEFAULT_INSTANCE, which the ordinal-dispatched method returns for several
 * operations and from which it lazily creates PARSER.
 */
package app.device2;

import java.io.IOException;

public final class EmptyMessage extends
        a.f.c.l<EmptyMessage, EmptyMessage.Builder> implements
        EmptyMessageOrBuilder {
    public static final EmptyMessage DEFAULT_INSTANCE;
    /**
     * Volatile so that a thread seeing a non-null PARSER outside the lock in case 7 also sees the
     * fully constructed object.
     */
    public static volatile a.f.c.t<EmptyMessage> PARSER;

    static {
        DEFAULT_INSTANCE = new EmptyMessage();
        DEFAULT_INSTANCE.g();
    }

    public static a.f.c.t<EmptyMessage> getParser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public int c() {
        // A value of -1 in e means not yet computed; later calls return the stored zero without
        // recomputing.
        int cached = this.e;
        if (cached != -1) {
            return cached;
        }

        int size = 0;
        this.e = size;
        return size;
    }

    @Override
    public void a(a.f.c.h_2 output) {
    }

    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        // the requested operation is selected by its ordinal
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                EmptyMessage other = (EmptyMessage) arg1;
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                boolean done = false;
                // Each nonzero tag goes to input.d and the loop continues while it returns true.
                while (!done) {
                    try {
                        int tag = input.g();
                        if (tag != 0 && input.d(tag)) {
                            continue;
                        }
                        done = true;
                    } catch (a.f.c.o e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // An IOException is wrapped in a.f.c.o with its message before the
                        // unchecked rethrow, so both catch paths surface the same wrapped type.
                        throw new RuntimeException(new a.f.c.o(e2.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 4:
                return new EmptyMessage();
            case 5:
                return new Builder();
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                if (PARSER == null) {
                    synchronized (EmptyMessage.class) {
                        if (PARSER == null) {
                            // Re-checked under the lock so two threads arriving together create
                            // only one parser.
                            PARSER = new a.f.c.l.c<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }


    public static final class Builder extends
            a.f.c.l.b_2<EmptyMessage, Builder> implements
            EmptyMessageOrBuilder {

        public Builder() {
            super(DEFAULT_INSTANCE);
        }

    }
}
