/*
 * Carries one int count and converts it to and from a tagged binary form, following the same
 * pattern as CompositeMessage. a(output) writes the count, c() sizes and caches it, and the
 * dispatch method supplies instances, a Builder, the lazily built parser, a merge step and a read
 * loop. Zero is treated as unset, so a count of 0 is neither written nor counted in the size.
 */
package app.device2;

import java.io.IOException;

public final class CounterMessage extends a.f.c.l<CounterMessage, CounterMessage.Builder> implements CounterMessageOrBuilder {
    public static volatile a.f.c.t<CounterMessage> PARSER;
    public static final CounterMessage DEFAULT_INSTANCE = new CounterMessage();
    public int count_;

    public static a.f.c.t<CounterMessage> getParser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        int count = this.count_;
        // Only a nonzero count is written, under number 1, so the output for a zero count is
        // empty.
        if (count != 0) {
            output.b(1, count);
        }
    }

    @Override
    public int c() {
        // Cached in e as in CompositeMessage.c(), where -1 means not yet computed.
        int memoized = this.e;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        int count = this.count_;
        if (count != 0) {
            size = 0 + a.f.c.h_2.d(1, count);
        }
        this.e = size;
        return size;
    }

    public static final class Builder extends a.f.c.l.b_2<CounterMessage, Builder> implements CounterMessageOrBuilder {
        public Builder() {
            super(CounterMessage.DEFAULT_INSTANCE);
        }

        public Builder(EnumSwitchMaps ignored) {
            this();
        }
    }

    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        // dispatch on the ordinal of the requested operation
        switch (method.ordinal()) {
            case 4:
                return new CounterMessage();
            case 5:
                return new Builder((EnumSwitchMaps) null);
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Same double-checked lazy creation as CompositeMessage's parser.
                if (PARSER == null) {
                    synchronized (CounterMessage.class) {
                        if (PARSER == null) {
                            PARSER = new a.f.c.l.c<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case 1: {
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                CounterMessage other = (CounterMessage) arg1;
                // Presence is derived from nonzero values: the visitor receives count_ != 0 and
                // other.count_ != 0 alongside both values.
                this.count_ = visitor.a(this.count_ != 0, this.count_, other.count_ != 0, other.count_);
                return this;
            }
            case 2: {
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                boolean done = false;
                // Tag 8 holds the count, and a later tag 8 overwrites an earlier one. Unlike
                // CompositeMessage, arg1 is not read here.
                while (!done) {
                    try {
                        int tag = input.g();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.count_ = input.d();
                        } else if (!input.d(tag)) {
                            done = true;
                        }
                    } catch (a.f.c.o e) {
                        throw new RuntimeException(e);
                    } catch (IOException ioException) {
                        throw new RuntimeException(new a.f.c.o(ioException.getMessage()));
                    } catch (Throwable t) {
                        throw t;
                    }
                }
                break;
            }
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }

    static {
        DEFAULT_INSTANCE.g();
    }
}
