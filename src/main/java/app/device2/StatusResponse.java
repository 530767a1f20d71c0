/*
 * Message with an int statusCode_ (field 1) and a nested DeviceId details_ (field 2). details_
 * stays null until setDetails, the merge or the parser sets it. getDetails hides that null behind
 * DeviceId.DEFAULT_INSTANCE, while the writer and size method test the raw field, so an unset
 * detail is not written at all. The ordinal dispatcher follows the same pattern as the other
 * messages here, including a lazily built shared parser.
 */
package app.device2;

import java.io.IOException;

public final class StatusResponse extends a.f.c.l<StatusResponse, StatusResponse .StatusResponseBuilder>
implements StatusResponseOrBuilder {
    public static final StatusResponse DEFAULT_INSTANCE = new StatusResponse();
    public static volatile a.f.c.t<StatusResponse> PARSER;
    public DeviceId details_;
    public int statusCode_;

    static {
        DEFAULT_INSTANCE.g();
    }

    /**
     * Static setter on the given response. A null argument throws NullPointerException and leaves
     * the old details_ in place.
     */
    public static void setDetails(StatusResponse response, DeviceId details) {
        if (details != null) {
            response.details_ = details;
        } else {
            throw new NullPointerException();
        }
    }

    // dispatches the generated message operations by ordinal
    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        boolean done = false;
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1: {
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                StatusResponse other = (StatusResponse) arg1;
                this.statusCode_ = visitor.a(this.statusCode_ != 0, this.statusCode_, other.statusCode_ != 0, other.statusCode_);
                // The nested message goes to the visitor whole, with its null state standing in
                // for the nonzero flags used by int fields.
                this.details_ = visitor.a(this.details_, other.details_);
                return this;
            }
            case 2: {
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j registry = (a.f.c.j) arg1;
                while (!done) {
                    try {
                        int tag = input.g();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.statusCode_ = input.d();
                                continue;
                            }
                            // Tag 18 is field 2 with the length-delimited wire type (2<<3|2).
                            if (tag == 18) {
                                // merges into the details already present
                                a.f.c.l.b_2 builder;
                                // The builder is taken from the earlier details_ before the parse
                                // overwrites that field; taking it afterwards would lose the
                                // earlier value.
                                if (this.details_ != null) {
                                    builder = this.details_.i();
                                } else {
                                    builder = null;
                                }

                                this.details_ = input.a(DeviceId.parser(), registry);
                                // With no earlier details_, the newly parsed DeviceId is kept as
                                // it is.
                                if (builder != null) {
                                    builder.a(this.details_);
                                    this.details_ = (DeviceId) builder.d();
                                }
                                continue;
                            }
                            if (input.d(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (a.f.c.o e) {
                        throw new RuntimeException(e);
                    } catch (IOException ioexp) {
                        throw new RuntimeException(new a.f.c.o(ioexp.getMessage()));
                    }
                }
                break;
            }
            case 3:
                return null;
            case 4:
                return new StatusResponse();
            case 5:
                return new StatusResponse.StatusResponseBuilder((EnumSwitchMaps)null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Double-checked on the volatile PARSER under the class lock, so racing threads
                // build only one parser.
                if (PARSER == null) {
                    synchronized (StatusResponse.class) {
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

    public DeviceId getDetails() {
        DeviceId details = this.details_;
        if (details == null) {
            details = DeviceId.DEFAULT_INSTANCE;
        }

        return details;
    }

    public static a.f.c.t<StatusResponse> getParser() {
        return DEFAULT_INSTANCE.f();
    }

    // writes the fields that differ from their defaults
    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        int statusCode = this.statusCode_;
        // A status equal to DmaError.SUCCESS.value is not written, and the size method skips it by
        // the same test.
        if (statusCode != DmaError.SUCCESS.value) {
            output.a(1, statusCode);
        }

        // Tests the raw field rather than getDetails, so a details_ set to an empty DeviceId is
        // still written while a null one is not.
        if (this.details_ != null) {
            output.a(2, this.getDetails());
        }

    }

    // computes and caches the serialized size
    @Override
    public int c() {
        int size = this.e;
        // Cached in e, with -1 meaning not yet computed. Fields changed after the first call do
        // not alter the value returned here.
        if (size != -1) {
            return size;
        }
        size = 0;
        int statusCode = this.statusCode_;
        if (statusCode != DmaError.SUCCESS.value) {
            size = 0 + a.f.c.h_2.c(1, statusCode);
        }

        if (this.details_ != null) {
            size += a.f.c.h_2.b(2, this.getDetails());
        }

        this.e = size;
        return size;
    }

    public static final class StatusResponseBuilder extends a.f.c.l.b_2<StatusResponse, StatusResponse.StatusResponseBuilder> implements StatusResponseOrBuilder {
        /**
         * Both constructors start from StatusResponse.DEFAULT_INSTANCE; the dispatcher uses the
         * EnumSwitchMaps one with null.
         */
        public StatusResponseBuilder() {
            super(StatusResponse.DEFAULT_INSTANCE);
        }

        public StatusResponseBuilder(EnumSwitchMaps enumSwitchMaps) {
            super(StatusResponse.DEFAULT_INSTANCE);
        }
    }
}
