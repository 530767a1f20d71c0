/*
 * Data carrier for a device-side authentication request, holding a sign method, a random value,
 * product id, serial number and signature, with plain getters and setters and JSON names for the
 * multi-word fields.
 */
package com.iflytek.bluetooth_sdk.ima.auth.message;

import app.device2.SignMethod;
import app.json.core.annotation.JsonFieldName;

import androidx.annotation.Keep;

/**
 * 设备端认证请求数据
 */
@Keep
public class PeripheralAuthenticationInfo {

    /**
     * Multi-word fields map to snake_case JSON keys through the annotation, while rand and sign
     * carry no annotation.
     */
    @JsonFieldName(name = "sign_method")
    public SignMethod signMethod;
    public String rand;
    @JsonFieldName(name = "product_id")
    public String productId;
    @JsonFieldName(name = "serial_number")
    public String serialNumber;
    public String sign;

    /**
     * Stores each argument as given, with no null or format checks.
     */
    public  PeripheralAuthenticationInfo(SignMethod signMethod,String rand,String productId,String serialNumber,String sign) {
        this.signMethod = signMethod;
        this.rand = rand;
        this.productId = productId;
        this.serialNumber = serialNumber;
        this.sign = sign;
    }

    public String getProductId() {
        return productId;
    }

    public String getRand() {
        return rand;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getSign() {
        return sign;
    }

    public SignMethod getSignMethod() {
        return signMethod;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setRand(String rand) {
        this.rand = rand;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSignMethod(SignMethod signMethod) {
        this.signMethod = signMethod;
    }
}
