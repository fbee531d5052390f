/*
 * Shows a URL in a CommonWebView under a title bar whose text and visibility the page can change
 * through WebViewCallback. Callers pass the URL and an optional title as intent extras. onCreate
 * binds the views, wires the close and right-text buttons, and initToolbar appends the business id
 * and loads the page with cookies. Back steps through web history before leaving the activity, and
 * pause, resume and activity results are passed to the web view. LayoutResizer is a helper that
 * shrinks the root content view when the visible window height falls by more than a quarter of the
 * root height, as when a soft keyboard opens.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebView;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewCallback;

import zhl.common.base.BaseActivity;

/**
 * 纯净版的webview,没有任何附加功能
 *
 */
public class CommonWebViewActivity extends QKBaseActivity {
    /**
     * Fields bound by CommonWebViewActivity_ViewBinding must not be private, because that class
     * assigns them directly.
     */
    @BindView(R.id.web_view)
    CommonWebView  webView;
    @BindView(R.id.view_title_bar)
    View           viewTitleBar;
    protected TextView       titleText;
    private   TextView       rightText;
    private   LayoutResizer  layoutHelper;
    private   String         url;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for callers that are not a BaseActivity, because
     * non-Activity contexts need it to start an activity.
     */
    public static void start(Context context, String url, boolean needNavigation) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", needNavigation);
        if(!(context instanceof BaseActivity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument start with NEED_NAVIGATION set to true.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", true);
        if(!(context instanceof BaseActivity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Also passes TITLE, which initToolbar shows until the page sets its own title.
     */
    public static void startWithTitle(Context context, String url,String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", true);
        intent.putExtra("TITLE",title);
        if(!(context instanceof BaseActivity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_activity);
        // Fills webView and viewTitleBar, which initToolbar and the title-bar callback use, so it
        // must run before them.
        ButterKnife.bind(this);
        // 初始化标题栏
        initTitleViews();
        // 初始化WebView
        initToolbar();
        Log.d("currentThread-",Thread.currentThread().getName());

    }

    private void initTitleViews() {
        titleText = (TextView) findViewById(R.id.plat_tv_title);
        rightText = (TextView) findViewById(R.id.plat_tv_right);
        View closeButton = findViewById(R.id.plat_close_btn);
        // The close button is optional in the layout; rightText is used without a null check.
        if(closeButton != null){
            closeButton.setOnClickListener(view -> onCloseClicked(view));
        }
        rightText.setOnClickListener(view -> onRetryClicked(view));
    }

    @SensorsDataInstrumented
    private void onCloseClicked(View view){
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onRetryClicked(View view){
        // The current right-hand text is passed as the string argument of the page's
        // onRightClicked function.
        String script = "javascript:onRightClicked(\"" + rightText.getText().toString() + "\")";
        webView.loadUrl(script);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setRightText(String text){
        // The right text is made visible on the first call only; later calls just change the text.
        if(rightText.getVisibility() != View.VISIBLE){
            rightText.setVisibility(View.VISIBLE);
        }
        rightText.setText(text);
    }

    private void initToolbar() {
        webView.setProgressWebViewListener(new WebViewCallback() {
            @Override
            public void setTitle(WebView view, String title) {
                // A title from the page replaces any TITLE extra shown at start.
                titleText.setText(title);
            }

            @Override
            public void setRightTitle(WebView view, String title, String color) {

            }

            @Override
            public void setRightButton(WebView view, String imgSrc, String scheme) {

            }

            @Override
            public void setTitleBarVisible(WebView view, boolean visible) {
                if (visible) {
                    if (viewTitleBar.getVisibility() != View.VISIBLE) {
                        viewTitleBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (viewTitleBar.getVisibility() != View.GONE) {
                        viewTitleBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void setNotifyTag(WebView view, String json) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
        // 加载url
        this.url = getIntent().getStringExtra("URL");
        // Without a TITLE extra, this sets null and the title shows no text until the page
        // supplies one.
        titleText.setText(getIntent().getStringExtra("TITLE"));
        url = UrlParamUtil.appendBusinessId(url);
        webView.setBaseActivity(this);
        webView.loadPageWithCookie(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
        ((ViewGroup)getWindow().getDecorView()).removeAllViews();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void initViews() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history and only leaves the activity when no history
        // remains.
        if(webView.canGoBack()){
            webView.goBack();
        }else{
           super.onBackPressed();
        }
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume() {
        super.onResume();
        // The web view is resumed only above API 11 and only once it is bound.
        if (Build.VERSION.SDK_INT > 11) {
            if (webView != null) {
                webView.onResume();
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the web view after super has handled it.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * attach builds the helper and starts listening at once. It resizes the first child of
     * android.R.id.content, the root of the activity's own layout.
     */
    public static class LayoutResizer {
        private View                                 contentView;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        private int                                  lastVisibleHeight;
        private FrameLayout.LayoutParams contentParams;

        public static LayoutResizer attach(Activity activity) {
            return new LayoutResizer(activity);
        }

        private LayoutResizer(Activity activity) {
            FrameLayout content = activity.findViewById(android.R.id.content);
            contentView = content.getChildAt(0);//获取根布局
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    onLayoutChanged();
                }
            };
            register();
            // The cast holds because android.R.id.content is a FrameLayout, so its child carries
            // FrameLayout.LayoutParams.
            contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();

        }

        private void unregister() {
            if (layoutListener != null) contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

        public void register() {
            if (layoutListener != null)
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }

        private void onLayoutChanged() {
            int visibleHeight = visibleHeight();
            // Checking against lastVisibleHeight stops the requestLayout below from resizing again
            // on the global layout pass it causes. Example: with full = 2000 and visible = 1200,
            // the difference of 800 exceeds 500, so the height becomes 1200; with visible = 1900,
            // the difference of 100 restores the height to 2000.
            if (visibleHeight != lastVisibleHeight) {
                int full = contentView.getRootView().getHeight();//整个布局区域高度
                int difference = full - visibleHeight;//可能的虚拟按键+软键盘高度
                if (difference > full / 4) {//说明弹出了虚拟按键或软键盘
                    contentParams.height = full - difference;
                } else {
                    contentParams.height = full;
                }
                contentView.requestLayout();
                lastVisibleHeight = visibleHeight;
            }
        }


        //窗口的可见区域大小
        private int visibleHeight() {
            // The height of the window area left visible, which is above any soft keyboard or
            // navigation bar.
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }
    }
}
