/*
 * Holds up to three nested messages (a SpeechSettings header, a Body and a DeviceId trailer) and
 * converts them to and from a tagged binary form. c() computes and caches the encoded size.
 * a(output) writes each set field under numbers 1 to 3. The dispatch method a(method, arg0, arg1)
 * creates instances, builders and the shared parser, merges fields and reads them back from input.
 * Unset fields are held as null, skipped on output and reported by the getters as their type's
 * DEFAULT_INSTANCE, which is also the object each Builder passes to its superclass.
 */
package app.device2;

import java.io.IOException;

public final class CompositeMessage extends a.f.c.l<CompositeMessage, CompositeMessage.Builder> implements CompositeMessageOrBuilder {
    /**
     * Created lazily by the dispatch method's case 7. It is volatile so the double-checked lock
     * there publishes a fully built parser to other threads.
     */
    public static volatile a.f.c.t<CompositeMessage> PARSER;
    public static final CompositeMessage DEFAULT_INSTANCE = new CompositeMessage();
    public Body body_;
    public SpeechSettings header_;
    public DeviceId trailer_;

    /**
     * Goes through DEFAULT_INSTANCE, so every caller asks the same shared object.
     */
    public static a.f.c.t<CompositeMessage> getParser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public int c() {
        // The total is cached in the inherited e, with -1 meaning not computed yet; once it is
        // set, later calls return it directly.
        int memoized = this.e;
        if (memoized != -1) {
            return memoized;
        }
        int size = 0;
        // A null field adds nothing, so a message with no fields set has size 0. Each set field
        // adds what h_2.b reports for its number and value.
        if (this.header_ != null) {
            size = 0 + a.f.c.h_2.b(1, getHeader());
        }
        if (this.body_ != null) {
            size += a.f.c.h_2.b(2, getBody());
        }
        if (this.trailer_ != null) {
            size += a.f.c.h_2.b(3, getTrailer());
        }
        this.e = size;
        return size;
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        // Fields go out in number order 1, 2, 3, the same order c() sums them in; null fields are
        // omitted entirely.
        if (this.header_ != null) {
            output.a(1, getHeader());
        }
        if (this.body_ != null) {
            output.a(2, getBody());
        }
        if (this.trailer_ != null) {
            output.a(3, getTrailer());
        }
    }

    public static final class Builder extends a.f.c.l.b_2<CompositeMessage, Builder> implements CompositeMessageOrBuilder {
        public Builder() {
            super(CompositeMessage.DEFAULT_INSTANCE);
        }

        public Builder(EnumSwitchMaps ignored) {
            this();
        }
    }

    /**
     * Never returns null, because an unset header reads as SpeechSettings.DEFAULT_INSTANCE; check
     * header_ != null to tell whether it was set.
     */
    public SpeechSettings getHeader() {
        SpeechSettings speechSettings = this.header_;
        return speechSettings == null ? SpeechSettings.DEFAULT_INSTANCE : speechSettings;
    }

    /**
     * Static and null-rejecting: a null argument throws NullPointerException and leaves the field
     * as it was, so these setters cannot clear a field.
     */
    public static void setHeader(CompositeMessage compositeMessage, SpeechSettings speechSettings) {
        if (speechSettings != null) {
            compositeMessage.header_ = speechSettings;
            return;
        }
        throw new NullPointerException();
    }

    public Body getBody() {
        Body body = this.body_;
        return body == null ? Body.DEFAULT_INSTANCE : body;
    }

    /**
     * Same null rule as setHeader.
     */
    public static void setBody(CompositeMessage compositeMessage, Body body) {
        if (body != null) {
            compositeMessage.body_ = body;
            return;
        }
        throw new NullPointerException();
    }

    public DeviceId getTrailer() {
        DeviceId deviceId = this.trailer_;
        return deviceId == null ? DeviceId.DEFAULT_INSTANCE : deviceId;
    }

    /**
     * Same null rule as setHeader.
     */
    public static void setTrailer(CompositeMessage compositeMessage, DeviceId deviceId) {
        if (deviceId != null) {
            compositeMessage.trailer_ = deviceId;
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        // dispatch on the ordinal of the requested operation
        switch (method.ordinal()) {
            // Cases 4 and 5 hand out a new empty message and a new Builder, 0 and 6 return the
            // shared default, and 3 returns null.
            case 4:
                return new CompositeMessage();
            case 6:
                return DEFAULT_INSTANCE;
            // The unsynchronized test skips the lock once PARSER exists, and the second test
            // inside the lock stops two racing threads from each creating one.
            case 7:
                if (PARSER == null) {
                    synchronized (CompositeMessage.class) {
                        if (PARSER == null) {
                            PARSER = new a.f.c.l.c<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case 5:
                return new Builder((EnumSwitchMaps) null);
            case 0:
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            // Each field is replaced by whatever the visitor returns for this message's value and
            // other's value, in the order header, body, trailer, and this object is returned.
            case 1: {
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                CompositeMessage other = (CompositeMessage) arg1;
                this.header_ = visitor.a(this.header_, other.header_);
                this.body_ = visitor.a(this.body_, other.body_);
                this.trailer_ = visitor.a(this.trailer_, other.trailer_);
                return this;
            }
            case 2: {
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                boolean done = false;
                // Reads tags until tag 0 arrives or input.d(tag) returns false for an unrecognized
                // tag. Tag 10 fills header_, 18 fills body_ and 26 fills trailer_, the same fields
                // written as numbers 1, 2 and 3.
                while (!done) {
                    try {
                        int tag = input.g();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            SpeechSettings.Builder headerBuilder = null;
                            SpeechSettings speechSettings = this.header_;
                            // When header_ is already set, the newly read value is passed through
                            // a builder taken from the old one, and that builder's d() result is
                            // stored; a first occurrence is stored as read. Body and trailer below
                            // follow the same steps.
                            if (speechSettings != null) {
                                headerBuilder = (SpeechSettings.Builder) speechSettings.i();
                            }
                            this.header_ = input.a(SpeechSettings.DEFAULT_INSTANCE.f(), extensionRegistry);
                            if (headerBuilder != null) {
                                headerBuilder.a(this.header_);
                                this.header_ = (SpeechSettings) headerBuilder.d();
                            }
                        } else if (tag == 18) {
                            Body.Builder bodyBuilder = null;
                            Body body = this.body_;
                            if (body != null) {
                                bodyBuilder = (Body.Builder) body.i();
                            }
                            this.body_ = input.a(Body.DEFAULT_INSTANCE.f(), extensionRegistry);
                            if (bodyBuilder != null) {
                                bodyBuilder.a(this.body_);
                                this.body_ = (Body) bodyBuilder.d();
                            }
                        } else if (tag == 26) {
                            DeviceId.Builder trailerBuilder = null;
                            DeviceId deviceId = this.trailer_;
                            if (deviceId != null) {
                                trailerBuilder = (DeviceId.Builder) deviceId.i();
                            }
                            this.trailer_ = input.a(DeviceId.parser(), extensionRegistry);
                            if (trailerBuilder != null) {
                                trailerBuilder.a(this.trailer_);
                                this.trailer_ = (DeviceId) trailerBuilder.d();
                            }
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
        // Reached only after the parse case: the parsed values live in this object, while the
        // returned value is the shared default.
        return DEFAULT_INSTANCE;
    }

    static {
        // Runs once at class load, after DEFAULT_INSTANCE has been assigned.
        DEFAULT_INSTANCE.g();
    }
}
