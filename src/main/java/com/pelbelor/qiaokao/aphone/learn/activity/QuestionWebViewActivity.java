/*
 * Hosts a question page in a MathQuestionWebView framed by a native title bar. Callers use start
 * to pass the page URL and question settings; onCreate binds the views, readIntentExtras sets up
 * the title bar and the web view's JS bridge, and loadInitialUrl then loads the page. While it
 * runs, the page drives the bar through the WebViewCallback methods: title, right-hand button, bar
 * visibility and back handling. backControlKey and backControlUrl, set by separate callbacks, let
 * the page take over the title-bar back button, while the public static fields hold state shared
 * beyond any one instance.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewCallback;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;
import com.pelbelor.qiaokao.aphone.learn.ui.MathQuestionWebView;

import zhl.common.base.BaseActivity;

/********************
 * 疑问界面
 */

public class QuestionWebViewActivity extends BaseActivity implements WebViewCallback {
    @BindView(R.id.webView)
    MathQuestionWebView mWebView;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_RightTitle)
    TextView mTvRightTitle;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.iv_left_icon)
    ImageView mIvLeftIcon;
    @BindView(R.id.tv_right_icon)
    TextView mTvRightIcon;
    @BindView(R.id.tl_recharge_vip)
    LinearLayout mTlRechargeVip;
    @BindView(R.id.sdv_head)
    SimpleDraweeView mSdvHead;
    @BindView(R.id.tv_versions_title)
    TextView mTvVersionsTitle;
    @BindView(R.id.ll_child_member)
    LinearLayout mLlChildMember;
    @BindView(R.id.tv_rightIcon)
    SimpleDraweeView mTvRightIconNew;

    private String rightUrl;
    /**
     * Passed on to the JS bridge; null when the caller used the short start overload.
     */
    String[] guides;

    private static final String EXTRA_URL = "URL";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_COURSE_TYPE = "COURSE_TYPE";

    private static final String KEY_HTML_BACK_SELF_CONTROL = "K_HTMLBACKSELFCONTROL";
    private static final String EXTRA_GUIDES = "GUIDES";
    private static final String EXTRA_MODULE_ID = "module_id";
    /**
     * Static, so these values are shared by all instances and stay readable from other classes
     * after this screen closes.
     */
    public static String sCurrentUrl = "";
    public static int sQuestionIndex;
    public static int sQuestionCount;
    public static int sRightCount;
    public static int sWrongCount;
    public static int sTotalScore;
    /**
     * The homework and catalog the page belongs to, set by the screen that opens it (e.g.
     * VideoActivity) and read by the page through MathQuestionJsBridge; 0 when not a homework.
     */
    public static int homeworkId;
    public static int homeworkItemType;
    public static int catalogId;
    public static int gold;
    public static int entryType;
    /** 2 while a homework is being answered: the page's own back command then does not close it. */
    public static int answerType;
    /** The question data (JSON) the page asks for with getMathQuestionInfo. */
    public static String mathQuestionInfo;

    private String url;
    private String title;
    private int courseType;
    private static final String EXTRA_NEED_NAVIGATION = "NEED_NAVIGATION";
    private static final String EXTRA_STARD_SCORE = "stardscore";
    /**
     * Set by setNotifyTag; only when it equals KEY_HTML_BACK_SELF_CONTROL does the title-bar back
     * button load backControlUrl instead of going back.
     */
    private String backControlKey;
    /**
     * Set by setRightButton when its key is KEY_HTML_BACK_SELF_CONTROL; null until then.
     */
    private String backControlUrl;
    private int moduleId;
    private int stardScore;

    /**
     * Passes the page URL and the settings handed on to the JS bridge. A context that is not a
     * BaseActivity, such as an application context, gets FLAG_ACTIVITY_NEW_TASK, because starting
     * an activity from outside an activity task otherwise throws.
     */
    public static void start(Context context, String url, String title, int courseType, int moduleId,
            String[] guides, int stardScore, boolean needNavigation) {
        Intent intent = new Intent(context, QuestionWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_COURSE_TYPE, courseType);
        intent.putExtra(EXTRA_MODULE_ID, moduleId);
        intent.putExtra(EXTRA_GUIDES, guides);
        intent.putExtra(EXTRA_STARD_SCORE, stardScore);

        intent.putExtra(EXTRA_NEED_NAVIGATION, needNavigation);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Short form for plain pages: title, course type, module id, guides and stardScore are absent
     * and read back as null or 0.
     */
    public static void start(Context context, String url, boolean needNavigation) {
        Intent intent = new Intent(context, QuestionWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_NEED_NAVIGATION, needNavigation);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.math_activity_question_web_view);
        // Binding must precede readIntentExtras, which sets the visibility of mRlTitle and
        // configures mWebView.
        ButterKnife.bind(this);
        readIntentExtras();
        loadInitialUrl();
    }

    protected void readIntentExtras() {
        Intent intent = getIntent();
        url = intent.getStringExtra(EXTRA_URL);
        title = intent.getStringExtra(EXTRA_TITLE);
        courseType = intent.getIntExtra(EXTRA_COURSE_TYPE, 0);
        moduleId = intent.getIntExtra(EXTRA_MODULE_ID, 0);
        stardScore = intent.getIntExtra(EXTRA_STARD_SCORE, 0);
        guides = (String[]) intent.getCharSequenceArrayExtra(EXTRA_GUIDES);

        boolean needNavigation = intent.getBooleanExtra(EXTRA_NEED_NAVIGATION, true);
        if (needNavigation){
            mRlTitle.setVisibility(View.VISIBLE);
        }else {
            mRlTitle.setVisibility(View.GONE);
        }
        mWebView.setProgressWebViewListener(this);
        // Replaces a missing URL with an empty one, so neither loadPageWithCookie nor the
        // url.contains check in setTitle receives null.
        if (url == null) {
            url = "";
        }
        mWebView.setBaseActivity(this);
        // The bridge is set up here, before loadInitialUrl, so it already exists when the page
        // starts loading.
        mWebView.createJsBridge(title, courseType, moduleId, guides, stardScore);
    }

    protected void loadInitialUrl() {
        mWebView.loadPageWithCookie(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Detaches the callback before destroying the view, so no late event reaches a
            // finished activity.
            mWebView.setProgressWebViewListener(null);
            mWebView.destroy();
        }
    }

    private void clearState() {
    }

    /**
     * The system back key closes the screen outright, skipping both the page's back control and
     * the web history that the title-bar back button uses.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Returns true when the page has claimed back handling through setNotifyTag, and the caller
     * then stops. The target URL comes from a separate setRightButton call, so both calls are
     * needed before back loads a page.
     */
    private boolean handleHtmlBackControl() {
        if (!TextUtils.isEmpty(backControlKey) && backControlKey.equals(KEY_HTML_BACK_SELF_CONTROL)) {
            mWebView.loadUrl(backControlUrl);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void setTitle(WebView webView, String title) {
        // An empty title keeps the previous text in the bar.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
        // Checks the launch URL from the intent rather than any later page, and only ever shows
        // the recharge bar, never hides it.
        if (url.contains("https://student.edu.example/app/views/order-course/order-course.html")){
            mTlRechargeVip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setRightTitle(WebView webView, String rightTitle, String rightUrl) {
        if (!TextUtils.isEmpty(rightTitle)) {
            // A title starting with http, rtsp or mms in any letter case is treated as an image
            // address and shown in the icon view instead of as text; an empty title hides both
            // views.
            if (isWebLink(rightTitle)) {
                mTvRightIconNew.setImageURI(ImageLoader2.getImageUri(rightTitle));
                mTvRightTitle.setVisibility(View.GONE);
                mTvRightIconNew.setVisibility(View.VISIBLE);
            }else {
                mTvRightTitle.setText(rightTitle);
                mTvRightTitle.setVisibility(View.VISIBLE);
                mTvRightIconNew.setVisibility(View.GONE);
            }
        }else {
            mTvRightTitle.setVisibility(View.GONE);
            mTvRightIconNew.setVisibility(View.GONE);
        }
        // Stored even when the title is empty; a tap on either right-hand view loads it only if it
        // is non-empty.
        this.rightUrl = rightUrl;
    }

    @Override
    public void setTitleBarVisible(WebView webView, boolean visible) {
        if (mRlTitle != null) {
            mRlTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setNotifyTag(WebView webView, String back) {
        backControlKey = back;
    }

    @Override
    public void setRightButton(WebView webView, String key, String url) {
        // The self-control key only records the back target for handleHtmlBackControl and loads
        // nothing yet. Any other key loads url at once, but only when it matches the tag from
        // setNotifyTag: with tag "A", key "A" and a non-empty url loads that url, while key "B"
        // does nothing.
        if (!TextUtils.isEmpty(key) && key.equals(KEY_HTML_BACK_SELF_CONTROL)) {
            backControlUrl = url;
            return;
        }
        if (mWebView != null && !TextUtils.isEmpty(key) && key.equals(backControlKey) && !TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }


    @OnClick({R.id.tv_back, R.id.iv_close, R.id.tv_RightTitle, R.id.iv_left_icon, R.id.tv_right_icon, R.id.ll_child_member, R.id.tv_rightIcon})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                if (handleHtmlBackControl()) {
                    return;
                }
                // Going back in web history reveals the close button, so the user can leave in one
                // tap from a deeper page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    mIvClose.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.iv_left_icon:
                // Runs a function the loaded page defines instead of navigating natively.
                mWebView.loadUrl("javascript:showCouponList()");
                break;
            case R.id.tv_right_icon:
                mWebView.loadUrl("javascript:goChargeRecord()");
                break;
            case R.id.tv_RightTitle:
            case R.id.tv_rightIcon:
                if (!TextUtils.isEmpty(rightUrl)) {
                    mWebView.loadUrl(rightUrl);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result both to UMShareAPI and to the web view, so each can receive results
        // of activities it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 判断链接
     */
    private boolean isWebLink(String url) {
        return url != null && (url.toLowerCase().startsWith("http") || url.toLowerCase().startsWith("rtsp")
                || url.toLowerCase().startsWith("mms"));
    }
}
