/*
 * Holds the prefix that marks a JavaScript prompt as a bridge call; WebViewBridgeManager assigns
 * it after construction.
 */
package app.webview.bridge;

public class JsCallbackConfig {

    public String prefix;

    public JsCallbackConfig(JsCallbackOptions options) {
    }
}
