package com.pelbelor.qiaokao.aphone.common.ui.webview;

import com.tencent.smtt.sdk.WebView;

/**
 * Hooks the hosting screen implements. JsBridge posts its calls through the WebView, so they
 * arrive on the UI thread.
 */
public interface WebViewCallback {
    /**
     * 当前页完全加载完成后调用
     * @param url
     */
    void onPageFinished(WebView webView, String url);

    /**
     * 设置标题
     * @param title
     */
    void setTitle(WebView webView, String title);

    /**
     * 截获js设置右侧按钮
     * @param text
     * @param name
     */
    void setRightButton(WebView webView, String text, String name);

    /**
     * JsBridge.addRightTitle calls this with the page's text and name.
     */
    void setRightTitle(WebView webView, String text, String name);

    /**
     * 设置通知标识
     * @param name
     */
    void setNotifyTag(WebView webView, String name);

    /**
     * 标题栏是否显示
     * @param show
     */
    void setTitleBarVisible(WebView webView, boolean show);
}
