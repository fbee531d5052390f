/*
 * Applies one fixed profile to the given WebSettings: scripting and script-opened windows, file,
 * DOM and app-cache storage, zoom, wide viewport with overview mode, geolocation, and the app's
 * own user agent. Nothing happens until apply is called.
 */
package com.pelbelor.qiaokao.aphone.common.ui.webview;

import android.content.Context;
import android.os.Build;

import com.tencent.smtt.sdk.WebSettings;

import zhl.common.request.UserAgentHelper;

public class WebSettingsConfigurator {
    private WebSettings settings;

    private Context context;

    public WebSettingsConfigurator(Context context, WebSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    public void apply(){
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUserAgentString(UserAgentHelper.getUserAgent(context));
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setLoadWithOverviewMode(true);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);

        // Long.MAX_VALUE sets no app-side limit on the app cache size.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from API 21, hence the guard. Compatibility mode lets
            // HTTPS pages load some HTTP resources.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
}
