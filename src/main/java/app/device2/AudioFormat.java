package app.device2;

/**
 * Numbers equal ordinals. The order matters: the data gateway builds its Opus decoder for ordinal 2,
 * OPUS_16KHZ_16KBPS_CBR_0_20MS, the format that START_SPEECH announces.
 */
public enum AudioFormat implements a.f.c.n.a_2 {
    PCM_L16_16KHZ_MONO(0),
    OPUS_16KHZ_32KBPS_CBR_0_20MS(1),
    OPUS_16KHZ_16KBPS_CBR_0_20MS(2),
    SPEEX_16KHZ_16KBPS(3),
    SBC_16KHZ_MONO_16KBPS_28BITPOOL_16NUMBLOCKS_8SUBBANDS_SNR(4),
    MSBC(5),
    UNRECOGNIZED(-1);

    public final int value;

    AudioFormat(int value) {
        this.value = value;
    }

    /**
     * Unknown numbers, including -1, give null.
     */
    public static AudioFormat forNumber(int number) {
        return number >= 0 && number < UNRECOGNIZED.ordinal() ? values()[number] : null;
    }
}
