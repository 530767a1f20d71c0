/*
 * Carries a result code in field 1 plus at most one payload chosen among fields 11 to 15. The
 * payload lives in a single Object slot, payload_, and payloadCase_ records which field number it
 * holds; every setter assigns both at once. a(output) and c() test payloadCase_ against the same
 * numbers, so they always agree on which field is emitted. The dispatcher a(method, ...) merges
 * messages through a visitor, parses tagged input one field at a time, and hands out instances,
 * builders and the shared parser. PayloadCase turns a stored case number back into a named
 * constant.
 */
package app.device2;

import java.io.IOException;

public final class DeviceMessage extends a.f.c.l<DeviceMessage, DeviceMessage.Builder> implements DeviceMessageOrBuilder {
    public static final DeviceMessage DEFAULT_INSTANCE = new DeviceMessage();
    public static volatile a.f.c.t<DeviceMessage> PARSER = null;
    /**
     * 0 means no payload, and 11 to 15 name the field held in payload_. Writing, sizing and
     * parsing never use any other value.
     */
    public int payloadCase_ = 0;
    /**
     * Its runtime type must match payloadCase_; the casts in a(output) and c() depend on this.
     */
    public Object payload_;
    /**
     * Stored as a raw number, so values with no DmaError constant are kept and written back
     * unchanged.
     */
    public int result_;

    static {
        DEFAULT_INSTANCE.g();
    }

    public DeviceMessage() {
    }

    public DmaError getResult() {
        // Unknown numbers map to UNRECOGNIZED instead of null; for example, a number that
        // forNumber does not know yields UNRECOGNIZED, while result_ keeps the original number.
        DmaError result = DmaError.forNumber(this.result_);
        return result == null ? DmaError.UNRECOGNIZED : result;
    }

    public final void setResult(DmaError value) {
        if (value != null) {
            // Stores the constant's numeric value. Setting UNRECOGNIZED stores whatever value that
            // constant carries.
            this.result_ = value.value;
            return;
        }
        throw new NullPointerException();
    }

    public static void setResult(DeviceMessage message, DmaError value) {
        message.setResult(value);
    }

    public SpeechProvider getSpeechProvider() {
        // Returns the default instance whenever a different payload or none is set, so callers
        // can't tell unset from empty by this call alone.
        if (this.payloadCase_ == 11) {
            return (SpeechProvider) this.payload_;
        }
        return SpeechProvider.DEFAULT_INSTANCE;
    }

    /**
     * Replaces whatever payload was set before, because all five cases share payload_; for
     * example, after setState, calling this switches payloadCase_ from 14 to 11.
     */
    public static void setSpeechProvider(DeviceMessage message, SpeechProvider value) {
        if (value != null) {
            message.payload_ = value;
            message.payloadCase_ = 11;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Same pattern as the other payload setters: null is refused, and otherwise the value and the
     * case number 12 are set together.
     */
    public static void setDeviceInformation(DeviceMessage message, ShortcutConfig value) {
        if (value != null) {
            message.payload_ = value;
            message.payloadCase_ = 12;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Stores a Flags payload under case 13 and drops any earlier payload.
     */
    public static void setDeviceConfiguration(DeviceMessage message, Flags value) {
        if (value != null) {
            message.payload_ = value;
            message.payloadCase_ = 13;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Stores a Setting payload under case 14 and drops any earlier payload.
     */
    public static void setState(DeviceMessage message, Setting value) {
        if (value != null) {
            message.payload_ = value;
            message.payloadCase_ = 14;
            return;
        }
        throw new NullPointerException();
    }

    /**
     * Stores a DigestInfo payload under case 15 and drops any earlier payload.
     */
    public static void setPairInformation(DeviceMessage message, DigestInfo value) {
        if (value != null) {
            message.payload_ = value;
            message.payloadCase_ = 15;
            return;
        }
        throw new NullPointerException();
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.i();
    }

    public static a.f.c.t<DeviceMessage> parser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        // Omitted when it equals SUCCESS's value, so a message left at its default result writes
        // nothing for field 1.
        if (this.result_ != DmaError.SUCCESS.value) {
            output.a(1, this.result_);
        }
        // Since payloadCase_ holds one number, at most one of these five writes runs.
        if (this.payloadCase_ == 11) {
            output.a(11, (SpeechProvider) this.payload_);
        }
        if (this.payloadCase_ == 12) {
            output.a(12, (ShortcutConfig) this.payload_);
        }
        if (this.payloadCase_ == 13) {
            output.a(13, (Flags) this.payload_);
        }
        if (this.payloadCase_ == 14) {
            output.a(14, (Setting) this.payload_);
        }
        if (this.payloadCase_ == 15) {
            output.a(15, (DigestInfo) this.payload_);
        }
    }

    @Override
    public int c() {
        // e caches the size, with -1 meaning not yet computed; a stored size is returned without
        // rechecking result_ or the payload.
        int size = this.e;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // Must use the same SUCCESS test as a(output), or the computed size would not match the
        // bytes written.
        if (this.result_ != DmaError.SUCCESS.value) {
            size2 = 0 + a.f.c.h_2.c(1, this.result_);
        }
        if (this.payloadCase_ == 11) {
            size2 += a.f.c.h_2.b(11, (SpeechProvider) this.payload_);
        }
        if (this.payloadCase_ == 12) {
            size2 += a.f.c.h_2.b(12, (ShortcutConfig) this.payload_);
        }
        if (this.payloadCase_ == 13) {
            size2 += a.f.c.h_2.b(13, (Flags) this.payload_);
        }
        if (this.payloadCase_ == 14) {
            size2 += a.f.c.h_2.b(14, (Setting) this.payload_);
        }
        if (this.payloadCase_ == 15) {
            size2 += a.f.c.h_2.b(15, (DigestInfo) this.payload_);
        }
        this.e = size2;
        return size2;
    }

    /**
     * Constants are declared in field order, so ordinals 0 to 4 stand for cases 11 to 15 and
     * PAYLOAD_NOT_SET has ordinal 5; the merge in the dispatcher switches on these ordinals.
     */
    public enum PayloadCase implements a.f.c.n.a_2 {
        SPEECHPROVIDER(11),
        DEVICEINFORMATION(12),
        DEVICECONFIGURATION(13),
        STATE(14),
        PAIRINFORMATION(15),
        PAYLOAD_NOT_SET(0);

        /**
         * The number argument is discarded; the mapping from number to constant lives only in
         * forNumber.
         */
        PayloadCase(int number) {
        }

        /**
         * Returns null for any number other than 0 and 11 to 15; for example, 16 gives null and 13
         * gives DEVICECONFIGURATION.
         */
        public static PayloadCase forNumber(int value2) {
            if (value2 == 0) {
                return PAYLOAD_NOT_SET;
            }
            if (value2 == 11) {
                return SPEECHPROVIDER;
            }
            if (value2 == 12) {
                return DEVICEINFORMATION;
            }
            if (value2 == 13) {
                return DEVICECONFIGURATION;
            }
            if (value2 == 14) {
                return STATE;
            }
            if (value2 != 15) {
                return null;
            }
            return PAIRINFORMATION;
        }
    }

    public static final class Builder extends a.f.c.l.b_2<DeviceMessage, Builder> implements DeviceMessageOrBuilder {
        public Builder() {
            super(DeviceMessage.DEFAULT_INSTANCE);
        }
    }

    @Override
    public final Object a(a.f.c.l.j method, Object arg0, Object arg1) {
        boolean done = false;
        // dispatch on the ordinal of the requested operation
        switch (method.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                a.f.c.l.k visitor = (a.f.c.l.k) arg0;
                DeviceMessage other = (DeviceMessage) arg1;
                // The visitor sees each side's result_ with a flag that is true when it is
                // non-zero, and its return value becomes result_.
                this.result_ = visitor.a(this.result_ != 0, this.result_, other.result_ != 0, other.result_);
                // Dispatches on the other message's case. For example, other case 14 maps to
                // STATE, ordinal 3, which is the branch that passes whether this message also
                // holds case 14.
                int i = PayloadCase.forNumber(other.payloadCase_).ordinal();
                if (i == 0) {
                    Object current = this.payload_;
                    boolean isSet = this.payloadCase_ == 11;
                    // The flag tells the visitor whether this message currently holds the same
                    // payload kind as the other message, so a different kind isn't treated as
                    // mergeable.
                    this.payload_ = visitor.c(isSet, current, other.payload_);
                } else if (i == 1) {
                    Object current = this.payload_;
                    boolean isSet = this.payloadCase_ == 12;
                    this.payload_ = visitor.c(isSet, current, other.payload_);
                } else if (i == 2) {
                    Object current = this.payload_;
                    boolean isSet = this.payloadCase_ == 13;
                    this.payload_ = visitor.c(isSet, current, other.payload_);
                } else if (i == 3) {
                    Object current = this.payload_;
                    boolean isSet = this.payloadCase_ == 14;
                    this.payload_ = visitor.c(isSet, current, other.payload_);
                } else if (i == 4) {
                    Object current = this.payload_;
                    boolean isSet = this.payloadCase_ == 15;
                    this.payload_ = visitor.c(isSet, current, other.payload_);
                } else if (i == 5) {
                    // Other has no payload, so this message keeps its own payload, and the visitor
                    // is only told whether this message has one.
                    visitor.a(this.payloadCase_ != 0);
                }
                // Only for that one visitor instance does this message adopt the other's case
                // number, and only when the other actually holds a payload.
                if (visitor == a.f.c.l.i_2.a_5 && other.payloadCase_ != 0) {
                    this.payloadCase_ = other.payloadCase_;
                }
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                while (!done) {
                    try {
                        int tag = input.g();
                        if (tag != 0) {
                            // Tag 8 is 1 * 8 + 0, field 1 as a varint; the number read is stored
                            // as-is, with no check against DmaError.
                            if (tag == 8) {
                                this.result_ = input.d();
                                continue;
                            } else if (tag == 90) {
                                SpeechProvider.Builder subBuilder = null;
                                // The builder is used only when the current payload is the same
                                // kind; otherwise the previous payload of another kind is simply
                                // replaced.
                                if (this.payloadCase_ == 11) {
                                    subBuilder = (SpeechProvider.Builder) ((SpeechProvider) this.payload_).i();
                                }
                                this.payload_ = input.a(SpeechProvider.DEFAULT_INSTANCE.f(), (a.f.c.j) arg1);
                                if (subBuilder != null) {
                                    subBuilder.a((SpeechProvider) this.payload_);
                                    // The builder's d() result replaces the freshly parsed
                                    // payload, so an earlier payload of the same kind is combined
                                    // with the new one instead of being dropped.
                                    this.payload_ = subBuilder.d();
                                }
                                // The case is set after payload_ is assigned, so the pair matches
                                // again before the next tag is read.
                                this.payloadCase_ = 11;
                                continue;
                            } else if (tag == 98) {
                                ShortcutConfig.ShortcutConfigBuilder subBuilder2 = null;
                                if (this.payloadCase_ == 12) {
                                    subBuilder2 = (ShortcutConfig.ShortcutConfigBuilder) ((ShortcutConfig) this.payload_).i();
                                }
                                this.payload_ = input.a(ShortcutConfig.DEFAULT_INSTANCE.f(), (a.f.c.j) arg1);
                                if (subBuilder2 != null) {
                                    subBuilder2.a((ShortcutConfig) this.payload_);
                                    this.payload_ = subBuilder2.d();
                                }
                                this.payloadCase_ = 12;
                                continue;
                            } else if (tag == 106) {
                                Flags.FlagsBuilder subBuilder3 = null;
                                if (this.payloadCase_ == 13) {
                                    subBuilder3 = (Flags.FlagsBuilder) ((Flags) this.payload_).i();
                                }
                                this.payload_ = input.a(Flags.DEFAULT_INSTANCE.f(), (a.f.c.j) arg1);
                                if (subBuilder3 != null) {
                                    subBuilder3.a((Flags) this.payload_);
                                    this.payload_ = subBuilder3.d();
                                }
                                this.payloadCase_ = 13;
                                continue;
                            } else if (tag == 114) {
                                Setting.SettingBuilder subBuilder4 = null;
                                if (this.payloadCase_ == 14) {
                                    subBuilder4 = (Setting.SettingBuilder) ((Setting) this.payload_).i();
                                }
                                this.payload_ = input.a(Setting.parser(), (a.f.c.j) arg1);
                                if (subBuilder4 != null) {
                                    subBuilder4.a((Setting) this.payload_);
                                    this.payload_ = subBuilder4.d();
                                }
                                this.payloadCase_ = 14;
                                continue;
                            } else if (tag != 122) {
                                // Unknown tags go to d(tag); the loop ends when that returns false
                                // or a 0 tag is read.
                                if (input.d(tag)) {
                                    continue;
                                }
                            } else {
                                DigestInfo.DigestInfoBuilder subBuilder5 = null;
                                if (this.payloadCase_ == 15) {
                                    subBuilder5 = (DigestInfo.DigestInfoBuilder) ((DigestInfo) this.payload_).i();
                                }
                                this.payload_ = input.a(DigestInfo.DEFAULT_INSTANCE.f(), (a.f.c.j) arg1);
                                if (subBuilder5 != null) {
                                    subBuilder5.a((DigestInfo) this.payload_);
                                    this.payload_ = subBuilder5.d();
                                }
                                this.payloadCase_ = 15;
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
                return DEFAULT_INSTANCE;
            case 4:
                return new DeviceMessage();
            case 5:
                return new Builder();
            case 7:
                // Double-checked creation under the class lock; volatile makes the published
                // parser visible to the unlocked read.
                if (PARSER == null) {
                    synchronized (DeviceMessage.class) {
                        if (PARSER == null) {
                            PARSER = new a.f.c.l.c<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            case 3:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }
}
