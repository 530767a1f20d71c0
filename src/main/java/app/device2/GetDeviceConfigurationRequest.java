package app.device2;

import java.io.IOException;

/**
 * Message with no fields: c() always reports size zero and a() writes nothing.
 */
public final class GetDeviceConfigurationRequest extends a.f.c.l<GetDeviceConfigurationRequest, GetDeviceConfigurationRequest.Builder> implements a.f.c.s {
    public static final GetDeviceConfigurationRequest DEFAULT_INSTANCE = new GetDeviceConfigurationRequest();
    public static volatile a.f.c.t<GetDeviceConfigurationRequest> PARSER;

    static {
        DEFAULT_INSTANCE.g();
    }

    public GetDeviceConfigurationRequest() {
    }

    public static a.f.c.t<GetDeviceConfigurationRequest> parser() {
        return DEFAULT_INSTANCE.f();
    }

    @Override
    public void a(a.f.c.h_2 output) {
    }

    @Override
    public int c() {
        this.e = 0;
        return 0;
    }

    public static final class Builder extends a.f.c.l.b_2<GetDeviceConfigurationRequest, Builder> implements a.f.c.s {
        public Builder() {
            super(GetDeviceConfigurationRequest.DEFAULT_INSTANCE);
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
                return this;
            case 2:
                a.f.c.g_2 input = (a.f.c.g_2) arg0;
                while (!done) {
                    try {
                        // There are no known fields, so every tag is skipped.
                        int tag = input.g();
                        if (tag == 0 || !input.d(tag)) {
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
                return new GetDeviceConfigurationRequest();
            case 5:
                return new Builder();
            case 7:
                if (PARSER == null) {
                    synchronized (GetDeviceConfigurationRequest.class) {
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
