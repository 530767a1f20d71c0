/*
 * Builds four lookup tables. Each is an int array indexed by an enum constant's ordinal, holding a
 * 1-based case number for each listed constant and 0 for any other slot. A switch can then branch
 * on table[constant.ordinal()] with fixed case labels, so the case numbers do not depend on where
 * each constant sits in its enum. Every table is filled once, in the static initializer, when the
 * class first loads. The builder classes of MediaCommand, Setting and StatusResponse take an
 * EnumSwitchMaps in one constructor, and their dispatchers pass null there.
 */
package app.device2;

public class EnumSwitchMaps {
    /**
     * Sized from Setting.ValueCase.values(), so every constant of that enum has a slot even if it
     * is not listed below.
     */
    public static final int[] $SwitchMap$app$device2$Setting$ValueCase = new int[Setting.ValueCase.values().length];
    public static final int[] $SwitchMap$app$device2$Response$PayloadCase;
    public static final int[] $SwitchMap$a$f$c$l$j;
    public static final int[] $SwitchMap$app$device2$ControlMessage$PayloadCase;

    static {
        // Each store sits in its own try. If the enum lacks this constant when the class loads,
        // NoSuchFieldError is swallowed, the slot stays 0, and the remaining entries are still
        // filled.
        try {
            // Example: BOOLEAN is declared first in Setting.ValueCase, so its ordinal is 0 and
            // slot 0 gets 1. INTEGER (ordinal 1) gets 2, and VALUE_NOT_SET (ordinal 2) gets 3.
            $SwitchMap$app$device2$Setting$ValueCase[Setting.ValueCase.BOOLEAN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$Setting$ValueCase[Setting.ValueCase.INTEGER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$Setting$ValueCase[Setting.ValueCase.VALUE_NOT_SET.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}

        // Sized from DeviceMessage.PayloadCase. The six listed constants get 1 through 6, and any
        // other constant of that enum keeps 0.
        $SwitchMap$app$device2$Response$PayloadCase = new int[DeviceMessage.PayloadCase.values().length];
        try {
            $SwitchMap$app$device2$Response$PayloadCase[DeviceMessage.PayloadCase.SPEECHPROVIDER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$Response$PayloadCase[DeviceMessage.PayloadCase.DEVICEINFORMATION.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$Response$PayloadCase[DeviceMessage.PayloadCase.DEVICECONFIGURATION.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$Response$PayloadCase[DeviceMessage.PayloadCase.STATE.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$Response$PayloadCase[DeviceMessage.PayloadCase.PAIRINFORMATION.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$Response$PayloadCase[DeviceMessage.PayloadCase.PAYLOAD_NOT_SET.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}

        // Table for a.f.c.l.j: the numbers 1 to 8 follow the order of the stores below, while the
        // slot each lands in is the constant's ordinal.
        $SwitchMap$a$f$c$l$j = new int[a.f.c.l.j.values().length];
        try {
            $SwitchMap$a$f$c$l$j[a.f.c.l.j.NEW_MUTABLE_INSTANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$a$f$c$l$j[a.f.c.l.j.IS_INITIALIZED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$a$f$c$l$j[a.f.c.l.j.MAKE_IMMUTABLE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$a$f$c$l$j[a.f.c.l.j.NEW_BUILDER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$a$f$c$l$j[a.f.c.l.j.VISIT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$a$f$c$l$j[a.f.c.l.j.MERGE_FROM_STREAM.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$a$f$c$l$j[a.f.c.l.j.GET_DEFAULT_INSTANCE.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$a$f$c$l$j[a.f.c.l.j.GET_PARSER.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}

        // Sized from Request.PayloadCase in this package. The sixteen listed constants map to 1
        // through 16, with PAYLOAD_NOT_SET last.
        $SwitchMap$app$device2$ControlMessage$PayloadCase = new int[Request.PayloadCase.values().length];
        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.RESPONSE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.PROVIDESPEECH.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.STARTSPEECH.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.STOPSPEECH.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.ENDPOINTSPEECH.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.NOTIFYSPEECHSTATE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.GETDEVICEINFORMATION.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.GETDEVICECONFIGURATION.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.NOTIFYDEVICECONFIGURATION.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.GETSTATE.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.SETSTATE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.SYNCHRONIZESTATE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.FORWARDATCOMMAND.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.FORWARDTESTCOMMAND.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.ISSUE_MEDIA_CONTROL.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}

        try {
            $SwitchMap$app$device2$ControlMessage$PayloadCase[Request.PayloadCase.PAYLOAD_NOT_SET.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}

    }
}
