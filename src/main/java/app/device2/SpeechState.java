package app.device2;

/**
 * The number is kept in code. IDLE must stay 0: StateMessage leaves it off the wire.
 */
public enum SpeechState implements a.f.c.n.a_2 {
    IDLE(0),
    LISTENING(1),
    PROCESSING(2),
    SPEAKING(3),
    UNRECOGNIZED(-1);

    public final int code;

    SpeechState(int code) {
        this.code = code;
    }

    /**
     * Unknown numbers, including -1, give null.
     */
    public static SpeechState forNumber(int number) {
        switch (number) {
            case 0:
                return IDLE;
            case 1:
                return LISTENING;
            case 2:
                return PROCESSING;
            case 3:
                return SPEAKING;
            default:
                return null;
        }
    }
}
