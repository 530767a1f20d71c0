/*
 * Reports a successful account authorization to the AuthResultCallback stored in
 * IFlyHome.authResultCallbackMap for this wrapper's WebView; if none is stored nothing happens.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.AuthResultCallback
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction
import com.iflytek.home.sdk.webview.WebViewWrapper

/**
 * 注册 Bridge 处理器: 帐号授权成功回调
 *
 * @param wrapper
 */
class RegisterHandler5(private val wrapper: WebViewWrapper) : BridgeHandler {

    /**
     * The incoming data is unused and the JavaScript callback is not answered.
     */
    override fun handler(data: String?, function: CallBackFunction) {
        val authResultCallback: AuthResultCallback? =
            IFlyHome.authResultCallbackMap[wrapper.webView]
        authResultCallback?.onSuccess()
    }
}
