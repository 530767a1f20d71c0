// Stands in for protobuf-lite 3.0.1's IntArrayList under the obfuscated name a.f.c.m used by the
// app's messages (app.device2) and ImaProtocol.
package a.f.c;

import java.util.Arrays;

public final class m extends c<Integer> implements n.b_2 {
    /** The shared empty, immutable list. */
    public static final m f = new m();
    private int[] array = new int[10];
    /** size */
    public int e;

    static {
        f.c = false;
    }

    /** getInt */
    public int c(int index) {
        if (index < 0 || index >= e) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + e);
        }
        return array[index];
    }

    /** addInt at index */
    public void a(int index, int value) {
        if (!c) {
            throw new UnsupportedOperationException();
        }
        if (index < 0 || index > e) {
            throw new IndexOutOfBoundsException("Index:" + index + ", Size:" + e);
        }
        if (e == array.length) {
            array = Arrays.copyOf(array, e * 3 / 2 + 1);
        }
        System.arraycopy(array, index, array, index + 1, e - index);
        array[index] = value;
        e++;
        modCount++;
    }

    @Override
    public Integer get(int index) {
        return c(index);
    }

    @Override
    public int size() {
        return e;
    }

    @Override
    public void add(int index, Integer value) {
        a(index, value);
    }
}
