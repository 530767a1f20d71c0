/*
 * Defines a message with one optional field, payload, of type Setting, held as null while unset.
 * Size computation and writing both skip the field when it is null, and getPayload substitutes
 * Setting.DEFAULT_INSTANCE so readers never get null. Parsing reads field 1 from tag 10, handing a
 * repeated value to the earlier value's builder, and passes other tags to input.d. As in
 * EmptyMessage, one method dispatches on an ordinal to return the default instance, new objects or
 * a lazily created parser.
 */
package app.device2;

import java.io.IOException;

public final class SpeechPayload extends
        a.f.c.l<SpeechPayload, SpeechPayload.Builder> implements
        SpeechPayloadOrBuilder {
    public static final SpeechPayload DEFAULT_INSTANCE;
    public static volatile a.f.c.t<SpeechPayload> PARSER;
    public Setting payload;

    static {
        DEFAULT_INSTANCE = new SpeechPayload();
        DEFAULT_INSTANCE.g();
    }

    /**
     * Rejects null with NullPointerException, so this setter cannot return the field to its unset
     * state; the given instance is changed in place.
     */
    public static void setPayload(SpeechPayload instance, Setting value) {
        if (value == null) {
            throw new NullPointerException();
        }
        instance.payload = value;
    }

    public static a.f.c.t<SpeechPayload> getParser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public int c() {
        // Cached in e as in EmptyMessage; with payload null the stored size is 0.
        int cached = this.e;
        if (cached != -1) {
            return cached;
        }

        int size = 0;
        if (this.payload != null) {
            // Payload is the only field, so its contribution for field number 1 is the whole size.
            size = 0 + a.f.c.h_2.b(1, getPayload());
        }
        this.e = size;
        return size;
    }

    public Setting getPayload() {
        // The field itself stays null when unset; only the returned value is replaced.
        return this.payload == null ? Setting.DEFAULT_INSTANCE : this.payload;
    }

    @Override
    public void a(a.f.c.h_2 output)
            throws a.f.c.h_2.c {
        // Nothing is written for an unset payload, matching the zero size c() reports for it.
        if (this.payload != null) {
            output.a(1, getPayload());
        }
    }

    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        SpeechPayload other;
        // the requested operation is selected by its ordinal
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                other = (SpeechPayload) arg1;
                // visitor.a receives this and the other instance's payload, and its result
                // replaces this one's.
                this.payload = (Setting) visitor.a(this.payload, other.payload);
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.g();
                        if (tag != 0) {
                            // field 1, length-delimited
                            if (tag == 10) {
                                // With an earlier value, the newly read Setting is passed to that
                                // value's builder via builder.a and builder.d's result becomes the
                                // payload; with none, the read Setting is stored directly.
                                a.f.c.l.b_2 builder = null;
                                if (this.payload != null) {
                                    builder = (Setting.SettingBuilder) this.payload.i();
                                }
                                Setting setting = (Setting) input.a(Setting.parser(), extensionRegistry);
                                this.payload = setting;
                                if (builder != null) {
                                    builder.a(this.payload);
                                    this.payload = (Setting) builder.d();
                                }
                                continue;
                            }
                            // Any other nonzero tag goes to input.d; a false result ends the loop
                            // just as tag 0 does.
                            if (input.d(tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (a.f.c.o e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // Same wrapping as EmptyMessage: the IOException message is carried in
                        // a.f.c.o inside an unchecked exception.
                        throw new RuntimeException(new a.f.c.o(e2.getMessage()));
                    }
                }
                return DEFAULT_INSTANCE;
            case 3:
                return null;
            case 4:
                return new SpeechPayload();
            case 5:
                return new Builder();
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                if (PARSER == null) {
                    synchronized (SpeechPayload.class) {
                        if (PARSER == null) {
                            // Double-checked under the class lock so concurrent first calls create
                            // a single parser.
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
            a.f.c.l.b_2<SpeechPayload, Builder> implements
            SpeechPayloadOrBuilder {

        public Builder() {
            // Starts from the shared default instance, as EmptyMessage.Builder does.
            super(SpeechPayload.DEFAULT_INSTANCE);
        }

    }
}
