package app.device2;

/**
 * PRESS_AND_HOLD must stay 0: ShortcutConfig leaves it off the wire. The order matters too, since
 * AssistantAgent picks the device model by ordinal.
 */
public enum DeviceModelType implements a.f.c.n.a_2 {
    PRESS_AND_HOLD(0),
    TAP(1),
    PHONE_WAKEUP(2),
    WAIT_FOLLOW_WAKEUP(3),
    UNRECOGNIZED(-1);

    public final int value;

    DeviceModelType(int value) {
        this.value = value;
    }

    /**
     * Unknown numbers, including -1, give null.
     */
    public static DeviceModelType forNumber(int number) {
        return number >= 0 && number < UNRECOGNIZED.ordinal() ? values()[number] : null;
    }
}
