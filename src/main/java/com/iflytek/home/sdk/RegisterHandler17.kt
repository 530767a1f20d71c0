/*
 * Accepts a bridge call and ignores it; the callback is never answered.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

/**
 * 注册 Bridge 处理器: 不做任何处理
 */
class RegisterHandler17 : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {}
}
