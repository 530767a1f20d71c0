/*
 * Reports a failed account authorization to the AuthResultCallback stored for this wrapper's
 * WebView; when none is stored nothing happens.
 */
package com.iflytek.home.sdk

import com.google.gson.JsonParser
import com.iflytek.home.sdk.callback.AuthResultCallback
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction
import com.iflytek.home.sdk.webview.WebViewWrapper

/**
 * 注册 Bridge 处理器: 帐号授权失败回调
 *
 * @param wrapper
 */
class RegisterHandler6(private val wrapper: WebViewWrapper) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        val authResultCallback: AuthResultCallback? =
            IFlyHome.authResultCallbackMap[wrapper.webView]
        // The safe call skips evaluating its argument when there is no callback, so data is parsed
        // only if one exists; re-serializing passes Gson's compact form, e.g. { "code" : 1 }
        // becomes {"code":1}.
        authResultCallback?.onFailed(JsonParser().parse(data).asJsonObject.toString())
    }
}
