package com.pelbelor.ui.webview;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * A WebChromeClient whose two overrides only call the superclass, so title and progress events get
 * the default handling.
 */
public class DefaultWebChromeClient extends WebChromeClient {

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
    }
}
