package com.kugou.kgmusicsdk;

import org.json.JSONObject;

/**
 * Stand-in for the third-party music SDK's result callback (RegisterHandler12).
 */
public interface IKGMusicHttpResp {

    void onFail(String errorMsg);

    void onSuccess(JSONObject json);
}
