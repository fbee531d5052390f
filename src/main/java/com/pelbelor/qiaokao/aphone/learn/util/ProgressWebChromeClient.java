/*
 * A web chrome client that drives an optional progress bar from page-load progress and forwards
 * received page titles to an optional WebViewCallback. Both collaborators are supplied through
 * setters. When no bar is set, onProgressChanged returns without calling the superclass; when no
 * title listener is set, only the superclass handles the title.
 */
package com.pelbelor.qiaokao.aphone.learn.util;

import android.view.View;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewCallback;

public class ProgressWebChromeClient extends WebChromeClient {

    private ProgressBar progressBar;
    private WebViewCallback titleListener;

    public void setTitleListener(WebViewCallback listener) {
        titleListener = listener;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(progressBar == null){
            return;
        }
        // At 100 the bar is hidden. Any lower value first re-shows a hidden bar, so a new load
        // after a finished one makes it visible again; for example, 100 followed by 10 shows the
        // bar at 10.
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);//加载完成的时候需要隐藏
        } else {
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);//加载过程中更新进度
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleListener != null) {
            titleListener.setTitle(view, title);
        }
    }
}
