/*
 * Starts recording for the page when microphone use is allowed and answers {"status":1}; without
 * the permission it starts nothing and answers {"status":0}.
 */
package com.iflytek.home.sdk

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.iflytek.home.sdk.record.Recorder
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

/**
 * 注册 Bridge 处理器: 开始录音
 *
 * @param webView
 */
class RegisterHandler15(private val webView: WebView) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        val jsonObject = JsonObject()
        // Before API 23 the permission is granted at install, so the check is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || webView.context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        ) {
            // stopRecording is called on any earlier recorder before the shared IFlyHome.recorder
            // field is overwritten with the new one.
            IFlyHome.recorder?.stopRecording()
            IFlyHome.recorder = Recorder(webView.context, webView)
            // The data callback is added before startRecording, so it is in place when recording
            // begins.
            IFlyHome.recorder?.addDataCallback(IFlyHome.recordDataCallback)
            IFlyHome.recorder?.startRecording()
            jsonObject.add("status", JsonPrimitive(1))
            function.onCallBack(jsonObject.toString())
        } else {
            //没有录音权限
            jsonObject.add("status", JsonPrimitive(0))
            function.onCallBack(jsonObject.toString())
        }
    }
}
