package app.device2;

import java.io.IOException;

/**
 * Message holding three enum numbers: streamType at field 1, audioFormat at 2, dataType at 3. Zero
 * counts as unset and is neither written nor sized.
 */
public final class SpeechSettings extends a.f.c.l<SpeechSettings, SpeechSettings.Builder> implements a.f.c.s {
    public static final SpeechSettings DEFAULT_INSTANCE = new SpeechSettings();
    public static volatile a.f.c.t<SpeechSettings> PARSER;
    public int streamType;
    public int audioFormat;
    public int dataType;

    static {
        DEFAULT_INSTANCE.g();
    }

    public SpeechSettings() {
    }

    /**
     * The static setters keep only the enum's number. A null value throws NullPointerException.
     */
    public static void setStreamType(SpeechSettings settings, StreamType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        settings.streamType = value.value;
    }

    public static void setAudioFormat(SpeechSettings settings, AudioFormat value) {
        if (value == null) {
            throw new NullPointerException();
        }
        settings.audioFormat = value.value;
    }

    public static void setDataType(SpeechSettings settings, DataType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        settings.dataType = value.value;
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        if (this.streamType != 0) {
            output.a(1, this.streamType);
        }
        if (this.audioFormat != 0) {
            output.a(2, this.audioFormat);
        }
        if (this.dataType != 0) {
            output.a(3, this.dataType);
        }
    }

    @Override
    public int c() {
        int size = this.e;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.streamType != 0) {
            size += a.f.c.h_2.c(1, this.streamType);
        }
        if (this.audioFormat != 0) {
            size += a.f.c.h_2.c(2, this.audioFormat);
        }
        if (this.dataType != 0) {
            size += a.f.c.h_2.c(3, this.dataType);
        }
        this.e = size;
        return size;
    }

    public static final class Builder extends a.f.c.l.b_2<SpeechSettings, Builder> implements a.f.c.s {
        public Builder() {
            super(SpeechSettings.DEFAULT_INSTANCE);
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
                SpeechSettings other = (SpeechSettings) arg1;
                this.streamType = visitor.a(this.streamType != 0, this.streamType, other.streamType != 0, other.streamType);
                this.audioFormat = visitor.a(this.audioFormat != 0, this.audioFormat, other.audioFormat != 0, other.audioFormat);
                this.dataType = visitor.a(this.dataType != 0, this.dataType, other.dataType != 0, other.dataType);
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                while (!done) {
                    try {
                        // Tags 8, 16 and 24 are fields 1 to 3 as varints.
                        int tag = input.g();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 8) {
                            this.streamType = input.d();
                        } else if (tag == 16) {
                            this.audioFormat = input.d();
                        } else if (tag == 24) {
                            this.dataType = input.d();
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
                return new SpeechSettings();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (SpeechSettings.class) {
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
