/*
 * Hosts the math question pages in an X5 WebView. The constructor reads the progress-bar
 * attribute, installs an error-handling page client, applies the web settings and a progress
 * chrome client, builds an Authorization header from the current OAuth token, and subscribes the
 * view to EventBus until destroy. Callers must set the base activity before loadPageWithCookie,
 * and should call createJsBridge before setProgressWebViewListener so the bridge also receives the
 * listener. Pages are loaded with a token cookie plus that header. Payment and display events from
 * the bus become JavaScript calls or title-bar changes on the main thread.
 */
package com.pelbelor.qiaokao.aphone.learn.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.event.PaymentEvent;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebSettingsConfigurator;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewCallback;
import com.pelbelor.qiaokao.aphone.learn.event.DisplayItem;
import com.pelbelor.qiaokao.aphone.learn.util.ErrorWebViewClient;
import com.pelbelor.qiaokao.aphone.learn.util.ProgressWebChromeClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.DisplayUtils;

public class MathQuestionWebView extends WebView {
    private Context context;

    /**
     * Error-page client; it receives the activity, the page callback and the retry URL through
     * this view's setters.
     */
    private ErrorWebViewClient pageClient;

    private ProgressWebChromeClient chromeClient;

    private WebViewCallback progressListener;

    private BaseActivity baseActivity;

    private MathQuestionJsBridge jsBridge;

    private boolean showProgressBar = false;

    // 额外请求头
    private Map<String, String> extraHeaders = new HashMap<>();

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        if (pageClient != null)
            pageClient.setActivity(baseActivity);
    }

    public MathQuestionWebView(Context context) {
        this(context, null);
    }

    public MathQuestionWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MathQuestionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonWebView);
        // Reads index 0 of the CommonWebView styleable, defaulting to true when the attribute is
        // absent, which overrides the field's false initializer.
        showProgressBar = a.getBoolean(0, true);
        a.recycle();
        this.context = context;
        // Must come after the attribute is read, because initWebView decides from showProgressBar
        // whether to create the bar.
        initWebView(context);
    }

    /**
     * 创建js桥对象
     * 注：每个webview最多创建一个js桥，所以如果一个activity存在两个WebView，
     * 需要对所有JavascriptInterface统一管理,接口名唯一
     */
    public void createJsBridge(String mathQuestionInfo, int courseType, int moduleId, String[] questionGuids, int resultType) {
        // The view's context is cast to BaseActivity, so this throws ClassCastException unless the
        // view was created with a BaseActivity. Pages reach the bridge through the global name
        // registered here.
        jsBridge = new MathQuestionJsBridge((BaseActivity) context, this, mathQuestionInfo, courseType, moduleId, questionGuids, resultType);
        addJavascriptInterface(jsBridge, "zhlWebView");
    }

    /**
     * 进度条监听
     */
    public void setProgressWebViewListener(WebViewCallback progressListener) {
        this.progressListener = progressListener;
        // A bridge created after this call is not given the listener, so the order of the two
        // calls matters.
        if (jsBridge != null)
            jsBridge.setWebViewListener(progressListener);
        if (chromeClient != null) {
            chromeClient.setTitleListener(progressListener);
        }
        if (pageClient != null) {
            pageClient.setPageCallback(progressListener);
        }
    }

    /**
     * 初始化WebViewclient
     */
    private void initWebView(Context context) {
        // Every constructor path reaches here, so each instance subscribes once, and destroy
        // unsubscribes it.
        EventBus.getDefault().register(this);
        pageClient = new ErrorWebViewClient(context);
        setWebViewClient(pageClient);
        final WebSettingsConfigurator configurator = new WebSettingsConfigurator(context, getSettings());
        configurator.apply();

        chromeClient = new ProgressWebChromeClient();
        if (showProgressBar) {
            chromeClient.setProgressBar(createProgressBar(context));
        }
        setWebChromeClient(chromeClient);
        getView().setClickable(true);

        // The header is built once at construction, so the token at that moment is the one sent on
        // later page loads.
        extraHeaders.put("Authorization", "bearer " + OauthApplicationLike.getToken().access_token);

        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }
    }

    /**
     * 创建进度条
     */
    private ProgressBar createProgressBar(Context context) {
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The bar is 2dp tall, spans the full width at the top-left of the view, and is added as a
        // child of the web view.
        int height = DisplayUtils.dp2px(context, 2f);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0);
        progressBar.setLayoutParams(params);
        progressBar.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.webview_progress));
        addView(progressBar);
        return progressBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the page it is visible again by calling its onWebViewResume function.
        loadUrl("javascript:onWebViewResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void destroy() {
        super.destroy();
        try {
            // Unsubscribing is wrapped so that a failure here is printed instead of thrown out of
            // destroy.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载网页可携带用户信息
     */
    public void loadPageWithCookie(final String url) {
        // Fails fast without an activity, because the page client and bridge rely on it.
        if (baseActivity == null) {
            throw new RuntimeException("请配置webview相关联的activity");
        }
        // Cookies are synced before the load so that the first request already carries the token.
        syncCookies(getContext(), url);
        loadUrl(url, extraHeaders);

        if (pageClient != null) {
            // The URL is stored so the error page can reload it.
            pageClient.setRetryUrl(url);
        }
    }

    /**
     * 同步url信息
     */
    private void syncCookies(Context appContext, String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String value = "token=" + App.getToken().access_token;
        try {
            CookieSyncManager.createInstance(appContext).startSync();
            cookieManager.setAcceptCookie(true);
            String csfr = cookieManager.getCookie(url);
            // The method returns early when the stored cookie string equals "token=<access
            // token>", either raw or after URL-decoding. For example, "token=abc" with token abc
            // returns, but "token=abc; x=1" does not match and leads to a full reset.
            if (!TextUtils.isEmpty(csfr)) {
                if (csfr.equals(value) ||
                        URLDecoder.decode(csfr, "utf-8").equals(value)) {
                    return;
                }
            }
            // Every cookie is cleared and only the token is set for the URL's host.
            cookieManager.removeSessionCookie();
            // 请注意，这里删除的cookie可能会比较多
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DisplayUtils.getHost(url), value);
            CookieSyncManager.getInstance().sync();
        } catch (Exception ex) {
            ex.printStackTrace();
            cookieManager.removeSessionCookie();
            // 请注意，这里删除的cookie可能会比较多
            cookieManager.removeAllCookie();
            cookieManager.setCookie(DisplayUtils.getHost(url), value);
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    public void setNeedOnErrorExit(boolean needOnErrorExit) {
        if (pageClient != null)
            pageClient.setShowBackButton(needOnErrorExit);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results only when the bridge exists and holds a recharge helper.
        if (jsBridge != null && jsBridge.rechargeHelper != null) {
            jsBridge.rechargeHelper.onPayActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PaymentEvent event) {
        // Only CHARGE_SUCCESS is handled; it tells the page by calling rechargeMoneySuccess.
        switch (event.action) {
            case CHARGE_SUCCESS: {
                // 充值成功
                loadUrl("javascript:rechargeMoneySuccess()");
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DisplayItem event) {
        // Kind 1 calls the page's gesLockSuc function. Kind 2 sets the right-hand title button
        // only when both the activity and the listener are set. Other kinds are ignored.
        switch (event.kind) {
            case 1: {
                loadUrl("javascript:gesLockSuc()");
            }
            break;
            case 2: {
                if (baseActivity != null && progressListener != null) {
                    progressListener.setRightButton(this, event.title, event.content);
                }
            }
            break;
        }
    }
}
