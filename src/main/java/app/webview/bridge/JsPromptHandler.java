package app.webview.bridge;

import app.sdk.common.base.util.log.Logger2;

import android.webkit.JsPromptResult;

public class JsPromptHandler {
    public final WebViewBridgeManager manager;

    public JsPromptHandler(WebViewBridgeManager manager) {
        this.manager = manager;
    }

    public boolean handlePrompt(String message, String defaultValue, JsPromptResult result) {
        Logger2.d("WebViewComponentManager", "onJsPrompt()| message= " + message + ", defaultValue= "
                + defaultValue);

        String prefix = manager.callbackConfig.prefix;
        if (message.startsWith(prefix)) {
            try {
                String content = message.substring(prefix.length());
                h.a.e_2 jsonTokener = new h.a.e_2(content);
                h.a.a_2 messageContent = new h.a.a_2(jsonTokener);
                String serviceName = messageContent.a(0).toString();
                String messageData = messageContent.a(1).toString();
                String jsResult = "";
                if (manager.bridge != null) {
                    jsResult = manager.bridge.execute(serviceName, messageData, defaultValue);
                }
                Logger2.d("WebViewComponentManager", "web request end, result is " + jsResult);
                result.confirm(jsResult);
            } catch (h.a.b_2 e) {
                result.confirm("{ code: 'Error', message: 'Error' }");
                Logger2.d("WebViewComponentManager", "onJsPrompt error", e);
            }
            return true;
        }
        return false;
    }
}
