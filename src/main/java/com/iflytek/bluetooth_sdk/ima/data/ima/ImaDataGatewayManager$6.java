package com.iflytek.bluetooth_sdk.ima.data.ima;

import app.device2.AudioFormat;

public class ImaDataGatewayManager$6 {
    /**
     * Indexed by AudioFormat ordinal. Each listed constant gets its case number 1 to 6, and any
     * constant not listed keeps 0.
     */
    public static final int[] $SwitchMap$com$iflytek$ima$Ima$AudioFormat = new int[AudioFormat.values().length];

    static {
        // If a constant is missing from the AudioFormat present at run time, only its entry is
        // skipped and the rest of the table still loads.
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.OPUS_16KHZ_16KBPS_CBR_0_20MS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.OPUS_16KHZ_32KBPS_CBR_0_20MS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.PCM_L16_16KHZ_MONO.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.SPEEX_16KHZ_16KBPS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.SBC_16KHZ_MONO_16KBPS_28BITPOOL_16NUMBLOCKS_8SUBBANDS_SNR.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$iflytek$ima$Ima$AudioFormat[AudioFormat.MSBC.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
