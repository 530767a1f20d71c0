package app.device2;

import java.io.IOException;

/**
 * Message holding the speech settings at field 1 and the dialog id at field 2. A null field is
 * unset and is neither written nor sized.
 */
public final class SpeechProvider extends a.f.c.l<SpeechProvider, SpeechProvider.Builder> implements a.f.c.s {
    public static final SpeechProvider DEFAULT_INSTANCE = new SpeechProvider();
    public static volatile a.f.c.t<SpeechProvider> PARSER;
    public SpeechSettings speechSettings;
    public DeviceId dialog;

    static {
        DEFAULT_INSTANCE.g();
    }

    public SpeechProvider() {
    }

    public SpeechSettings getSpeechSettings() {
        return this.speechSettings == null ? SpeechSettings.DEFAULT_INSTANCE : this.speechSettings;
    }

    public DeviceId getDialog() {
        return this.dialog == null ? DeviceId.DEFAULT_INSTANCE : this.dialog;
    }

    public static void setSettings(SpeechProvider provider, SpeechSettings value) {
        if (value == null) {
            throw new NullPointerException();
        }
        provider.speechSettings = value;
    }

    public static void setDeviceId(SpeechProvider provider, DeviceId value) {
        if (value == null) {
            throw new NullPointerException();
        }
        provider.dialog = value;
    }

    @Override
    public void a(a.f.c.h_2 output) throws a.f.c.h_2.c {
        if (this.speechSettings != null) {
            output.a(1, getSpeechSettings());
        }
        if (this.dialog != null) {
            output.a(2, getDialog());
        }
    }

    @Override
    public int c() {
        int size = this.e;
        if (size != -1) {
            return size;
        }
        size = 0;
        if (this.speechSettings != null) {
            size += a.f.c.h_2.b(1, getSpeechSettings());
        }
        if (this.dialog != null) {
            size += a.f.c.h_2.b(2, getDialog());
        }
        this.e = size;
        return size;
    }

    public static final class Builder extends a.f.c.l.b_2<SpeechProvider, Builder> implements a.f.c.s {
        public Builder() {
            super(SpeechProvider.DEFAULT_INSTANCE);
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
                SpeechProvider other = (SpeechProvider) arg1;
                this.speechSettings = visitor.a(this.speechSettings, other.speechSettings);
                this.dialog = visitor.a(this.dialog, other.dialog);
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                a.f.c.j extensionRegistry = (a.f.c.j) arg1;
                while (!done) {
                    try {
                        // Tags 10 and 18 are fields 1 and 2, length-delimited. A repeated field is
                        // merged into the earlier value.
                        int tag = input.g();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            SpeechSettings.Builder settingsBuilder = this.speechSettings != null ? this.speechSettings.i() : null;
                            this.speechSettings = input.a(SpeechSettings.DEFAULT_INSTANCE.f(), extensionRegistry);
                            if (settingsBuilder != null) {
                                settingsBuilder.a(this.speechSettings);
                                this.speechSettings = settingsBuilder.d();
                            }
                        } else if (tag == 18) {
                            DeviceId.Builder dialogBuilder = this.dialog != null ? this.dialog.i() : null;
                            this.dialog = input.a(DeviceId.parser(), extensionRegistry);
                            if (dialogBuilder != null) {
                                dialogBuilder.a(this.dialog);
                                this.dialog = dialogBuilder.d();
                            }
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
                return new SpeechProvider();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (SpeechProvider.class) {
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
