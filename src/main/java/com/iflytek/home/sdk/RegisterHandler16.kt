/*
 * Calls stopRecording on the shared recorder if one exists and answers {"status":1} in every case,
 * even when there is no recorder.
 */
package com.iflytek.home.sdk

import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

/**
 * 注册 Bridge 处理器: 停止录音
 */
class RegisterHandler16 : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        val jsonObject = JsonObject()
        jsonObject.add("status", JsonPrimitive(1))
        IFlyHome.recorder?.stopRecording()
        function.onCallBack(jsonObject.toString())
    }
}
