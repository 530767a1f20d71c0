package com.iflytek.bluetooth_sdk.ima.protocol.ima.bean;

/**
 * Boolean device features, sent by number as a GET_STATE count or a Setting key. Their numbers
 * must not meet FeatureIntegerType's: the parsers try this type first.
 */
public enum FeatureBooleanType {
    IR_ENABLED(1), OTA(2), A2DP_CONNECTED(3), DMA_ALIVE(4), DMA_SIGN_VERIFY(5);

    private final int number;

    FeatureBooleanType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Null for a number that is no boolean feature.
     */
    public static FeatureBooleanType forNumber(int number) {
        for (FeatureBooleanType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return null;
    }
}
