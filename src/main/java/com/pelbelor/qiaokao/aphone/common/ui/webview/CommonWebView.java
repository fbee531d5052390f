/*
 * A Tencent X5 WebView subclass that sets itself up on construction: a page client, configured
 * settings, a chrome client that drives an optional thin progress bar, and a JsBridge exposed to
 * page scripts as zhlWebView. The owning BaseActivity must be set before loadPageWithCookie. That
 * method writes the access token into a cookie, appends a business_id query parameter and loads
 * the page with a bearer Authorization header. setProgressWebViewListener passes one callback to
 * the bridge and both clients, and onActivityResult forwards payment results to the bridge's
 * recharge manager.
 */
package com.pelbelor.qiaokao.aphone.common.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;

/**
 * Desc:通用web组件
 */

public class CommonWebView extends WebView{


    private JsBridge jsBridge;
    private CommonWebViewClient webClient;
    private BaseActivity activity;
    /**
     * Extra request headers sent by loadPageWithCookie. They are filled once in initWebView with
     * the token current at construction, so a later token change does not reach this map.
     */
    private Map<String,String> headers=new HashMap<>();
    /**
     * Checked only inside initWebView during construction; nothing here changes it afterwards.
     */
    private boolean progressBarEnabled=true;
    private ProgressWebChromeClient chromeClient;
    private WebViewCallback  progressListener;

    public CommonWebView(Context context) {
        this(context, null);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Every constructor ends here, so every instance runs initWebView.
     */
    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView(context);
    }

    /**
     * Also passed to the page client when it exists; loadPageWithCookie throws unless this was
     * called first.
     */
    public void setBaseActivity(BaseActivity activity){
        this.activity=activity;
        if (webClient!=null){
            webClient.setActivity(activity);
        }
    }

    /**
     * Stored here and handed to the bridge and both clients, each guarded in case it has not been
     * created.
     */
    public void setProgressWebViewListener(WebViewCallback progressWebViewListener) {
        this.progressListener = progressWebViewListener;
        if (jsBridge!=null){
            jsBridge.setCallback(progressWebViewListener);
        }
        if (chromeClient!=null){
            chromeClient.setCallback(progressWebViewListener);
        }

        if (webClient!=null){
            webClient.setCallback(progressWebViewListener);
        }
    }

    /**
     * 初始化webview
     */
    private void initWebView(Context context) {
        webClient = new CommonWebViewClient(context);
        setWebViewClient(webClient);
        WebSettingsConfigurator configurator=new WebSettingsConfigurator(context,getSettings());
        configurator.apply();
        chromeClient = new ProgressWebChromeClient();
        if (progressBarEnabled){
            ProgressBar progressBar = createProgressBar(context);
            chromeClient.setProgressBar(progressBar);
        }
        setWebChromeClient(chromeClient);
        getView().setClickable(true);
        // Casts the constructing Context, so the view must be created with a BaseActivity context
        // or this throws ClassCastException.
        jsBridge = new JsBridge((BaseActivity) context,this);
        addJavascriptInterface(jsBridge, "zhlWebView");
        headers.put("Authorization","bearer "+ App.getToken().access_token);
        // The X5 extension can be null, so the scrollbar setting is applied only when it exists.
        if (getX5WebViewExtension() != null) {
            this.getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
    }

    private ProgressBar createProgressBar(Context context) {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = DisplayUtils.dp2px(context,2);
        // AbsoluteLayout params at (0,0) with full width and a 2dp height pin the bar to the top
        // edge of the web view.
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height,0, 0);
        progressBar.setLayoutParams(params);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context,R.drawable.webview_progress));
        CommonWebView.this.addView(progressBar);
        return progressBar;
    }



    @Override
    public void onResume() {
        super.onResume();
        //通知页面WebView已恢复
        loadUrl("javascript:onWebViewResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public void loadPageWithCookie(String url){
        // Fails fast with an unchecked exception when no activity has been set.
        if (activity==null){
            throw new RuntimeException("请配置webview相关联的activity");
        }
        syncCookie(getContext(),url);
        // Picks ? or & so business_id joins any existing query, e.g. a.html?x=1 becomes
        // a.html?x=1&business_id=100020.
        if (url.contains("?")){
            url=url+"&business_id=100020";
        }else {
            url=url+"?business_id=100020";
        }
        loadUrl(url,headers);
        if (webClient!=null){
            // The reload URL kept by the client already includes business_id.
            webClient.setReloadUrl(url);
        }
    }

    private void syncCookie(Context context, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = "token="+App.getToken().access_token;
        try{
            CookieSyncManager.createInstance(context).startSync();
            cookieManager.setAcceptCookie(true);
            String oldCookie= cookieManager.getCookie(url);
            // Skips the rewrite when the stored cookie already equals the token cookie, compared
            // both raw and URL-decoded.
            if (!TextUtils.isEmpty(oldCookie)&&(oldCookie.equals(cookies)||URLDecoder.decode(oldCookie,"utf-8").equals(cookies)))
                return;
            // Otherwise clears every cookie, not only this host's, then sets just the token cookie
            // for the URL's host.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DisplayUtils.getHost(url),cookies);
            CookieSyncManager.getInstance().sync();
        }catch (Exception e){
            // On any exception, such as the decode failing, the same clear-and-set runs without
            // the equality check.
            e.printStackTrace();
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DisplayUtils.getHost(url),cookies);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Passes the flag to the page client as its back-button setting.
     */
    public void setNeedOnErrorExit(boolean needOnErrorExit){
        if (webClient!=null){
            webClient.setBackButtonEnabled(needOnErrorExit);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards only when the bridge has a recharge manager; otherwise the result is dropped.
        if (jsBridge!=null&&jsBridge.rechargeManager!=null){
            jsBridge.rechargeManager.onPayActivityResult(requestCode,resultCode,data);
        }
    }

}
