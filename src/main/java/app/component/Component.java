package app.component;

import android.content.Context;
import app.webview.bridge.WebViewBridgeManager;

/**
 * A service the page reaches by name. ComponentsManager loads only classes that are both a
 * Component and a BridgeInitializer, and attaches each once.
 */
public interface Component {

    void onAttach(Context context, WebViewBridgeManager manager);
}
