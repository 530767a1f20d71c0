/*
 * Holds a digest record with three fields: a name, a value string and an algorithm number. It
 * converts the record to and from a tag-based binary encoding. The static setters reject null, c()
 * computes the encoded size and caches it in e, and a(output) writes each non-default field in
 * field-number order. The a(methodToInvoke, ...) switch dispatches by ordinal to default-instance
 * lookup, merging, parsing, instance and builder creation, and a lazily built shared parser.
 * Fields left at their defaults (empty strings, the SHA256 number) are never written, so on the
 * wire they look the same as fields that were never set.
 */
package app.device2;

import java.io.IOException;

public final class DigestInfo extends
        a.f.c.l<DigestInfo, DigestInfo.DigestInfoBuilder> implements
        app.device2.DigestInfoOrBuilder {
    /**
     * Built on first request in case 7 under a lock on DigestInfo.class; volatile, so a thread
     * that sees it non-null also sees it fully constructed.
     */
    public static volatile a.f.c.t<DigestInfo> PARSER;
    /**
     * Shared template returned by case 0 and by every case that breaks out of the dispatch; it is
     * also handed to the parser and to each DigestInfoBuilder.
     */
    public static final DigestInfo DEFAULT_INSTANCE = new DigestInfo();

    static {
        // Runs once at class load, right after the instance above is constructed, so g() has been
        // applied before DEFAULT_INSTANCE is used anywhere else.
        DEFAULT_INSTANCE.g();
    }

    /**
     * Field 1; an empty string counts as unset and is skipped by both c() and a(output).
     */
    public String name_ = "";
    public String value_ = "";
    /**
     * Field 3, the raw number of a SignMethod; case 2 stores whatever number it reads, even one
     * with no matching constant.
     */
    public int algorithm_;

    public DigestInfo() {
    }

    /**
     * Null is refused up front because c() and a(output) call isEmpty() on value_ and would
     * otherwise fail later, during encoding.
     */
    public static void setValue(DigestInfo instance, String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        instance.value_ = value;
    }

    /**
     * Keeps only the enum's number, so reads see an int; a null argument throws before the field
     * changes.
     */
    public final void setAlgorithmField(app.device2.SignMethod value) {
        if (value == null) {
            throw new NullPointerException();
        }

        algorithm_ = value.value;
    }

    @Override
    public int c() {
        // e holds the cached size: -1 means not yet computed, and any other value is returned as
        // is. Example: name_ "ab" with value_ empty and algorithm_ at the SHA256 number gives just
        // b(1, name_), stored in e for the next call.
        int size = this.e;
        if (size != -1) return size;

        size = 0;
        if (!this.name_.isEmpty()) {
            size += a.f.c.h_2.b(1, name_);
        }
        if (!this.value_.isEmpty()) {
            size += a.f.c.h_2.b(2, value_);
        }
        int algorithm_ = this.algorithm_;
        // The SHA256 number is treated as the default, so it costs no bytes; a(output) uses the
        // same test and does not write it.
        if (algorithm_ != SignMethod.SHA256.value) {
            size += a.f.c.h_2.c(3, algorithm_);
        }
        this.e = size;
        return size;
    }

    /**
     * Static entry point that defers to setAlgorithmField, so the same null check applies.
     */
    public static void setAlgorithm(DigestInfo instance, app.device2.SignMethod algorithm) {
        instance.setAlgorithmField(algorithm);
    }

    /**
     * Same null rule as setValue, which keeps name_ non-null for the isEmpty() checks.
     */
    public static void setName(DigestInfo instance, String name) {
        if (name == null) {
            throw new NullPointerException();
        }

        instance.name_ = name;


    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        if (!this.name_.isEmpty()) {
            output.a(1, name_);
        }
        if (!this.value_.isEmpty()) {
            output.a(2, value_);
        }
        int algorithm_ = this.algorithm_;
        if (algorithm_ != SignMethod.SHA256.value) {
            output.a(3, algorithm_);
        }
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
                DigestInfo other = (DigestInfo) arg1;
                // Each side passes a has-value flag with its value, where a non-empty string or a
                // non-zero number counts as present; the visitor chooses the result.
                this.name_ = visitor.a(!this.name_.isEmpty(),
                        this.name_, !other.name_.isEmpty(), other.name_);
                this.value_ = visitor.a(!this.value_.isEmpty(),
                        this.value_, !other.value_.isEmpty(), other.value_);
                this.algorithm_ = visitor.a(this.algorithm_ != 0,
                        this.algorithm_, other.algorithm_ != 0, other.algorithm_);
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
                            // A tag is the field number times eight plus a wire type: 10 is field
                            // 1 and 18 is field 2 as length-delimited strings, 24 is field 3 as a
                            // varint, and 0 marks the end of input.
                            int tag = input.g();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                this.name_ = input.f();
                            } else if (tag == 18) {
                                this.value_ = input.f();
                            } else if (tag == 24) {
                                // No check against SignMethod is made here; if field 3 appears
                                // twice, the later value overwrites the earlier one.
                                int value = input.d();

                                this.algorithm_ = value;
                            } else {
                                // Unknown tags go to input.d(tag); a false result ends the loop as
                                // if the input had ended.
                                if (!input.d(tag)) {
                                    done = true;
                                }
                            }
                        }
                    } catch (a.f.c.o e) {
                        // Parse failures escape as an unchecked RuntimeException; an IOException
                        // is first wrapped in an a.f.c.o that carries its message.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(new a.f.c.o(e.getMessage()));
                    } finally {
                    }
                }
                break;
            }
            case 3: {
                return null;
            }
            case 4: {
                return new DigestInfo();
            }
            case 5: {
                return new DigestInfoBuilder();
            }
            case 6: {
                break;
            }
            case 7: {
                // Double-checked lazy creation: the unlocked test skips the lock once PARSER is
                // set, and the locked test keeps two threads from each building one.
                if (PARSER == null) {
                    synchronized (DigestInfo.class) {
                        if (PARSER == null) {
                            PARSER = new a.f.c.l.c<DigestInfo>(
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
     * Builder started from DEFAULT_INSTANCE; it adds nothing to its superclass.
     */
    public static final class DigestInfoBuilder extends
            a.f.c.l.b_2<
                    DigestInfo, DigestInfoBuilder> implements
            app.device2.DigestInfoOrBuilder {
        public DigestInfoBuilder() {
            super(DEFAULT_INSTANCE);
        }

    }

}
