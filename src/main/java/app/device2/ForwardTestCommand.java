package app.device2;

import java.io.IOException;

/**
 * Message holding the test command text at field 1. The empty string counts as unset and is
 * neither written nor sized.
 */
public final class ForwardTestCommand extends a.f.c.l<ForwardTestCommand, ForwardTestCommand.Builder> implements a.f.c.s {
    public static final ForwardTestCommand DEFAULT_INSTANCE = new ForwardTestCommand();
    public static volatile a.f.c.t<ForwardTestCommand> PARSER;
    public String command = "";

    static {
        DEFAULT_INSTANCE.g();
    }

    public ForwardTestCommand() {
    }

    public static void setCommand(ForwardTestCommand message, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        message.command = value;
    }

    public static a.f.c.t<ForwardTestCommand> parser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public void a(a.f.c.h_2 output) {
        if (!this.command.isEmpty()) {
            output.a(1, this.command);
        }
    }

    @Override
    public int c() {
        int size = this.e;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (!this.command.isEmpty()) {
            size += a.f.c.h_2.b(1, this.command);
        }
        this.e = size;
        return size;
    }

    public static final class Builder extends a.f.c.l.b_2<ForwardTestCommand, Builder> implements a.f.c.s {
        public Builder() {
            super(ForwardTestCommand.DEFAULT_INSTANCE);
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
                ForwardTestCommand other = (ForwardTestCommand) arg1;
                this.command = visitor.a(!this.command.isEmpty(), this.command, !other.command.isEmpty(), other.command);
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                while (!done) {
                    try {
                        // Tag 10 is field 1, length-delimited.
                        int tag = input.g();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.command = input.f();
                        } else if (!input.d(tag)) {
                            done = true;
                        }
                    } catch (a.f.c.o e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new a.f.c.o(e2.getMessage()));
                    }
                }
                break;
            case 6:
                break;
            case 4:
                return new ForwardTestCommand();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (ForwardTestCommand.class) {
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
