/*
 * Opens a new page for a URL sent by the bridge: it stores a RequestConfig in
 * IFlyHome.tagConfigMap under a freshly generated tag, then asks the callback to open a page for
 * that tag, passing an optional noBack setting as JSON.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.IFlyHomeCallback
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction
import com.iflytek.home.sdk.webview.RequestConfig
import org.json.JSONObject

/**
 * 注册 Bridge 处理器: 打开新的 URL 地址。
 *
 * @param callback
 */
class RegisterHandler3(private val callback: IFlyHomeCallback) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        val tag = IFlyHome.generateTag()
        val requestConfig =
            RequestConfig()
        val json = JSONObject(data)
        requestConfig.type = "url"
        requestConfig.url = json.getString("url")
        var hasToken = false
        // A missing or non-boolean sendToken leaves hasToken false.
        try {
            hasToken = json.getBoolean("sendToken")
        } catch (e: Exception) {
        }
        requestConfig.sendToken = hasToken
        IFlyHome.tagConfigMap[tag] = requestConfig
        // Stays null when the request has no noBack key, and null is then passed to openNewPage.
        var defaultBackJSON: JSONObject? = null
        if (json.has("noBack")) {
            defaultBackJSON = JSONObject()
            var backAble = 0
            try {
                // Values org.json cannot read as an int fall back to 0; for example "noBack":true
                // gives {"noBack":0}, while "noBack":"1" is coerced to 1.
                backAble = json.getInt("noBack")
            } catch (e: Exception) {
            }
            defaultBackJSON.put("noBack", backAble)
        }
        callback.openNewPage(tag, defaultBackJSON?.toString())
    }
}
