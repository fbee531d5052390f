/*
 * WebView client that steers navigation, feeds page data to the page after each load and shows a
 * retry screen on load errors. Mail, map and phone links, and links to hosts other than the
 * current page's, go to system activities. Same-host links load in place. After every page
 * finishes, the page is asked to set its title, and user info is pushed to pages whose origin
 * matches the first page this client finished. The setters must run before the first error,
 * because the error view reads them once when it is built and is then reused.
 */
package com.pelbelor.qiaokao.aphone.common.ui.webview;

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

import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;

public class CommonWebViewClient extends WebViewClient {
    private WebViewCallback callback;
    private String reloadUrl;
    private Context context;
    private View errorView;
    private boolean backButtonEnabled = true;
    private BaseActivity activity;
    private String trustedOrigin;

    public CommonWebViewClient(Context context){
        this.context = context;
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    public void setReloadUrl(String reloadUrl) {
        this.reloadUrl = reloadUrl;
    }

    public void setBackButtonEnabled(boolean backButtonEnabled) {
        this.backButtonEnabled = backButtonEnabled;
    }

    public void setActivity(BaseActivity activity){
        this.activity= activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // These schemes go to whatever app handles them. If no handler exists, the error is only
        // logged.
        if(url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")){
           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
           try {
               context.startActivity(intent);
           } catch (ActivityNotFoundException e) {
               e.printStackTrace();
           }
        }else if(isSameHost(view, url)){
            view.loadUrl(url);
        }else{
            // A foreign page opens outside the app, away from the bridge that this view gives pages.
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returning true for every URL stops the WebView from navigating by itself, so same-host
        // pages load only through the explicit loadUrl above.
        return true;
    }

    /** Whether url is on the host of the page the view shows. */
    public static boolean isSameHost(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        // Hosts are compared case-insensitively. A null current URL, or a url with no host (for
        // example "tel:" or a relative path), gives false.
        return view.getUrl() != null && host != null && host.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost());
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if(callback != null){
            callback.onPageFinished(webView, url);
        }
        // 获取H5页面的标题并设置
        webView.loadUrl("javascript:setTitle(document.title)");
        Uri pageUri = Uri.parse(url == null ? "" : url);
        String origin = pageUri.getScheme() + "://" + pageUri.getHost();
        // The first finished page fixes the origin for the life of this client, and later pages
        // from other origins never get user info.
        if (trustedOrigin == null) {
            trustedOrigin = origin;
        }
        if(App.getUserInfo() != null && origin.equals(trustedOrigin)){
            // JSONObject.quote turns the Gson JSON into a JavaScript string literal, so
            // getAppUserInfo receives a string, not an object.
            webView.evaluateJavascript("getAppUserInfo(" + JSONObject.quote(JsonHp.getGson().toJson(App.getUserInfo())) + ")", null);
        }
    }


    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
        showErrorView(webView);
    }

    private void showErrorView(final WebView webView) {
        // Built on the first error only. Later errors just show it again.
        if(errorView == null){
            errorView =  View.inflate(context, R.layout.common_webview_error,null);
            ViewGroup parent = (ViewGroup)webView.getParent();
            int index = 0;
            // Inserting at the WebView's own index, with its layout params, puts the error view in
            // the same slot. If the WebView is not found, the index stays 0.
            for(int i = 0; i < parent.getChildCount(); i++){
                if(parent.getChildAt(i) == webView){
                    index = i;
                    break;
                }
            }
            parent.addView(errorView, index, webView.getLayoutParams());
            Button btnBack = (Button)errorView.findViewById(R.id.btn_back);
            Button btnReload = (Button)errorView.findViewById(R.id.btn_reload);
            // This is decided once, when the view is built. INVISIBLE keeps the button's space in
            // the layout.
            if(activity != null && backButtonEnabled){
                btnBack.setVisibility(View.VISIBLE);
            }else{
                btnBack.setVisibility(View.INVISIBLE);
            }
            errorView.setVisibility(View.GONE);
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Finishing the activity takes priority over going back in history.
                    if(activity != null){
                        activity.finish();
                    }else if(webView.canGoBack()){
                        webView.goBack();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            btnReload.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // With no reload URL, the click is only tracked. The cast requires the view to
                    // be a CommonWebView.
                    if(!TextUtils.isEmpty(reloadUrl)){
                        webView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        ((CommonWebView)webView).loadPageWithCookie(reloadUrl);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Runs on every error, including errors after the view has been built.
        errorView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
    }

}
