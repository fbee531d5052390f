/*
 * A Tencent X5 WebView client that sends link clicks inside or outside the app, runs page scripts
 * when loading finishes, and swaps the WebView for an error layout when a load fails. Load errors
 * build the error view once and put it in the WebView's slot in the parent. That view has back and
 * reload buttons that use the activity, back-button flag and retry URL set on this client. The
 * activity and flag are read only when the error view is first built, so they must be set before
 * the first error. The retry URL is read when reload is clicked.
 */
package com.pelbelor.qiaokao.aphone.learn.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebViewClient;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewCallback;
import com.pelbelor.qiaokao.aphone.learn.ui.MathQuestionWebView;

import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;

public class ErrorWebViewClient extends WebViewClient {

    private Context context;

    /**
     * Built lazily on the first load error and then reused, so later errors only toggle
     * visibility.
     */
    private View errorView;

    private WebViewCallback pageCallback;

    /**
     * An empty or null value makes the reload button do nothing except record the click.
     */
    private String retryUrl;

    private boolean showBackButton = true;

    private BaseActivity activity;

    /**
     * Set from the first page that finishes loading and never reset; later pages get the user info
     * only when their origin matches it.
     */
    private String trustedOrigin;

    public ErrorWebViewClient(Context context) {
        this.context = context;
    }

    public void setPageCallback(WebViewCallback pageCallback) {
        this.pageCallback = pageCallback;
    }

    public void setRetryUrl(String retryUrl) {
        this.retryUrl = retryUrl;
    }

    public void setShowBackButton(boolean showBack){
        this.showBackButton = showBack;
    }

    public void setActivity(BaseActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // mailto, geo and tel links go to whatever app handles them; if no app can, the exception
        // is printed and the click is swallowed.
        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (CommonWebViewClient.isSameHost(view, url)) {
            view.loadUrl(url);
        } else {
            // A foreign page opens outside the app, away from the bridge that this view gives pages.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returning true in every branch stops the WebView from loading the URL itself, so
        // same-host pages load only through the explicit loadUrl above.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        if (pageCallback != null) {
            pageCallback.onPageFinished(view, url);
        }
        // Passes document.title back through the page's zhlWebView object after every finished
        // load.
        view.loadUrl("javascript:zhlWebView.setTitle(document.title)");
        Uri pageUri = Uri.parse(url == null ? "" : url);
        String origin = pageUri.getScheme() + "://" + pageUri.getHost();
        if (trustedOrigin == null) {
            trustedOrigin = origin;
        }
        if (App.getUserInfo() != null && origin.equals(trustedOrigin)) {
            // The user object is serialized with Gson and quoted, so the page's getAppUserInfo
            // receives it as one JSON string argument.
            view.evaluateJavascript("getAppUserInfo(" + JSONObject.quote(JsonHp.getGson().toJson(App.getUserInfo())) + ")", null);
        }

    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
        showErrorView(webView);
    }

    private void showErrorView(final WebView webView) {
        if (errorView == null) {
            errorView = View.inflate(context, R.layout.common_webview_error, null);
            ViewGroup parent = (ViewGroup) webView.getParent();
            int layoutIndex = 0;
            // Finds the WebView's index so the error view is inserted in the same slot with the
            // same layout params; if no match is found the index stays 0.
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) == webView) {
                    layoutIndex = i;
                    break;
                }
            }
            parent.addView(errorView, layoutIndex, webView.getLayoutParams());
            Button backButton = errorView.findViewById(R.id.btn_back);
            Button reloadButton = errorView.findViewById(R.id.btn_reload);
            // INVISIBLE rather than GONE keeps the back button's space in the layout.
            if(activity != null && showBackButton){
                backButton.setVisibility(View.VISIBLE);
            }else{
                backButton.setVisibility(View.INVISIBLE);
            }


            errorView.setVisibility(View.GONE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // With an activity set, back closes the whole screen instead of stepping back
                    // in the WebView history.
                    if(activity != null){
                        activity.finish();
                    }else {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // Shows the WebView again before loading, so the error view stays hidden
                    // unless this load fails too.
                    if (!TextUtils.isEmpty(retryUrl)) {
                        webView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        ((MathQuestionWebView) webView).loadPageWithCookie(retryUrl);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }
}
