package com.iflytek.bluetooth_sdk.ima.protocol.ima.bean;

/**
 * Integer device features, sent by number like FeatureBooleanType and kept apart from its
 * numbers.
 */
public enum FeatureIntegerType {
    FM(100);

    private final int number;

    FeatureIntegerType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /**
     * Null for a number that is no integer feature.
     */
    public static FeatureIntegerType forNumber(int number) {
        for (FeatureIntegerType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return null;
    }
}
