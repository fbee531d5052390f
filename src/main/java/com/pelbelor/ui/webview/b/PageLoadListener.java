/*
 * Page-load completion callback whose onPageFinished does nothing unless overridden.
 */
package com.pelbelor.ui.webview.b;

import com.tencent.smtt.sdk.WebView;

/**
 * 页面加载监听
 */
public class PageLoadListener {

    public void onPageFinished(WebView webView, String lastUrl){

    }

}
