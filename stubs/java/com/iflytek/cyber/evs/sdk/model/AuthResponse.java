/*
 * Stands in for the vendor speech SDK's token bean (com.iflytek.cyber.evs.sdk.model.AuthResponse): the OAuth
 * token reply as fastjson reads and writes it (DeviceAuthAgent parses the server's reply into it and stores
 * toJSONString(); AuthDelegate reads it back).
 */
package com.iflytek.cyber.evs.sdk.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

public class AuthResponse {
    private String accessToken;

    @JSONField(name = "access_token")
    public String getAccessToken() {
        return accessToken;
    }

    @JSONField(name = "access_token")
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String toJSONString() {
        return JSON.toJSONString(this);
    }
}
