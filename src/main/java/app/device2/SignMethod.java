package app.device2;

/**
 * SHA256 must stay 0: DigestInfo leaves it off the wire.
 */
public enum SignMethod implements a.f.c.n.a_2 {
    SHA256(0),
    SHA1(1),
    MD5SUM(2),
    UNRECOGNIZED(-1);

    public final int value;

    SignMethod(int value) {
        this.value = value;
    }

    /**
     * Unknown numbers, including -1, give null.
     */
    public static SignMethod forNumber(int number) {
        switch (number) {
            case 0:
                return SHA256;
            case 1:
                return SHA1;
            case 2:
                return MD5SUM;
            default:
                return null;
        }
    }
}
