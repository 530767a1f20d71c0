/*
 * Opens a URL from the bridge JSON in an external browser through a system chooser, accepting only
 * http and https links, and answers the page with an empty JSON object once the chooser has been
 * started.
 */
package com.iflytek.home.sdk

import android.content.Intent
import android.net.Uri
import com.google.gson.JsonParser
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

/**
 * 注册 Bridge 处理器: 系统浏览器打开
 *
 */
class RegisterHandler13 : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        val jsonParser = JsonParser()
        val jsonObject = jsonParser.parse(data).asJsonObject
        val url = jsonObject.get("url").asString
        val uri = Uri.parse(url)
        // Lowercased so "HTTPS" passes too; a URL without a scheme gives null, fails the check,
        // and returns without answering the callback.
        val scheme = uri.scheme?.lowercase()
        if (scheme != "http" && scheme != "https") return
        // With no live context the call also ends silently and the callback is not answered.
        val context = IFlyHome.softReference?.get() ?: return
        val action = Intent()
        action.action = "android.intent.action.VIEW"
        action.addCategory(Intent.CATEGORY_BROWSABLE)
        action.data = uri
        val chooser =
            Intent.createChooser(action, "从浏览器打开")
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
        function.onCallBack("{}")
    }
}
