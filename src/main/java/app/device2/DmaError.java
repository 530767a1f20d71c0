package app.device2;

/**
 * Result code of a command. SUCCESS must stay 0: messages leave a SUCCESS result off the wire.
 */
public enum DmaError implements a.f.c.n.a_2 {
    SUCCESS(0),
    UNKNOWN(1),
    INTERNAL(2),
    UNSUPPORTED(3),
    USER_CANCELLED(4),
    NOT_FOUND(5),
    INVALID(6),
    BUSY(7),
    NOT_IN_PAIR_MODE(8),
    SIGN_VERIFY_FAIL(9),
    UNRECOGNIZED(-1);

    public final int value;

    DmaError(int value) {
        this.value = value;
    }

    /**
     * Unknown numbers, including -1, give null.
     */
    public static DmaError forNumber(int number) {
        for (DmaError error : values()) {
            if (error.value == number && error != UNRECOGNIZED) {
                return error;
            }
        }
        return null;
    }

    public static DmaError fromCode(int code) {
        return forNumber(code);
    }
}
