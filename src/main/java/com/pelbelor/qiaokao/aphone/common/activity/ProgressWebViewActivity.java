/*
 * Shows a web page in a ProgressWebView under a title bar whose back, close and right-side
 * controls act on the page. The `start` methods put the URL, the navigation flag and an optional
 * title into the intent. `initToolbar` reads them, appends a business id to the URL and loads the
 * page. `ChromeClient` handles fullscreen video in `mVideoFullView` (switching orientation), the
 * progress bar and titles, and it sends file-chooser requests to an AvatarPicker whose callbacks
 * answer the stored ValueCallback. EventBus handlers are registered in `onCreate` and unregistered
 * in `onDestroy`; they close the screen on logout, start the member-card camera flow while
 * resumed, and pass OCR results to page JavaScript.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qiyukf.unicorn.api.Unicorn;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.LoginEvent;
import com.pelbelor.qiaokao.aphone.common.entity.UploadPhotoEntity;
import com.pelbelor.qiaokao.aphone.common.util.AvatarPicker;
import com.pelbelor.qiaokao.aphone.common.util.CustomerServiceHelper;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.common.ui.ProgressWebView;
import com.pelbelor.qiaokao.aphone.me.activity.MemberCardActivity;
import com.pelbelor.qiaokao.aphone.me.event.KeyValuePair;
import com.pelbelor.qiaokao.aphone.me.event.PlaceholderBean;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

/**
 * Implements AvatarPicker.Callback so that picked or cancelled images flow back to the web page's
 * file input. It is also the click listener for the title-bar controls.
 */
public class ProgressWebViewActivity extends QKBaseActivity implements AvatarPicker.Callback {

    /**
     * The view fields below are assigned by ButterKnife.bind in onCreate and are null before that
     * call.
     */
    @BindView(R.id.tv_RightTitle)
    TextView mTvRightTitle;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.iv_close)
    View mIvClose;
    @BindView(R.id.web_view)
    ProgressWebView mWebView;
    @BindView(R.id.video_fullView)
    FrameLayout mVideoFullView;
    @BindView(R.id.img_right)
    ImageView imgRight;
    @BindView(R.id.view_title_bar)
    View viewTitleBar;

    /**
     * Non-null only while ChromeClient is showing a fullscreen custom view; onBackPressed checks
     * it to leave fullscreen first.
     */
    private View fullscreenView;
    private ChromeClient chromeClient;
    /**
     * Saved in onShowCustomView and invoked in onHideCustomView to tell the WebView that the
     * fullscreen view is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Single-file callback stored by openFileChooser; it is answered below Lollipop by
     * onImageCropped, or by onCancelled.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Multi-file callback stored by onShowFileChooser; it is answered on Lollipop and above by
     * onImageCropped or onCancelled.
     */
    private ValueCallback<Uri[]> filePathCallback;
    private AvatarPicker imageChooser;

    private static final int REQUEST_CODE = 303;

    /**
     * Set by onRightTitleAdded and consumed by one right-title click, which loads it and then
     * clears it.
     */
    private String rightClickUrl;
    private RxPermissions rxPermissions;
    /**
     * Loaded URL after the business id is appended; the listener and click handler compare it with
     * the fixed order-course URL.
     */
    private String currentUrl;
    /**
     * Same as the four-argument start with no title extra.
     */
    public static void start(Context context, String url, boolean needNavigation) {
        start(context,url,needNavigation,null);
    }

    /**
     * The extra keys must match those read in initToolbar. When the context is not a BaseActivity
     * (for example an application context), the new-task flag is added so startActivity can run
     * outside an activity task.
     */
    public static void start(Context context, String url, boolean needNavigation,String title) {
        Intent intent = new Intent(context, ProgressWebViewActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("NEED_NAVIGATION", needNavigation);
        if(!TextUtils.isEmpty(title)){
            intent.putExtra("APP_TITLE", title);
        }
        if(!(context instanceof BaseActivity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    private PersonViewModel personViewModel;
    private KeyboardWorkaround keyboardWorkaround;

    /**
     * The layout must be set and bound before initViews touches the views. initViews runs before
     * initToolbar so the page listener is in place before loadPage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        personViewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setContentView(R.layout.progress_webview_activity);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initViews();
        initToolbar();
    }

    /**
     * Routes the title-bar clicks to onClick and attaches the page listener that updates the title
     * and right title.
     */
    public void initViews() {
        mTvBack.setOnClickListener(this);
        mWebView.setOnErrorExitActivity(this);
        mIvClose.setOnClickListener(this);
        mTvRightTitle.setOnClickListener(this);
        imgRight.setOnClickListener(this);

        mWebView.setProgressWebViewListener(new ProgressWebView.ProgressWebViewListener() {

            @Override
            public void onAppTaskShown() {

            }

            @Override
            public void onTitleReceived(WebView webView, String title) {
                updateTitle(title);
                // On the order-course page the right title always reads online customer service,
                // and its click opens the Unicorn service screen instead of a page action.
                if (currentUrl.equals("https://school.example/app/views/order-course/order-course.html")) {
                    mTvRightTitle.setVisibility(View.VISIBLE);
                    mTvRightTitle.setText("在线客服");
                }
            }

            @Override
            public void onRightTitleAdded(WebView webView, String title, String rightUrl) {
                // rightUrl is stored even when null, which drops any earlier one. An empty title
                // hides the right title.
                if (currentUrl.equals("https://school.example/app/views/order-course/order-course.html")) {
                    mTvRightTitle.setVisibility(View.VISIBLE);
                    mTvRightTitle.setText("在线客服");
                } else {
                    if (!TextUtils.isEmpty(title)) {
                        mTvRightTitle.setText(title);
                        mTvRightTitle.setVisibility(View.VISIBLE);
                    } else {
                        mTvRightTitle.setText("");
                        mTvRightTitle.setVisibility(View.GONE);
                    }
                    rightClickUrl = rightUrl;
                }
            }

            @Override
            public void onPageFinished2(WebView view, String url) {

            }
        });
    }

    private void updateTitle(String title) {
        if(!DisplayUtils.isEmpty((Object) title) && !title.startsWith("http://") && !title.startsWith("https://")){
            mTvTitle.setText(title);
        }
    }

    public void updateUserInfo() {
        personViewModel.loadHomeData();
    }

    public void setRightText(String title) {
        if (mTvRightTitle.getVisibility() != View.VISIBLE) {
            mTvRightTitle.setVisibility(View.VISIBLE);
        }
        mTvRightTitle.setText(title);
    }

    /**
     * Shows the image view and decodes the base64 text into a bitmap. Text that is not valid
     * base64 makes Base64.decode throw IllegalArgumentException; bytes that are not an image
     * decode to null, which leaves the view empty.
     */
    public void setRightImage(String imageBase64Info) {
        if (imgRight.getVisibility() != View.VISIBLE) {
            imgRight.setVisibility(View.VISIBLE);
        }
        byte[] decodedString = Base64.decode(imageBase64Info, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        imgRight.setImageBitmap(decodedByte);
    }

    /**
     * Visibility is changed only when it differs from the wanted state.
     */
    public void setTitleBarVisible(boolean isVisible) {
        if (isVisible) {
            if (viewTitleBar.getVisibility() != View.VISIBLE) {
                viewTitleBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (viewTitleBar.getVisibility() != View.GONE) {
                viewTitleBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Third-party cookies are enabled only from API 21, where setAcceptThirdPartyCookies exists.
     * The close button stays invisible until a back navigation happens. NEED_NAVIGATION defaults
     * to true, and a null URL becomes an empty string before the business id is appended.
     */
    public void initToolbar() {
        imageChooser = new AvatarPicker(this, 100);
        imageChooser.setCallback(this);

        chromeClient = new ChromeClient();
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        mWebView.setWebChromeClient(chromeClient);
        mIvClose.setVisibility(View.INVISIBLE);

        String url = getIntent().getStringExtra("URL");
        boolean isNeedNavigation = getIntent().getBooleanExtra("NEED_NAVIGATION", true);
        currentUrl = url;

        if (currentUrl == null) {
            currentUrl = "";
        }
        currentUrl = UrlParamUtil.appendBusinessId(currentUrl);
        if (isNeedNavigation) {
            mRlTitle.setVisibility(View.VISIBLE);
        } else {
            mRlTitle.setVisibility(View.GONE);
        }
        updateTitle(getIntent().getStringExtra("APP_TITLE"));
        mWebView.loadPage(currentUrl);
    }


    /**
     * True between onResume and onPause; onMemberCardJumpEvent uses it so that only the foreground
     * instance reacts.
     */
    private boolean isResumed;

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
        if (android.os.Build.VERSION.SDK_INT > 11 && mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebView != null) {
            mWebView.doNothing();
        }
    }

    /**
     * Destroys the WebView and unregisters from EventBus, pairing with the registration in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back walks the web history and reveals the close button, giving a way to leave the whole
     * screen. Without history it finishes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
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
            case R.id.img_right:
                // Calls the page's global onRightClicked with no argument.
                mWebView.loadUrl("javascript:onRightClicked()");
                break;
            case R.id.tv_RightTitle:
                // On the order-course page the click opens customer service; elsewhere a stored
                // right URL wins over the JavaScript call.
                if (currentUrl.equals("https://school.example/app/views/order-course/order-course.html")) {
                    Unicorn.openServiceActivity(ProgressWebViewActivity.this, CustomerServiceHelper.getAppName(), CustomerServiceHelper.buildConsultSource(this));
                } else {
                    if (!TextUtils.isEmpty(rightClickUrl)) {
                        // The right URL is used once; the title is hidden and the URL cleared, so
                        // a later click falls back to the JavaScript call.
                        mWebView.loadUrl(rightClickUrl);
                        mTvRightTitle.setVisibility(View.GONE);
                        rightClickUrl = null;
                    } else {
                        // Passes the current right-title text to onRightClicked inside double
                        // quotes.
                        String url = "javascript:onRightClicked(\"" + mTvRightTitle.getText().toString() + "\")";
                        mWebView.loadUrl(url);
                    }
                }
                break;
        }
    }

    /**
     * True while a fullscreen custom view is shown.
     */
    public boolean loadNextPage() {
        return fullscreenView != null;
    }

    /**
     * Leaves fullscreen through ChromeClient and forces portrait orientation.
     */
    public void onLoadMoreRequested() {
        chromeClient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Back first leaves fullscreen video, then steps back in web history, and only then falls
     * through to the default finish.
     */
    @Override
    public void onBackPressed() {
        if(loadNextPage()){
            onLoadMoreRequested();
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            mIvClose.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        isResumed = true;
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT > 11 && mWebView != null) {
            mWebView.onResume();
        }
    }

    /**
     * The same result is forwarded to the picker, UMShareAPI and the WebView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        imageChooser.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            mWebView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        imageChooser.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Resizes the activity content so that it stays above the soft keyboard.
     */
    public static class KeyboardWorkaround {

        /**
         * Creates the helper, whose constructor at once starts listening to global layout changes.
         */
        public static KeyboardWorkaround attach(Activity activity) {
            return new KeyboardWorkaround(activity);
        }

        private FrameLayout.LayoutParams contentLayoutParams;
        /**
         * Starts at 0, so the first layout pass always recomputes the content height.
         */
        private int lastUsableHeight;
        private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
        private View contentView;

        /**
         * Uses the first child of android.R.id.content, the view installed by setContentView, so
         * it must be created after setContentView.
         */
        private KeyboardWorkaround(Activity act) {
            FrameLayout decorView = (FrameLayout) act.findViewById(android.R.id.content);
            contentView = decorView.getChildAt(0);
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    possiblyResizeContent();
                }
            };
            addLayoutListener();
            contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }

        private void removeLayoutListener() {
            if (layoutListener != null) {
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        }

        public void addLayoutListener() {
            if (layoutListener != null) {
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }

        /**
         * Worked example: root height 1920 and visible height 1000 give a difference of 920, which
         * is above 480 (a quarter), so the content height becomes 1000. A visible height of 1850
         * gives 70 and restores the full height of 1920. The quarter threshold keeps small
         * differences such as system bars from counting as a keyboard.
         */
        private void possiblyResizeContent() {
            int usableHeightNow = computeUsableHeight();
            if (usableHeightNow != lastUsableHeight) {
                int usableHeightSansKeyboard = contentView.getRootView().getHeight();
                int heightDifference = usableHeightSansKeyboard - usableHeightNow;
                if (heightDifference > (usableHeightSansKeyboard / 4)) {
                    // keyboard probably just became visible
                    contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;
                } else {
                    // keyboard probably just became hidden
                    contentLayoutParams.height = usableHeightSansKeyboard;
                }
                contentView.requestLayout();
                lastUsableHeight = usableHeightNow;
            }
        }

        /**
         * Height of the visible window frame, which shrinks when the keyboard covers part of the
         * window.
         */
        private int computeUsableHeight() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            return (r.bottom - r.top);
        }
    }

    public class ChromeClient extends WebChromeClient {

        /**
         * Fetched on the first progress callback from the ProgressWebView that reports progress.
         */
        private ProgressBar progressBar;

        /**
         * Orientation and WebView visibility change before the check. If a custom view is already
         * shown, the new one is refused at once through its callback.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mWebView.setVisibility(View.INVISIBLE);

            if (fullscreenView != null) {
                callback.onCustomViewHidden();
                return;
            }

            mVideoFullView.addView(view);
            fullscreenView = view;
            customViewCallback = callback;
            mVideoFullView.setVisibility(View.VISIBLE);

        }

        /**
         * Does nothing when no custom view is shown. Otherwise it undoes onShowCustomView and
         * notifies the WebView through the saved callback.
         */
        @Override
        public void onHideCustomView() {
            if (fullscreenView == null) {
                return;
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            fullscreenView.setVisibility(View.GONE);
            mVideoFullView.removeView(fullscreenView);
            fullscreenView = null;
            mVideoFullView.setVisibility(View.GONE);

            customViewCallback.onCustomViewHidden();

            mWebView.setVisibility(View.VISIBLE);
        }

        /**
         * Returning true tells the WebView that filePathCallback will be answered later, by
         * onImageCropped or onCancelled.
         */
        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            ProgressWebViewActivity.this.filePathCallback = filePathCallback;
            imageChooser.show();
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            LogUtil.log("uploadFile:" + (uploadMsg == null));
            uploadMessage = uploadMsg;
            imageChooser.show();
        }

        /**
         * At 100 the bar is hidden; any other value shows it again and sets its progress.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (progressBar == null) {
                progressBar = ((ProgressWebView) view).getProgressbar();
            }

            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            updateTitle(title);
        }
    }




    /**
     * On Lollipop and above the URI goes to filePathCallback as a one-element array; below that it
     * goes to uploadMessage.
     */
    @Override
    public void onImageCropped(Bitmap bitmap, Uri uri) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (null == filePathCallback) {
                return;
            }

            filePathCallback.onReceiveValue(new Uri[]{uri});
        } else {
            if (null != uploadMessage) {
                uploadMessage.onReceiveValue(uri);
            }
        }
    }

    @Override
    public void onAvatarUploaded(Bitmap bitmap, UploadPhotoEntity uploadPhotoEntity) {

    }

    /**
     * Answering null releases the pending file input, so the page can open the chooser again.
     */
    @Override
    public void onCancelled() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        } else if (null != uploadMessage) {
            uploadMessage.onReceiveValue(null);
        }
    }

    /**
     * Only LOGIN_OUT closes the screen; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent loginEvent) {
        switch (loginEvent.eventType) {
            case LOGIN_OUT:
                finish();
        }
    }

    /**
     * Reacts only while this screen is resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberCardJumpEvent(PlaceholderBean bean){
        if(isResumed){
            onRefresh();
        }
    }

    /**
     * Creates RxPermissions lazily and asks for the camera permission; the subscriber receives
     * whether it was granted.
     */
    private void onRefresh(){
        if(rxPermissions == null){
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request((new String[]{Manifest.permission.CAMERA}))
                .subscribe(this::onCameraPermissionGranted);
    }

    /**
     * String.valueOf turns a null key or value into "null", and JSONObject.quote escapes both as
     * JavaScript string literals for finishedOCR.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemberCardOcrFinishEvent(KeyValuePair bean){
        if(bean != null){
            mWebView.loadUrl("javascript:finishedOCR(" + JSONObject.quote(String.valueOf(bean.key)) + "," + JSONObject.quote(String.valueOf(bean.value)) + ")");
        }
    }

    /**
     * Opens the member-card screen only when the camera permission is granted.
     */
    private void onCameraPermissionGranted(Boolean granted) throws Exception {
        if(granted){
            MemberCardActivity.start(this);
        }
    }

}
