/*
 * Message with two int fields, type_ (field 1, a MediaAction's number) and value_ (field 2). The
 * ordinal dispatcher creates instances, builders and the shared parser, and it merges or parses
 * fields. The writer and the size method both skip fields equal to 0, and they must keep the same
 * skip rules or the computed size would disagree with the bytes written.
 */
package app.device2;

import java.io.IOException;

public final class MediaCommand extends a.f.c.l<MediaCommand, MediaCommand.MediaCommandBuilder> implements MediaCommandOrBuilder {
    /**
     * Shared empty instance: several dispatcher ordinals return it, and every builder starts from
     * it.
     */
    public static final MediaCommand DEFAULT_INSTANCE = new MediaCommand();
    public static volatile a.f.c.t<MediaCommand> PARSER;
    public int type_;
    public int value_;

    static {
        DEFAULT_INSTANCE.g();
    }

    public static void applyType(MediaCommand command, MediaAction action) {
        command.setType(action);
    }

    /**
     * Stores only the action's number, e.g. NEXT stores 2 and UNRECOGNIZED stores -1. A null
     * action throws NullPointerException and leaves type_ unchanged.
     */
    public final void setType(MediaAction action) {
        if (action != null) {
            this.type_ = action.value;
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
                MediaCommand other = (MediaCommand) arg1;
                // Each field goes to the visitor with flags saying whether it is nonzero here and
                // in other, and the result replaces the field.
                this.type_ = visitor.a(this.type_ != 0, this.type_, other.type_ != 0, other.type_);
                this.value_ = visitor.a(this.value_ != 0, this.value_, other.value_ != 0, other.value_);
                return this;
            }
            case 2: {
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j registry = (a.f.c.j) arg1;
                // Reads tags until a zero tag, or until input.d returns false for an unmatched
                // tag. Tag 8 is field 1 with wire type 0 (1<<3|0), and tag 16 is field 2. A
                // repeated field keeps the last value read.
                while (!done) {
                    try {
                        int tag = input.g();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.type_ = input.d();
                                continue;
                            }
                            if (tag == 16) {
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
                return new MediaCommand();
            case 5:
                return new MediaCommand.MediaCommandBuilder((EnumSwitchMaps)null);
            case 6:
                return DEFAULT_INSTANCE;
            case 7:
                // Double-checked locking on the volatile PARSER: the second check inside the lock
                // keeps two racing threads from both creating a parser.
                if (PARSER == null) {
                    synchronized (MediaCommand.class) {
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

    public static a.f.c.t<MediaCommand> getParser() {
        return DEFAULT_INSTANCE.f();
    }

    // writes the fields that differ from their defaults
    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        int type = this.type_;
        if (type != MediaAction.PLAY.value) {
            output.a(1, type);
        }

        int value = this.value_;
        if (value != 0) {
            output.b(2, value);
        }

    }

    // computes and caches the serialized size
    @Override
    public int c() {
        int size = this.e;
        // e caches the size, with -1 meaning not yet computed. Once stored, it is returned without
        // reading the fields again. For example, type NEXT with value 0 counts only field 1.
        if (size != -1) {
            return size;
        }
        size = 0;
        int type = this.type_;
        if (type != MediaAction.PLAY.value) {
            size = 0 + a.f.c.h_2.c(1, type);
        }

        int value = this.value_;
        if (value != 0) {
            size += a.f.c.h_2.d(2, value);
        }

        this.e = size;
        return size;
    }

    public static final class MediaCommandBuilder extends a.f.c.l.b_2<MediaCommand, MediaCommand.MediaCommandBuilder> implements MediaCommandOrBuilder {
        public MediaCommandBuilder() {
            super(MediaCommand.DEFAULT_INSTANCE);
        }

        public MediaCommandBuilder(EnumSwitchMaps enumSwitchMaps) {
            super(MediaCommand.DEFAULT_INSTANCE);
        }
    }
}
