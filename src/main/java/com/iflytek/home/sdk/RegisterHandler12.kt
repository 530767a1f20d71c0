/*
 * Takes mobile, verifyCode and userId from the bridge JSON and passes them to b_2.a().a together
 * with a Handler1 that wraps the JavaScript callback. Handler1 receives the failure text or
 * success JSON and posts a runnable carrying itself and that value onto the WebView, so the result
 * is handled on the UI thread.
 */
package com.iflytek.home.sdk

import a.h.b.b_2
import android.webkit.WebView
import com.google.gson.JsonParser
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction
import com.kugou.kgmusicsdk.IKGMusicHttpResp
import org.json.JSONObject

/**
 * 注册 Bridge 处理器: 用手机号、验证码和用户 ID 调用 SDK 接口, 结果回到 WebView 线程处理
 *
 * @param webView
 */
class RegisterHandler12(private val webView: WebView) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        val jsonParser = JsonParser()
        val jsonObject = jsonParser.parse(data).asJsonObject
        val mobile = jsonObject.get("mobile").asString
        val verifyCode = jsonObject.get("verifyCode").asString
        val userId = jsonObject.get("userId").asString
        // The raw CallBackFunction is not answered here; it travels inside Handler1 and is reached
        // by the runnables through that object.
        b_2.a().a(
            mobile,
            verifyCode,
            userId,
            Handler1(function)
        )
    }

    /**
     * Inner so it can reach the outer webView, and it keeps the callback as a property for the
     * posted runnables to use.
     */
    inner class Handler1(val function: CallBackFunction) : IKGMusicHttpResp {
        override fun onFail(errorMsg: String) {
            webView.post(
                OnFailRunnable(
                    this@Handler1,
                    errorMsg
                )
            )

        }

        /**
         * json may be null and is forwarded unchanged.
         */
        override fun onSuccess(json: JSONObject?) {
            webView.post(
                OnSuccessRunnable(this@Handler1, json)
            )
        }
    }
}
