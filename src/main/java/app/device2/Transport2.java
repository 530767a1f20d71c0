package app.device2;

public enum Transport2 implements a.f.c.n.a_2 {
    BLUETOOTH_LOW_ENERGY(0),
    BLUETOOTH_RFCOMM(1),
    BLUETOOTH_IAP(2),
    /**
     * forNumber never returns UNRECOGNIZED; -1 and every other unlisted number give null.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value, or null if there is none.
     */
    public static Transport2 forNumber(int value) {
        switch (value) {
            case 0:
                return BLUETOOTH_LOW_ENERGY;
            case 1:
                return BLUETOOTH_RFCOMM;
            case 2:
                return BLUETOOTH_IAP;
            default:
                return null;
        }
    }


    public final int value;

    Transport2(int value) {
        this.value = value;
    }

}
