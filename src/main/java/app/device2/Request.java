/*
 * Holds one device request: a numeric kind, three string fields and at most one payload drawn from
 * fifteen message types, with payloadCase_ recording which one is held. The static setters write
 * fields directly, and the nested Builder routes its changes through those same static helpers.
 * The operation method a parses wire input into this object, merges another Request, and hands out
 * the default instance, new instances, builders and a lazily created shared parser. The writer
 * a(output) and the size method c test the same conditions in the same order, and the size is
 * cached after its first computation, so the two must be changed together.
 */
package app.device2;

import java.io.IOException;

public final class Request extends a.f.c.l<Request, Request.Builder> implements RequestOrBuilder {
    /**
     * Shared instance created with every field at its initial value; operation 0 returns it, and
     * operations 2 and 6 also end by returning it.
     */
    public static final Request DEFAULT_INSTANCE = new Request();
    /**
     * Holds the single payload object, whose runtime type is fixed by payloadCase_ (for example 9
     * means a DeviceMessage, 34 a MediaCommand); every read casts only after checking that number.
     */
    public Object payload_;
    /**
     * Numeric code of a MessageType as stored by setKind or read from input; getKind turns it back
     * into a constant, and a code with no constant reads as UNRECOGNIZED.
     */
    public int kind_;
    /**
     * Field number of the payload in payload_, or 0 when none is set; it must stay 0 or a number
     * PayloadCase.forNumber lists, because the merge switches on getPayloadCase() and a switch on
     * a null enum throws NullPointerException.
     */
    public int payloadCase_ = 0;
    /**
     * The string fields start empty and their setters reject null; empty counts as unset, so an
     * empty string is not written, adds nothing to the size, and is passed to the merge with a
     * false has-value flag.
     */
    public String requestId_ = "";
    public String token_ = "";
    public String label_ = "";

    /**
     * Created on the first call for operation 7 and reused afterwards; volatile so the
     * double-checked locking there hands other threads a fully constructed object.
     */
    public static volatile a.f.c.t<Request> PARSER;

    static {
        // Runs once at class load, after the field initializer above has assigned
        // DEFAULT_INSTANCE, so g() is called on a non-null object.
        DEFAULT_INSTANCE.g();
    }

    /**
     * Rejects null with NullPointerException before assigning, so token_ keeps its previous value
     * on bad input; setLabel and setRequestId follow the same pattern.
     */
    public static void setToken(Request request, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.token_ = value;
    }

    public static void setLabel(Request request, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.label_ = value;
    }

    /**
     * Starts from DEFAULT_INSTANCE; each setter calls e() before changing d through Request's
     * static helpers and returns itself, so calls can be chained.
     */
    public static final class Builder extends a.f.c.l.b_2<Request, Builder>
            implements RequestOrBuilder {
        public Builder() {
            super(DEFAULT_INSTANCE);
        }

        /**
         * A null value throws NullPointerException from Request.setKind, after e() has already
         * run.
         */
        public Builder setKind(MessageType value) {
            e();
            Request.setKind(d, value);
            return this;
        }

        /**
         * Puts a DeviceMessage in the payload with case 9, replacing any payload d held before,
         * whatever its case.
         */
        public Builder setResponse(DeviceMessage value) {
            e();
            Request.setResponse(d, value);
            return this;
        }
    }

    /**
     * Returns DEFAULT_INSTANCE.i() cast to Builder.
     */
    public static Builder newBuilder()
    {
        return (Builder) DEFAULT_INSTANCE.i();
    }

    /**
     * Leaves every field at its declared initial value: empty strings, a zero kind and no payload.
     */
    public Request() {
    }

    /**
     * Stores the constant's code rather than the constant, which lets kind_ also carry codes read
     * from input that match no MessageType.
     */
    public final void setKind(MessageType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.kind_ = value.code;
    }

    /**
     * Static form used by Builder.setKind; it only forwards, so null is rejected in the instance
     * method.
     */
    public static void setKind(Request request, MessageType value) {
        request.setKind(value);
    }

    // Dispatches on the ordinal of the requested operation
    @Override
    public final Object a(
            a.f.c.l.j method,
            Object arg0, Object arg1) {
        // Ordinal 0 returns the default instance, 1 merges, 2 parses, 3 returns null, 4 and 5
        // create a new Request and Builder, 6 does nothing, 7 returns the shared parser, and any
        // other ordinal throws UnsupportedOperationException.
        switch (method.ordinal()) {
            case 0: {
                return DEFAULT_INSTANCE;
            }
            case 1: {
                // Merges the other message's set fields into this one
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                Request other = (Request) arg1;
                // Each scalar call passes a has-value flag and value for this message, then the
                // same pair for other, and writes the result back; for kind_ the flag is a
                // non-zero code, for the strings a non-empty value.
                kind_ = visitor.a(kind_ != 0, kind_,
                        other.kind_ != 0, other.kind_);
                requestId_ = visitor.a(!requestId_.isEmpty(), requestId_,
                        !other.requestId_.isEmpty(), other.requestId_);
                token_ = visitor.a(!token_.isEmpty(), token_,
                        !other.token_.isEmpty(), other.token_);
                label_ = visitor.a(!label_.isEmpty(), label_,
                        !other.label_.isEmpty(), other.label_);
                // Chooses a payload branch from other's case and passes whether this message
                // already holds that same case: if both hold 29 the flag is true, while if this
                // holds 21 and other 29 it is false.
                switch (other.getPayloadCase()) {
                    case RESPONSE:
                        payload_ = visitor.c(payloadCase_ == 9, payload_, other.payload_);
                        break;
                    case PROVIDESPEECH:
                        payload_ = visitor.c(payloadCase_ == 21, payload_, other.payload_);
                        break;
                    case STARTSPEECH:
                        payload_ = visitor.c(payloadCase_ == 22, payload_, other.payload_);
                        break;
                    case STOPSPEECH:
                        payload_ = visitor.c(payloadCase_ == 23, payload_, other.payload_);
                        break;
                    case ENDPOINTSPEECH:
                        payload_ = visitor.c(payloadCase_ == 24, payload_, other.payload_);
                        break;
                    case NOTIFYSPEECHSTATE:
                        payload_ = visitor.c(payloadCase_ == 25, payload_, other.payload_);
                        break;
                    case GETDEVICEINFORMATION:
                        payload_ = visitor.c(payloadCase_ == 26, payload_, other.payload_);
                        break;
                    case GETDEVICECONFIGURATION:
                        payload_ = visitor.c(payloadCase_ == 27, payload_, other.payload_);
                        break;
                    case NOTIFYDEVICECONFIGURATION:
                        payload_ = visitor.c(payloadCase_ == 28, payload_, other.payload_);
                        break;
                    case GETSTATE:
                        payload_ = visitor.c(payloadCase_ == 29, payload_, other.payload_);
                        break;
                    case SETSTATE:
                        payload_ = visitor.c(payloadCase_ == 30, payload_, other.payload_);
                        break;
                    case SYNCHRONIZESTATE:
                        payload_ = visitor.c(payloadCase_ == 31, payload_, other.payload_);
                        break;
                    case FORWARDATCOMMAND:
                        payload_ = visitor.c(payloadCase_ == 32, payload_, other.payload_);
                        break;
                    case FORWARDTESTCOMMAND:
                        payload_ = visitor.c(payloadCase_ == 33, payload_, other.payload_);
                        break;

                    case ISSUE_MEDIA_CONTROL:
                        payload_ = visitor.c(payloadCase_ == 34, payload_, other.payload_);
                        break;

                    // With no payload in other, only this message's own has-payload flag is passed
                    // and payload_ is left untouched.
                    case PAYLOAD_NOT_SET:
                        visitor.a(payloadCase_ != 0);
                        break;
                    default:
                        break;
                }
                // payloadCase_ is copied from other only when visitor is a_5 and other holds a
                // payload; with any other visitor payload_ may be replaced while payloadCase_
                // keeps its old number.
                if (visitor == a.f.c.l.i_2.a_5) {
                    int payloadCaseOther = other.payloadCase_;
                    if (payloadCaseOther != 0) {
                        payloadCase_ = payloadCaseOther;
                    }
                }
                return this;
            }
            case 2: {
                // Reads fields from the coded input until the end or an unknown tag that ends the group
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                // Reads until tag 0 or until skipping an unrecognized tag returns false; each tag
                // is the field number times eight plus a type code, so 8 is field 1 (1×8+0) and 74
                // is field 9 (9×8+2).
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.g();
                        switch (tag) {
                            case 0: {
                                done = true;
                                break;
                            }
                            case 8: {
                                // Stores the raw number without checking it against MessageType,
                                // so getKind may later report UNRECOGNIZED.
                                kind_ = input.b();
                                break;
                            }
                            case 18: {
                                // A repeated string field overwrites the earlier value, so the
                                // last one read wins.
                                requestId_ = input.f();
                                break;
                            }
                            case 26: {
                                token_ = input.f();
                                break;
                            }
                            case 34: {
                                label_ = input.f();
                                break;
                            }
                            case 74: {
                                // If a DeviceMessage payload is already held, the newly read one
                                // is passed to b, taken from the existing payload by i(), and
                                // b.d() becomes the payload; otherwise the new message replaces
                                // payload_, even one of another case. Every payload tag below
                                // repeats this pattern with its own type and number.
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 9) {
                                    b = ((DeviceMessage) payload_).i();
                                }
                                payload_ =
                                        input.a(DeviceMessage.parser(), extensionRegistry);
                                if (b != null) {
                                    b.a((DeviceMessage) payload_);
                                    payload_ = b.d();
                                }
                                // Set after payload_ so the two fields agree when the branch ends;
                                // a later payload tag with another number replaces both.
                                payloadCase_ = 9;
                                break;
                            }
                            // Tag 170 is field 21 (21×8+2), read as a DeviceSettings.
                            case 170: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 21) {
                                    b = ((DeviceSettings) payload_).i();
                                }
                                payload_ =
                                        input.a(DeviceSettings.parser(), extensionRegistry);
                                if (b != null) {
                                    b.a((DeviceSettings) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 21;
                                break;
                            }
                            case 178: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 22) {
                                    b = ((CompositeMessage) payload_).i();
                                }
                                payload_ =
                                        input.a(CompositeMessage.getParser(), extensionRegistry);
                                if (b != null) {
                                    b.a((CompositeMessage) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 22;
                                break;
                            }
                            case 186: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 23) {
                                    b = ((StatusResponse) payload_).i();
                                }
                                payload_ =
                                        input.a(StatusResponse.getParser(), extensionRegistry);
                                if (b != null) {
                                    b.a((StatusResponse) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 23;
                                break;
                            }
                            case 194: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 24) {
                                    b = ((DeviceInfoWrapper) payload_).i();
                                }
                                payload_ =
                                        input.a(DeviceInfoWrapper.parser(), extensionRegistry);
                                if (b != null) {
                                    b.a((DeviceInfoWrapper) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 24;
                                break;
                            }
                            case 202: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 25) {
                                    b = ((StateMessage) payload_).i();
                                }
                                payload_ =
                                        input.a(StateMessage.parser(), extensionRegistry);
                                if (b != null) {
                                    b.a((StateMessage) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 25;
                                break;
                            }
                            case 210: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 26) {
                                    b = ((GetDeviceInformationRequest) payload_).i();
                                }
                                // Field 34 (34×8+2) is the highest tag handled here; any tag not
                                // listed goes to the default branch.
                                payload_ =
                                        input.a(GetDeviceInformationRequest.parser(), extensionRegistry);
                                if (b != null) {
                                    b.a((GetDeviceInformationRequest) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 26;
                                break;
                            }
                            case 218: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 27) {
                                    b = ((GetDeviceConfigurationRequest) payload_).i();
                                }
                                payload_ =
                                        input.a(GetDeviceConfigurationRequest.parser(), extensionRegistry);
                                if (b != null) {
                                    b.a((GetDeviceConfigurationRequest) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 27;
                                break;
                            }
                            case 226: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 28) {
                                    b = ((EmptyMessage) payload_).i();
                                }
                                payload_ =
                                        input.a(EmptyMessage.getParser(), extensionRegistry);
                                if (b != null) {
                                    b.a((EmptyMessage) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 28;
                                break;
                            }
                            case 234: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 29) {
                                    b = ((CounterMessage)payload_).i();
                                }
                                payload_ =
                                        input.a(CounterMessage.getParser(), extensionRegistry);
                                if (b != null) {
                                    b.a((CounterMessage) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 29;
                                break;
                            }
                            case 242: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 30) {
                                    b = ((StateMessage2)payload_).i();
                                }
                                payload_ =
                                        input.a(StateMessage2.parser(), extensionRegistry);
                                if (b != null) {
                                    b.a((StateMessage2) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 30;
                                break;
                            }
                            case 250: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 31) {
                                    b = ((SpeechPayload)payload_).i();
                                }
                                payload_ =
                                        input.a(SpeechPayload.getParser(), extensionRegistry);
                                if (b != null) {
                                    b.a((SpeechPayload) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 31;
                                break;
                            }
                            case 258: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 32) {
                                    b = ((DeviceName)payload_).i();
                                }
                                payload_ =
                                        input.a(DeviceName.parser(), extensionRegistry);
                                if (b != null) {
                                    b.a((DeviceName) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 32;
                                break;
                            }
                            case 266: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 33) {
                                    b = ((ForwardTestCommand) payload_).i();
                                }
                                payload_ =
                                        input.a(ForwardTestCommand.parser(), extensionRegistry);
                                if (b != null) {
                                    b.a((ForwardTestCommand) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 33;
                                break;
                            }
                            case 274: {
                                a.f.c.l.b_2 b = null;
                                if (payloadCase_ == 34) {
                                    b = ((MediaCommand) payload_).i();
                                }
                                payload_ =
                                        input.a(MediaCommand.getParser(), extensionRegistry);
                                if (b != null) {
                                    b.a((MediaCommand) payload_);
                                    payload_ = b.d();
                                }
                                payloadCase_ = 34;
                                break;
                            }
                            default: {
                                // Unknown tags are handed to input.d(tag); a false result ends the
                                // loop, and nothing after that point is read.
                                if (!input.d(tag)) {
                                    done = true;
                                }
                                break;
                            }
                        }
                    } catch (a.f.c.o e) {
                        // Both failures leave as unchecked exceptions; an IOException is first
                        // turned into a.f.c.o carrying only its message, so its own stack trace
                        // and cause are not kept.
                        throw new RuntimeException(e);
                    } catch (IOException e) {
                        throw new RuntimeException(
                                new a.f.c.o(e.getMessage()));
                    }
                }
                // Parsing has changed this message in place; control then falls out of the switch
                // and returns DEFAULT_INSTANCE.
                break;
            }
            case 3: {
                return null;
            }
            case 4: {
                return new Request();
            }
            case 5: {
                return new Builder();
            }
            case 6: {
                break;
            }
            case 7: {
                // The unlocked test skips synchronization once the parser exists, and the second
                // test inside the lock stops two threads that both saw null from each creating
                // one.
                if (PARSER == null) {
                    synchronized (Request.class) {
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
        // Reached only from operations 2 and 6, which break out of the switch instead of
        // returning.
        return DEFAULT_INSTANCE;
    }


    public MessageType getKind() {
        // A code that fromCode does not know, such as one read from input, yields UNRECOGNIZED
        // rather than null.
        MessageType result = MessageType.fromCode(kind_);
        return result == null ? MessageType.UNRECOGNIZED : result;
    }

    public PayloadCase getPayloadCase() {
        // Returns null, not PAYLOAD_NOT_SET, when payloadCase_ holds a number forNumber does not
        // list.
        return PayloadCase.forNumber(payloadCase_);
    }

    public DeviceMessage getResponse() {
        // Yields DeviceMessage.DEFAULT_INSTANCE whenever case 9 is not held, so a missing response
        // gives a default object rather than null.
        return payloadCase_ == 9 ? (DeviceMessage) payload_ : DeviceMessage.DEFAULT_INSTANCE;
    }

    @Override
    public void a(a.f.c.h_2 output)
            throws a.f.c.h_2.c {
        // Fields are written in rising field-number order; each condition here must match its
        // counterpart in c(), or the cached size disagrees with the bytes written.
        if (kind_ != MessageType.PROVIDE_SPEECH.code) {
            output.a(1, kind_);
        }
        if (!requestId_.isEmpty()) {
            output.a(2, requestId_);
        }
        if (!token_.isEmpty()) {
            output.a(3, token_);
        }
        if (!label_.isEmpty()) {
            output.a(4, label_);
        }
        // payloadCase_ holds a single number, so at most one of these payload branches writes
        // anything.
        if (payloadCase_ == 9) {
            output.a(9, (DeviceMessage) payload_);
        }
        if (payloadCase_ == 21) {
            output.a(21, (DeviceSettings) payload_);
        }
        if (payloadCase_ == 22) {
            output.a(22, (CompositeMessage) payload_);
        }
        if (payloadCase_ == 23) {
            output.a(23, (StatusResponse) payload_);
        }
        if (payloadCase_ == 24) {
            output.a(24, (DeviceInfoWrapper) payload_);
        }
        if (payloadCase_ == 25) {
            output.a(25, (StateMessage) payload_);
        }
        if (payloadCase_ == 26) {
            output.a(26, (GetDeviceInformationRequest) payload_);
        }
        if (payloadCase_ == 27) {
            output.a(27, (GetDeviceConfigurationRequest) payload_);
        }
        if (payloadCase_ == 28) {
            output.a(28, (EmptyMessage) payload_);
        }
        if (payloadCase_ == 29) {
            output.a(29, (CounterMessage) payload_);
        }
        if (payloadCase_ == 30) {
            output.a(30, (StateMessage2) payload_);
        }
        if (payloadCase_ == 31) {
            output.a(31, (SpeechPayload) payload_);
        }
        if (payloadCase_ == 32) {
            output.a(32, (DeviceName) payload_);
        }
        if (payloadCase_ == 33) {
            output.a(33, (ForwardTestCommand) payload_);
        }
        if (payloadCase_ == 34) {
            output.a(34, (MediaCommand) payload_);
        }
    }

    // Serialized size, memoized in the inherited field
    @Override
    public int c() {
        // e caches the result, with -1 meaning not yet computed; any other value is returned
        // without recounting.
        int size = e;
        if (size != -1) return size;

        size = 0;
        // Each term adds a field's encoded size under the same test the writer uses; for example
        // an empty token_ adds nothing, matching its absence from the output.
        if (kind_ != MessageType.PROVIDE_SPEECH.code) {
            size += a.f.c.h_2
                    .c(1, kind_);
        }
        if (!requestId_.isEmpty()) {
            size += a.f.c.h_2.b(2, requestId_);
        }
        if (!token_.isEmpty()) {
            size += a.f.c.h_2.b(3, token_);
        }
        if (!label_.isEmpty()) {
            size += a.f.c.h_2.b(4, label_);
        }
        // Only the payload whose number equals payloadCase_ contributes, so the total counts at
        // most one payload.
        if (payloadCase_ == 9) {
            size += a.f.c.h_2
                    .b(9, (DeviceMessage) payload_);
        }
        if (payloadCase_ == 21) {
            size += a.f.c.h_2
                    .b(21, (DeviceSettings) payload_);
        }
        if (payloadCase_ == 22)
        {
            size += a.f.c.h_2
                    .b(22, (CompositeMessage) payload_);
        }
        if (payloadCase_ == 23)
        {
            size += a.f.c.h_2
                    .b(23, (StatusResponse) payload_);
        }
        if (payloadCase_ == 24)
        {
            size += a.f.c.h_2
                    .b(24, (DeviceInfoWrapper) payload_);
        }
        if (payloadCase_ == 25)
        {
            size += a.f.c.h_2
                    .b(25, (StateMessage) payload_);
        }
        if (payloadCase_ == 26)
        {
            size += a.f.c.h_2
                    .b(26, (GetDeviceInformationRequest) payload_);
        }
        if (payloadCase_ == 27)
        {
            size += a.f.c.h_2
                    .b(27, (GetDeviceConfigurationRequest) payload_);
        }
        if (payloadCase_ == 28)
        {
            size += a.f.c.h_2
                    .b(28, (EmptyMessage) payload_);
        }
        if (payloadCase_ == 29)
        {
            size += a.f.c.h_2
                    .b(29, (CounterMessage) payload_);
        }
        if (payloadCase_ == 30)
        {
            size += a.f.c.h_2
                    .b(30, (StateMessage2) payload_);
        }
        if (payloadCase_ == 31)
        {
            size += a.f.c.h_2
                    .b(31, (SpeechPayload) payload_);
        }
        if (payloadCase_ == 32)
        {
            size += a.f.c.h_2
                    .b(32, (DeviceName) payload_);
        }
        if (payloadCase_ == 33)
        {
            size += a.f.c.h_2
                    .b(33, (ForwardTestCommand) payload_);
        }
        if (payloadCase_ == 34)
        {
            size += a.f.c.h_2
                    .b(34, (MediaCommand) payload_);
        }
        // Cached so the next call returns at the early check above.
        e = size;
        return size;
    }


    /**
     * Same null check as setToken; requestId_ travels as field 2.
     */
    public static void setRequestId(Request request,
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }

        request.requestId_ = value;
    }


    /**
     * Each payload setter stores the value and its case number together, dropping the previous
     * payload of any case; calling setStartSpeech after setResponse leaves case 22 and discards
     * the DeviceMessage.
     */
    public static void setResponse(Request request, DeviceMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 9;
    }


    /**
     * Case 21 holds a DeviceSettings.
     */
    public static void setProvideSpeech(Request request, DeviceSettings value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 21;
    }

    public static void setStartSpeech(Request request, CompositeMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 22;
    }


    public static void setStopSpeech(Request request, StatusResponse value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 23;
    }

    /**
     * Case 24 holds a DeviceInfoWrapper.
     */
    public static void setEndpointSpeech(Request request, DeviceInfoWrapper value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 24;
    }

    public static void setNotifySpeechState(Request request, StateMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 25;
    }


    public static void setGetDeviceInformation(Request request,
            GetDeviceInformationRequest value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 26;
    }

    public static void setGetDeviceConfiguration(Request request,
            GetDeviceConfigurationRequest value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 27;
    }

    /**
     * Case 29 holds a CounterMessage.
     */
    public static void setGetState(Request request,
            CounterMessage value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 29;
    }


    public static void setSetState(Request request,
            StateMessage2 value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 30;
    }


    public static void setSynchronizeState(Request request,
            SpeechPayload value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 31;
    }

    public static void setForwardAtCommand(Request request,
            DeviceName value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 32;
    }

    public static void setForwardTestCommand(Request request,
            ForwardTestCommand value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 33;
    }

    /**
     * Case 34 holds a MediaCommand, the highest payload number.
     */
    public static void setIssueMediaControl(Request request,
            MediaCommand value) {
        if (value == null) {
            throw new NullPointerException();
        }
        request.payload_ = value;
        request.payloadCase_ = 34;
    }

    /**
     * Names each payload number, with PAYLOAD_NOT_SET standing for 0; the merge switches on these
     * constants to choose a branch.
     */
    public enum PayloadCase implements a.f.c.n.a_2 {
        RESPONSE(9),
        PROVIDESPEECH(21),
        STARTSPEECH(22),
        STOPSPEECH(23),
        ENDPOINTSPEECH(24),
        NOTIFYSPEECHSTATE(25),
        GETDEVICEINFORMATION(26),
        GETDEVICECONFIGURATION(27),
        NOTIFYDEVICECONFIGURATION(28),
        GETSTATE(29),
        SETSTATE(30),
        SYNCHRONIZESTATE(31),
        FORWARDATCOMMAND(32),
        FORWARDTESTCOMMAND(33),
        ISSUE_MEDIA_CONTROL(34),
        PAYLOAD_NOT_SET(0);

        // The field number is not retained
        PayloadCase(int number) {}

        /**
         * Maps a stored number back to its constant through explicit cases, since the constructor
         * keeps nothing; 27 gives GETDEVICECONFIGURATION, while an unlisted number such as 10
         * gives null.
         */
        public static PayloadCase forNumber(int number) {
            switch (number) {
                case 0:
                    return PAYLOAD_NOT_SET;
                case 9:
                    return RESPONSE;
                case 21:
                    return PROVIDESPEECH;
                case 22:
                    return STARTSPEECH;
                case 23:
                    return STOPSPEECH;
                case 24:
                    return ENDPOINTSPEECH;
                case 25:
                    return NOTIFYSPEECHSTATE;
                case 26:
                    return GETDEVICEINFORMATION;
                case 27:
                    return GETDEVICECONFIGURATION;
                case 28:
                    return NOTIFYDEVICECONFIGURATION;
                case 29:
                    return GETSTATE;
                case 30:
                    return SETSTATE;
                case 31:
                    return SYNCHRONIZESTATE;
                case 32:
                    return FORWARDATCOMMAND;
                case 33:
                    return FORWARDTESTCOMMAND;
                case 34:
                    return ISSUE_MEDIA_CONTROL;
                default:
                    return null;
            }
        }
    }

}
