package com.pelbelor.ui.webview.b;

import android.os.Build;

import com.tencent.smtt.sdk.WebSettings;

/**
 * The settings every ComWebView starts with: JavaScript and DOM storage on, local files readable,
 * pages fitted to the screen width, cached pages used, and http scripts blocked in https pages
 * (http images and media still load).
 */
public class WebSettingsHelper {

    public static void applyDefaults(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // With overview mode, the page is laid out at its viewport width and zoomed out to fit the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        // setMixedContentMode exists from API 21 on; older versions keep their own handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
