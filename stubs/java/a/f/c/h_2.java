// Stands in for protobuf-lite 3.0.1's CodedOutputStream under the obfuscated name a.f.c.h_2 used by
// the app's messages (app.device2); it hands every write and size to com.google.protobuf.CodedOutputStream.
package a.f.c;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public final class h_2 {
    private final CodedOutputStream out;

    /** OutOfSpaceException */
    public static class c extends IOException {
    }

    h_2(CodedOutputStream out) {
        this.out = out;
    }

    /** writeEnum */
    public void a(int field, int value) {
        try {
            out.writeEnum(field, value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** writeInt32 */
    public void b(int field, int value) {
        try {
            out.writeInt32(field, value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** writeString */
    public void a(int field, String value) {
        try {
            out.writeString(field, value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** writeBool */
    public void a(int field, boolean value) {
        try {
            out.writeBool(field, value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** writeMessage */
    public void a(int field, l<?, ?> value) {
        try {
            out.writeTag(field, 2);
            out.writeUInt32NoTag(value.c());
            value.a(this);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** computeStringSize */
    public static int b(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }

    /** computeBoolSize */
    public static int b(int field, boolean value) {
        return CodedOutputStream.computeBoolSize(field, value);
    }

    /** computeMessageSize */
    public static int b(int field, l<?, ?> value) {
        int size = value.c();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(size) + size;
    }

    /** computeEnumSizeNoTag */
    public static int b(int value) {
        return CodedOutputStream.computeEnumSizeNoTag(value);
    }

    /** computeEnumSize */
    public static int c(int field, int value) {
        return CodedOutputStream.computeEnumSize(field, value);
    }

    /** computeInt32Size */
    public static int d(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }
}
