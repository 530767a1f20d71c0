/*
 * Has one real constant, STREAM (0). forNumber maps 0 to STREAM and every other number, including
 * -1, to null.
 */
package app.device2;

public enum StreamType implements a.f.c.n.a_2 {
    STREAM(0),
    UNRECOGNIZED(-1);

    public final int value;

    private StreamType(int value) {
        this.value = value;
    }

    public static StreamType forNumber(int number) {
        if (number != 0) {
            return null;
        } else {
            return STREAM;
        }
    }
}
