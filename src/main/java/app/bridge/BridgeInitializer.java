/*
 * Holds a JsBridge as a Component, but its onAttach body is empty, so attaching to a
 * WebViewBridgeManager does nothing here.
 */
package app.bridge;

import android.content.Context;
import app.component.Component;
import app.webview.bridge.WebViewBridgeManager;

public class BridgeInitializer implements Component {

  public JsBridge bridge;

  public BridgeInitializer(JsBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void onAttach(Context context, WebViewBridgeManager webViewBridgeManager) {

  }
}
