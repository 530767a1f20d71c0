/*
 * Options type passed to JsCallbackConfig's constructor, which WebViewBridgeManager calls with
 * null.
 */
package app.webview.bridge;

public class JsCallbackOptions {
}
