/*
 * Message holding an int key_ (field 1) and at most one of a boolean (field 2) or an int (field
 * 3). Both values live in value_, and valueCase_ says which one is present: 2, 3, or 0 for none.
 * The getters, merge, parse, writer and size method all branch on valueCase_ before casting
 * value_, so the two fields must always change together, as the builder setters and the parser do.
 * ValueCase.forNumber turns the stored number back into a constant for the merge.
 */
package app.device2;

import java.io.IOException;

public final class Setting extends a.f.c.l<Setting, Setting.SettingBuilder> implements SettingOrBuilder {
    public static final Setting DEFAULT_INSTANCE = new Setting();
    public static volatile a.f.c.t<Setting> PARSER;
    public int valueCase_ = 0;
    public Object value_;
    public int key_;

    static {
        DEFAULT_INSTANCE.g();
    }

    public boolean getBooleanValue() {
        // Any case other than 2, including a stored integer, reads as false.
        if (this.valueCase_ == 2) {
            return (Boolean) this.value_;
        }
        return false;
    }

    public int getIntegerValue() {
        if (this.valueCase_ == 3) {
            return (Integer) this.value_;
        }
        return 0;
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
                Setting other = (Setting) arg1;
                this.key_ = visitor.a(this.key_ != 0, this.key_, other.key_ != 0, other.key_);
                // forNumber returns null for numbers other than 0, 2 and 3, so other.valueCase_
                // must hold one of those or this line throws NullPointerException. The cases are
                // ValueCase ordinals in declaration order: 0 BOOLEAN, 1 INTEGER, 2 VALUE_NOT_SET.
                switch (ValueCase.forNumber(other.valueCase_).ordinal()) {
                    case 0:
                        this.value_ = visitor.b(this.valueCase_ == 2, this.value_, other.value_);
                        break;
                    case 1:
                        this.value_ = visitor.a(this.valueCase_ == 3, this.value_, other.value_);
                        break;
                    case 2:
                        // Other holds no value, so the visitor only gets whether this instance has
                        // one, and value_ is left as it is.
                        visitor.a(this.valueCase_ != 0);
                        break;
                }

                // valueCase_ is copied from other only for this one visitor and only when other
                // has a value. For example, an other with case 2 turns a case-3 instance into case
                // 2.
                if (visitor == a.f.c.l.i_2.a_5) {
                    int otherCase = other.valueCase_;
                    if (otherCase != 0) {
                        this.valueCase_ = otherCase;
                    }
                }

                return this;
            }
            case 2: {
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j registry = (a.f.c.j) arg1;
                while (!done) {
                    try {
                        int tag = input.g();
                        if (tag != 0) {
                            // Tag 8 is key_. Tags 16 and 24 are fields 2 and 3, and each sets the
                            // case together with the value, so the later one wins: 16 then 24
                            // leaves case 3 holding an Integer.
                            if (tag == 8) {
                                this.key_ = input.d();
                                continue;
                            }
                            if (tag == 16) {
                                this.valueCase_ = 2;
                                this.value_ = input.a();
                                continue;
                            }
                            if (tag == 24) {
                                this.valueCase_ = 3;
                                this.value_ = input.d();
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
                return new Setting();
            case 5:
                return new Setting.SettingBuilder((EnumSwitchMaps)null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                if (PARSER == null) {
                    synchronized (Setting.class) {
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

    public static Setting.SettingBuilder newBuilder() {
        return DEFAULT_INSTANCE.i();
    }

    public static a.f.c.t<Setting> parser() {
        return DEFAULT_INSTANCE.f();
    }

    // writes the fields that are set
    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        int key = this.key_;
        // A key_ of 0 is not written, and only the active case's value is written, so at most one
        // of fields 2 and 3 appears.
        if (key != 0) {
            output.b(1, key);
        }

        if (this.valueCase_ == 2) {
            output.a(2, ((Boolean) this.value_).booleanValue());
        }

        if (this.valueCase_ == 3) {
            output.b(3, ((Integer) this.value_).intValue());
        }

    }

    // computes and caches the serialized size
    @Override
    public int c() {
        int size = this.e;
        // Uses the same -1 cache in e and the same skip rules as the writer, and must stay in step
        // with it.
        if (size != -1) {
            return size;
        }
        size = 0;
        int key = this.key_;
        if (key != 0) {
            size = 0 + a.f.c.h_2.d(1, key);
        }

        if (this.valueCase_ == 2) {
            size += a.f.c.h_2.b(2, ((Boolean) this.value_).booleanValue());
        }

        if (this.valueCase_ == 3) {
            size += a.f.c.h_2.d(3, ((Integer) this.value_).intValue());
        }

        this.e = size;
        return size;
    }

    public enum ValueCase implements a.f.c.n.a_2 {
        BOOLEAN(2),
        INTEGER(3),
        VALUE_NOT_SET(0);

        // the field number is not kept
        private ValueCase(int number) {
        }

        /**
         * Example: forNumber(2) gives BOOLEAN, forNumber(0) gives VALUE_NOT_SET, and forNumber(1)
         * or any other number gives null.
         */
        public static Setting.ValueCase forNumber(int number) {
            if (number != 0) {
                if (number != 2) {
                    if (number != 3) {
                        return null;
                    } else {
                        return INTEGER;
                    }
                } else {
                    return BOOLEAN;
                }
            } else {
                return VALUE_NOT_SET;
            }
        }
    }

    public static final class SettingBuilder extends a.f.c.l.b_2<Setting, Setting.SettingBuilder> implements SettingOrBuilder {
        public SettingBuilder() {
            super(Setting.DEFAULT_INSTANCE);
        }

        public SettingBuilder(EnumSwitchMaps enumSwitchMaps) {
            super(Setting.DEFAULT_INSTANCE);
        }

        /**
         * Sets the case and the value together, so the Boolean casts in the getter and writer
         * hold. A later setIntegerValue replaces both with case 3.
         */
        public Setting.SettingBuilder setBooleanValue(boolean value) {
            this.e();
            Setting instance = this.d;
            instance.valueCase_ = 2;
            instance.value_ = value;
            return this;
        }

        public Setting.SettingBuilder setIntegerValue(int value) {
            this.e();
            Setting instance = this.d;
            instance.valueCase_ = 3;
            instance.value_ = value;
            return this;
        }

        /**
         * Changes only key_, leaving any boolean or integer value in place.
         */
        public Setting.SettingBuilder setKey(int key) {
            this.e();
            ((Setting)this.d).key_ = key;
            return this;
        }
    }
}
