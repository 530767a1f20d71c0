/*
 * Turns a JavaScript prompt whose message starts with the manager's prefix into a call on
 * manager.bridge, then answers the prompt with that call's result. Any other prompt is declined by
 * returning false, which lets ChromeClientWrapper pass it on.
 */
package app.webview.bridge;

import app.common.log.Logger2;

import android.webkit.JsPromptResult;

public class JsPromptHandler {
    public final WebViewBridgeManager manager;

    public JsPromptHandler(WebViewBridgeManager manager) {
        this.manager = manager;
    }

    public boolean handlePrompt(String message, String defaultValue, JsPromptResult result) {
        Logger2.d("WebViewComponentManager", "onJsPrompt()| message= " + message + ", defaultValue= "
                + defaultValue);

        // The rest of the message must be a JSON array with the service name at index 0 and the
        // data at index 1; for example, prefix + ["svc",{"a":1}] gives "svc" and {"a":1}.
        String prefix = manager.callbackConfig.prefix;
        if (message.startsWith(prefix)) {
            try {
                String content = message.substring(prefix.length());
                org.json.JSONTokener jsonTokener = new org.json.JSONTokener(content);
                org.json.JSONArray messageContent = new org.json.JSONArray(jsonTokener);
                String serviceName = messageContent.get(0).toString();
                String messageData = messageContent.get(1).toString();
                // Stays empty when no bridge is set, so the prompt is still confirmed, with an
                // empty string.
                String jsResult = "";
                if (manager.bridge != null) {
                    jsResult = manager.bridge.execute(serviceName, messageData, defaultValue);
                }
                Logger2.d("WebViewComponentManager", "web request end, result is " + jsResult);
                result.confirm(jsResult);
            } catch (org.json.JSONException e) {
                result.confirm("{ code: 'Error', message: 'Error' }");
                Logger2.d("WebViewComponentManager", "onJsPrompt error", e);
            }
            return true;
        }
        return false;
    }
}
