/*
 * Runnable that loads a prepared javascript: URL into the notifier's WebView when it runs;
 * JsNotifier posts it through MainHandler.
 */
package app.bridge;

public class LoadUrlTask implements Runnable {

  public final JsNotifier notifier;

  public final String script;

  public LoadUrlTask(JsNotifier notifier, String script) {
    this.notifier = notifier;
    this.script = script;
  }

  @Override
  public void run() {
    notifier.webView.loadUrl(script);
  }
}
