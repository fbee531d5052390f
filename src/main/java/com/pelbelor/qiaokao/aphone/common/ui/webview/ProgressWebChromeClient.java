/*
 * Drives an optional progress bar from page-load progress, and keeps a WebViewCallback for title
 * events. At 100 the bar is hidden; any lower value shows it and sets its level, so the bar
 * reappears when the next load starts.
 */
package com.pelbelor.qiaokao.aphone.common.ui.webview;

import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ProgressWebChromeClient extends WebChromeClient {
    private ProgressBar progressBar;
    private WebViewCallback callback;

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        // Without a bar the method returns before calling super.
        if(null == progressBar){
            return;
        }

        // E.g. 40 shows the bar at 40, while 100 hides it.
        if(i == 100){
            progressBar.setVisibility(View.GONE);
        }else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(i);
        }
        super.onProgressChanged(webView, i);
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        if(callback != null){
        }
    }

}
