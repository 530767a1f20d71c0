package app.device2;

public enum DataType implements a.f.c.n.a_2 {
    FAR_FIELD(0),
    UNRECOGNIZED(-1);

    public final int value;

    DataType(int value) {
        this.value = value;
    }

    /**
     * Only 0 maps to FAR_FIELD. Every other number, including -1, returns null.
     */
    public static DataType forNumber(int number) {
        return number == 0 ? FAR_FIELD : null;
    }
}
