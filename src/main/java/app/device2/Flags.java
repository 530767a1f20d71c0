/*
 * Holds two boolean flags, fields 1 and 2, and encodes them in the same tag-based format as the
 * other messages here. c() sums the encoded size and caches it in e, and a(output) writes only the
 * flags that are true. The ordinal switch in a(methodToInvoke, ...) handles default lookup,
 * merging, parsing, creation and the lazily built parser. A false flag is never written, so after
 * a round trip false and absent cannot be told apart.
 */
package app.device2;

import java.io.IOException;

public final class Flags extends
        a.f.c.l<Flags, Flags.FlagsBuilder> implements
        app.device2.FlagsOrBuilder {
    /**
     * Created lazily in case 7; volatile so the double-checked read there sees a fully built
     * parser.
     */
    public static volatile a.f.c.t<Flags> PARSER;
    /**
     * Template passed to the parser and to each FlagsBuilder, and returned by case 0 and by every
     * case that breaks.
     */
    public static final Flags DEFAULT_INSTANCE = new Flags();
    /**
     * Field 1; false is the default and is not encoded.
     */
    public boolean flagOne_;
    public boolean flagTwo_;

    static {
        DEFAULT_INSTANCE.g();
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        // Read into a local once; true is written under field 1, and false is left out.
        boolean flagOne_ = this.flagOne_;
        if (flagOne_) {
            output.a(1, flagOne_);
        }
        boolean flagTwo_ = this.flagTwo_;
        if (flagTwo_) {
            output.a(2, flagTwo_);
        }
    }

    @Override
    public int c() {
        // Cached in e, where -1 means not computed. Example: with only flagTwo_ true, the size is
        // b(2, true) alone, and the next call returns it from e.
        int size = this.e;
        if (size != -1) return size;

        size = 0;
        boolean flagOne_ = this.flagOne_;
        if (flagOne_) {
            size += a.f.c.h_2.b(1, flagOne_);
        }
        boolean flagTwo_ = this.flagTwo_;
        if (flagTwo_) {
            size += a.f.c.h_2.b(2, flagTwo_);
        }
        this.e = size;
        return size;
    }

    @Override
    public final java.lang.Object a(a.f.c.l.j methodToInvoke,
                                    java.lang.Object arg0, java.lang.Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 0: {
                return DEFAULT_INSTANCE;
            }
            case 1: {
                // merge fields from another instance through the visitor
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                Flags other = (Flags) arg1;

                boolean flagOne_ = this.flagOne_;
                boolean flagOne_2 = other.flagOne_;
                // A boolean serves as its own has-value flag here: true counts as present and
                // false as absent, so the visitor decides from the values themselves.
                this.flagOne_ = visitor.a(flagOne_, flagOne_, flagOne_2, flagOne_2);
                boolean flagTwo_ = this.flagTwo_;
                boolean flagTwo_2 = other.flagTwo_;
                this.flagTwo_ = visitor.a(flagTwo_, flagTwo_, flagTwo_2, flagTwo_2);
                return this;
            }
            case 2: {
                // parse from a coded input stream
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        if (false) {
                            throw new a.f.c.o("");
                        } else {
                            // 8 is field 1 and 16 is field 2, each a varint (field number times
                            // eight plus type 0); 0 ends the input.
                            int tag = input.g();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 8) {

                                // A repeated tag overwrites, so the last value read wins.
                                this.flagOne_ = input.a();
                            } else if (tag == 16) {

                                this.flagTwo_ = input.a();
                            } else {
                                // Unknown tags go to input.d(tag); a false result stops parsing.
                                if (!input.d(tag)) {
                                    done = true;
                                }
                            }
                        }
                    } catch (a.f.c.o e) {
                        // Errors surface as RuntimeException; an IOException is first wrapped in
                        // an a.f.c.o carrying its message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new a.f.c.o(e.getMessage()));
                    } finally {
                    }
                }
                break;
            }
            case 3: {
                return null;
            }
            case 4: {
                return new Flags();
            }
            case 5: {
                return new FlagsBuilder();
            }
            case 6: {
                break;
            }
            case 7: {
                // Double-checked creation under the Flags.class lock, so only one parser is ever
                // stored.
                if (PARSER == null) {
                    synchronized (Flags.class) {
                        if (PARSER == null) {
                            PARSER = new a.f.c.l.c<Flags>(
                                    DEFAULT_INSTANCE);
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

    /**
     * Builder started from DEFAULT_INSTANCE, with nothing added to its superclass.
     */
    public static final class FlagsBuilder extends
            a.f.c.l.b_2<
                    Flags, FlagsBuilder> implements
            app.device2.FlagsOrBuilder {
        public FlagsBuilder() {
            super(DEFAULT_INSTANCE);
        }

    }

}
