// Stands in for protobuf-lite 3.0.1's Internal under the obfuscated name a.f.c.n used by the app's
// messages (app.device2) and ImaPreripheralParser.
package a.f.c;

import java.util.AbstractList;
import java.util.List;

public final class n {
    private n() {
    }

    /** EnumLite: marks the messages' enums. */
    public interface a_2 {
    }

    /** IntList */
    public interface b_2 extends List<Integer> {
    }

    /** ListAdapter: a read-only view of a list through a converter. */
    public static class c<F, T> extends AbstractList<T> {
        /** Converter */
        public interface a_2<F, T> {
            T a(F from);
        }

        private final List<F> from;
        private final a_2<F, T> converter;

        public c(List<F> from, a_2<F, T> converter) {
            this.from = from;
            this.converter = converter;
        }

        @Override
        public T get(int index) {
            return converter.a(from.get(index));
        }

        @Override
        public int size() {
            return from.size();
        }
    }
}
