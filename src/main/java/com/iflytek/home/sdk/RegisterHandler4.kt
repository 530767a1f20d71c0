/*
 * Closes the current page through the callback on any bridge call; the data is ignored and the
 * JavaScript callback is not answered.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.IFlyHomeCallback
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

/**
 * 注册 Bridge 处理器: 关闭当前页面
 *
 * @param callback
 */
class RegisterHandler4(private val callback: IFlyHomeCallback) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        callback.closePage()
    }
}
