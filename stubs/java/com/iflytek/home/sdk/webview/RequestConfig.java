package com.iflytek.home.sdk.webview;

/**
 * Stand-in for the vendor home SDK's page request: what IFlyHome.register loads for a tag.
 */
public class RequestConfig {

    public String type;
    public String url;
    public boolean sendToken;
}
