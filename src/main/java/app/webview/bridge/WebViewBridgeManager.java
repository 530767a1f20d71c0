/*
 * Connects a WebView to a ComponentsManager so that page scripts can reach registered components
 * through prompt messages. The constructor sets the callback prefix and attaches promptHandler to
 * the view's ChromeClientWrapper when the view is the wrapped type, installing a new wrapper if it
 * has none. It then creates bridge, and registerComponent adds components to it afterwards.
 */
package app.webview.bridge;

import app.common.log.Logger2;
import app.component.Component;
import app.component.ComponentsManager;
import com.iflytek.voiceplatform.webview.WrappedWebView;

import android.webkit.WebView;

public class WebViewBridgeManager {
    public final WebView webView;
    public ComponentsManager bridge;
    public JsCallbackConfig callbackConfig;

    /**
     * Built during field initialization, before the constructor body runs, so it exists when the
     * constructor hands it to the chrome client. It reads callbackConfig and bridge only when a
     * prompt arrives.
     */
    public JsPromptHandler promptHandler = new JsPromptHandler(this);

    public WebViewBridgeManager(WebView webView) {
        this.webView = webView;
        callbackConfig = new JsCallbackConfig(null);
        callbackConfig.prefix = "ysvp_sdk_js_callback:";
        if (this.webView instanceof WrappedWebView) {
            ChromeClientWrapper chromeClient = ((WrappedWebView) this.webView).getChromeClientWrapper();
            // A wrapped view without a wrapper gets a fresh one with no delegate, so all other
            // callbacks keep their default behaviour.
            if (chromeClient == null) {
                chromeClient = new ChromeClientWrapper();
                this.webView.setWebChromeClient(chromeClient);
            }
            chromeClient.promptHandler = promptHandler;
        } else {
            // Plain WebViews get no prompt hook, so their prompts are never routed to bridge.
            Logger2.i("WebViewComponentManager", "initView()| not VPWebView, do nothing");
        }

        // Created last, after the prompt hook is in place.
        bridge = new ComponentsManager(this.webView.getContext(), this);
    }

    public void registerComponent(String name, Component component) {
        Logger2.d("WebViewComponentManager", "registerComponents, serviceName is: " + name);
        // Relies on bridge, which the constructor always sets.
        bridge.services.put(name, component);
    }

}
