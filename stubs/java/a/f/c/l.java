// Stands in for protobuf-lite 3.0.1's GeneratedMessageLite under the obfuscated name a.f.c.l that
// the app's messages (app.device2) extend; the wire work goes to com.google.protobuf.
package a.f.c;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class l<M extends l<M, B>, B extends l.b_2<M, B>> implements s {
    /** Memoized serialized size; -1 until computed. */
    public int e = -1;

    /** The message's operations, in the order protoc 3.0.x numbers them. */
    public enum j {
        IS_INITIALIZED, VISIT, MERGE_FROM_STREAM, MAKE_IMMUTABLE, NEW_MUTABLE_INSTANCE, NEW_BUILDER,
        GET_DEFAULT_INSTANCE, GET_PARSER
    }

    public abstract Object a(j method, Object arg0, Object arg1);

    public abstract void a(h_2 output) throws h_2.c;

    public abstract int c();

    /** makeImmutable */
    public void g() {
        a(j.MAKE_IMMUTABLE, null, null);
    }

    /** getParserForType */
    public final t<M> f() {
        return (t<M>) a(j.GET_PARSER, null, null);
    }

    /** toBuilder */
    public final B i() {
        B builder = (B) a(j.NEW_BUILDER, null, null);
        builder.a((M) this);
        return builder;
    }

    public byte[] toByteArray() {
        byte[] bytes = new byte[c()];
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            a(new h_2(out));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        out.checkNoSpaceLeft();
        return bytes;
    }

    /** mutableCopy */
    public static n.b_2 a(n.b_2 list) {
        m copy = new m();
        copy.addAll(list);
        return copy;
    }

    /** Visitor: merges a field of another message into this one. */
    public interface k {
        boolean a(boolean minePresent, boolean mine, boolean otherPresent, boolean other);

        int a(boolean minePresent, int mine, boolean otherPresent, int other);

        String a(boolean minePresent, String mine, boolean otherPresent, String other);

        <T extends l> T a(T mine, T other);

        n.b_2 a(n.b_2 mine, n.b_2 other);

        void a(boolean minePresent);

        Object a(boolean minePresent, Object mine, Object other);

        Object b(boolean minePresent, Object mine, Object other);

        Object c(boolean minePresent, Object mine, Object other);
    }

    /** MergeFromVisitor: set fields of the other message win, sub-messages and lists merge. */
    public static final class i_2 implements k {
        public static final i_2 a_5 = new i_2();

        public boolean a(boolean minePresent, boolean mine, boolean otherPresent, boolean other) {
            return otherPresent ? other : mine;
        }

        public int a(boolean minePresent, int mine, boolean otherPresent, int other) {
            return otherPresent ? other : mine;
        }

        public String a(boolean minePresent, String mine, boolean otherPresent, String other) {
            return otherPresent ? other : mine;
        }

        public <T extends l> T a(T mine, T other) {
            return mine != null && other != null ? (T) mine.i().a(other).d() : mine != null ? mine : other;
        }

        public n.b_2 a(n.b_2 mine, n.b_2 other) {
            if (mine.size() > 0 && other.size() > 0) {
                if (!((a.f.c.c) mine).c) {
                    mine = l.a(mine);
                }
                mine.addAll(other);
            }
            return mine.size() > 0 ? mine : other;
        }

        public void a(boolean minePresent) {
        }

        public Object a(boolean minePresent, Object mine, Object other) {
            return other;
        }

        public Object b(boolean minePresent, Object mine, Object other) {
            return other;
        }

        public Object c(boolean minePresent, Object mine, Object other) {
            return minePresent ? ((l) mine).i().a((l) other).d() : other;
        }
    }

    /** DefaultInstanceBasedParser */
    public static class c<T extends l<T, ?>> implements t<T> {
        private final T d;

        public c(T defaultInstance) {
            d = defaultInstance;
        }

        public T a(g_2 input, a.f.c.j registry) throws o {
            T result = (T) d.a(l.j.NEW_MUTABLE_INSTANCE, null, null);
            try {
                result.a(l.j.MERGE_FROM_STREAM, input, registry);
            } catch (RuntimeException e) {
                if (e.getCause() instanceof o) {
                    throw (o) e.getCause();
                }
                throw e;
            }
            result.g();
            return result;
        }

        public T parseFrom(byte[] data) throws o {
            CodedInputStream in = CodedInputStream.newInstance(data);
            T result = a(new g_2(in), null);
            try {
                in.checkLastTagWas(0);
            } catch (IOException e) {
                throw new o(e.getMessage());
            }
            return result;
        }
    }

    /** Builder: edits a copy of the message and hands it out on c()/d(). */
    public static abstract class b_2<M extends l<M, B>, B extends b_2<M, B>> implements s {
        public M d;
        private boolean built;

        protected b_2(M defaultInstance) {
            d = (M) defaultInstance.a(l.j.NEW_MUTABLE_INSTANCE, null, null);
        }

        /** copyOnWrite */
        public void e() {
            if (built) {
                M copy = (M) d.a(l.j.NEW_MUTABLE_INSTANCE, null, null);
                copy.a(l.j.VISIT, i_2.a_5, d);
                d = copy;
                built = false;
            }
        }

        /** buildPartial */
        public M d() {
            if (!built) {
                d.g();
                built = true;
            }
            return d;
        }

        /** build */
        public M c() {
            return d();
        }

        /** mergeFrom */
        public B a(M other) {
            e();
            d.a(l.j.VISIT, i_2.a_5, other);
            return (B) this;
        }
    }
}
