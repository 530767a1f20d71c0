/*
 * On Android 6.0 and later, asks the user for the microphone permission when it is not yet
 * granted; the request is made only if the WebView's context is an Activity, and the JavaScript
 * callback is never answered.
 */
package com.iflytek.home.sdk

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

/**
 * 注册 Bridge 处理器: 去申请麦克风权限
 *
 * @param webView
 */
class RegisterHandler14(private val webView: WebView) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        // Below API 23 permissions are granted at install time, so nothing needs asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //如果没有录音权限
            if (webView.context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                val context = webView.context
                if (context is Activity) {
                    // The outcome arrives in the Activity's onRequestPermissionsResult with
                    // request code 1000, not in this handler.
                    context.requestPermissions(
                        arrayOf(Manifest.permission.RECORD_AUDIO),
                        1000
                    )
                }
            }
        }
    }
}
