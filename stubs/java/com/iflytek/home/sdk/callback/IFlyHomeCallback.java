package com.iflytek.home.sdk.callback;

/**
 * Stand-in for the vendor home SDK's page callback: the SDK reports a page's title, asks the app
 * to open a new page for a tag (RegisterHandler3) and to close the page (RegisterHandler4, 18).
 */
public abstract class IFlyHomeCallback {

    public void updateTitle(String title) {
    }

    public abstract void openNewPage(String tag, String config);

    public abstract void closePage();
}
