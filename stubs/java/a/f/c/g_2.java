// Stands in for protobuf-lite 3.0.1's CodedInputStream under the obfuscated name a.f.c.g_2 used by
// the app's messages (app.device2); it hands every read to com.google.protobuf.CodedInputStream.
package a.f.c;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

public final class g_2 {
    private final CodedInputStream in;
    /** Bytes read so far (d) plus g, and the current absolute limit (h), kept as the messages read them. */
    public int d;
    public int g;
    public int h = Integer.MAX_VALUE;

    g_2(CodedInputStream in) {
        this.in = in;
    }

    private <T> T read(T value) {
        d = in.getTotalBytesRead();
        return value;
    }

    /** readTag */
    public int g() throws IOException {
        return read(in.readTag());
    }

    /** skipField */
    public boolean d(int tag) throws IOException {
        return read(in.skipField(tag));
    }

    /** readRawVarint32 */
    public int d() throws IOException {
        return read(in.readRawVarint32());
    }

    /** readEnum */
    public int b() throws IOException {
        return read(in.readEnum());
    }

    /** readBool */
    public boolean a() throws IOException {
        return read(in.readBool());
    }

    /** readStringRequireUtf8 */
    public String f() throws IOException {
        return read(in.readStringRequireUtf8());
    }

    /** readMessage */
    public <T> T a(t<T> parser, j registry) throws IOException {
        int old = b(d());
        T message = parser.a(this, registry);
        in.checkLastTagWas(0);
        h = old;
        h();
        return message;
    }

    /** pushLimit: returns the limit to restore */
    public int b(int length) throws IOException {
        int old = h;
        in.pushLimit(length);
        h = in.getTotalBytesRead() + length;
        return old;
    }

    /** popLimit to h */
    public void h() {
        in.popLimit(h);
    }
}
