/*
 * A WebView subclass that loads pages with a bearer-token header and a token cookie, shows a thin
 * horizontal progress bar while loading, and swaps in an error layout when a load fails. Page
 * script reaches the app through a single JsBridge object registered under the name "zhlWebView";
 * most bridge methods hand their work to the UI thread with post. The owning activity must be set
 * with setOnErrorExitActivity before loadPage, which throws otherwise; that activity also backs
 * sharing, recharge, toasts and loading dialogs. Construction registers the view with EventBus and
 * destroy unregisters it, so a payment-success event can call the page's rechargeMoneySuccess
 * function. Links on the same host as the first loaded page stay in the view, while other links go
 * to system intents.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiyukf.unicorn.api.Unicorn;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.event.RefreshChannelEvent;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.event.PaymentEvent;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.RefreshNativeEntity;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargePayHelper;
import com.pelbelor.qiaokao.aphone.common.util.CustomerServiceHelper;
import com.pelbelor.qiaokao.aphone.common.util.MessageJumper;
import com.pelbelor.qiaokao.aphone.common.util.ReflectiveStarter;
import com.pelbelor.qiaokao.aphone.common.util.ShareListenerAdapter;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.request.UserAgentHelper;
import zhl.common.share.SocialShareHelper;
import zhl.common.share.SocializeShareEntity;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.JsonHp;
import zhl.common.utils.LogUtil;

@SuppressLint("SetJavaScriptEnabled")
public class ProgressWebView extends WebView implements RequestCallback {
	/**
	 * Created in initSettings and laid over the top edge of the page; ProgressChromeClient shows,
	 * updates and hides it.
	 */
	private ProgressBar progressBar;
	/**
	 * Inflated lazily on the first load error and reused for later errors.
	 */
	private View errorView;
	
	/**
	 * Extra request headers sent by loadPage; filled once at construction with the token current
	 * at that time.
	 */
	private Map<String, String> headers = new HashMap<String, String>();

	/**
	 * Read only when the error view is first built, to decide whether its back button is shown.
	 */
	private boolean needOnErrorExit = true;
	
	/**
	 * Optional receiver for titles, page-finish and bridge events; every call site checks it for
	 * null.
	 */
	private ProgressWebViewListener listener;
	
	/**
	 * Owning activity, null until setOnErrorExitActivity is called and cleared again by destroy;
	 * many bridge methods skip their work while it is null.
	 */
	private BaseActivity errorExitActivity;

	/**
	 * First URL passed through loadPage, with business_id appended; it is the host reference for
	 * isSameHost and the page the error view's reload button loads.
	 */
	private String currentUrl = "";

    /**
     * Single bridge instance, kept as a field so handleActivityResult can reach the
     * RechargePayHelper it creates.
     */
    private JsBridge jsBridge = new JsBridge();

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * isInEditMode is true in the layout editor, where settings, the progress bar and EventBus
	 * registration are skipped; a failed EventBus registration is only logged.
	 */
	private void init(Context context) {
		if (isInEditMode()) {
			return;
		}
		initSettings(context);
		initClients(context);
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSettings(Context context) {
		//set http header
		headers.put("Authorization", "bearer " + App.getToken().access_token);
		//set default userAgent
		getSettings().setUserAgentString(UserAgentHelper.getUserAgent(context));
		//progressbar
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0 with full width
		// and a height of 7 pixels.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 7, 0, 0));
		progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progress));
		addView(progressBar);
		
		// No cache mode, so every load goes to the network.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAllowFileAccess(true);
        //setting for android 5.0
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets HTTPS pages load some HTTP subresources; the setting exists only from API 21,
            // hence the version check.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		getSettings().setUseWideViewPort(true);
		setWebChromeClient(new ProgressChromeClient());

        // Script sees the bridge as window.zhlWebView; only methods annotated with
        // @JavascriptInterface on JsBridge are callable.
        addJavascriptInterface(jsBridge, "zhlWebView");
	}

	/**
	 * Compares hosts case-insensitively, using currentUrl as the reference or, before any
	 * loadPage, the view's own URL. For example, with currentUrl at host a.example, a link to
	 * A.EXAMPLE/next returns true; a URL without a host, or a missing reference URL, returns
	 * false.
	 */
	private boolean isSameHost(WebView view, String url) {
		String base = DisplayUtils.isEmpty((Object) currentUrl) ? view.getUrl() : currentUrl;
		String host = Uri.parse(url).getHost();
		return base != null && host != null && host.equalsIgnoreCase(Uri.parse(base).getHost());
	}

	/**
	 * Installs the navigation and error client; the context is captured for starting external
	 * activities.
	 */
	private void initClients(Context context) {
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch returns true, so the WebView never navigates on its own: mail, map
				// and phone links and foreign hosts go to an ACTION_VIEW intent (a missing handler
				// is only logged), and same-host links are reloaded through loadUrl without the
				// headers loadPage adds.
				if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
					Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						context.startActivity(i);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (isSameHost(view, url)) {
					view.loadUrl(url);
				} else {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The listener hears about the finish after the default handling.
				if(listener != null){
					listener.onPageFinished2(view, url);
				}

				// Calls the page's own setTitle function with the document title.
				view.loadUrl("javascript:setTitle(document.title)");
                // User info goes only to logged-in users on pages of the same host. Gson turns it
                // into JSON, and JSONObject.quote wraps it as a quoted, escaped JS string, so
                // {"phone":"1"} arrives as the literal "{\"phone\":\"1\"}".
                if(App.getUserInfo()!=null && isSameHost(view, url))
				view.evaluateJavascript("getAppUserInfo(" + JSONObject.quote(JsonHp.getGson().toJson(App.getUserInfo())) + ")", null);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any reported load error replaces the view with the error layout before the
				// default handling runs.
				LogUtil.e("k_u", "failingUrl = " + failingUrl);
				showErrorView();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Consuming every long press suppresses the WebView's default long-press behavior such as
		// text selection.
		setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		// WebView.onResume and onPause exist only from API 11, hence the guard; the page is told
		// about resumes through its onWebViewResume function.
		if(android.os.Build.VERSION.SDK_INT > 11) {  
			super.onResume();
        }
		loadUrl("javascript:onWebViewResume()");
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onPause() {
		if(android.os.Build.VERSION.SDK_INT > 11) {  
			super.onPause();
        }
	}
	
	@Override
	public void destroy() {
		// Dropping the activity reference and unregistering from EventBus stops payment events
		// from reaching a destroyed view; failures are only logged.
		super.destroy();
		try {
			errorExitActivity = null;
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * The host activity must forward onActivityResult here so a payment started through the bridge
     * can finish; nothing happens if no recharge was started.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if(jsBridge!=null && jsBridge.rechargeHelper != null){
            jsBridge.rechargeHelper.onPayActivityResult(requestCode, resultCode, data);
        }
    }

    class JsBridge{
        private RechargePayHelper rechargeHelper;

		/**
		 * Finishes the owning activity straight from the bridge thread, without posting.
		 */
		@JavascriptInterface
        public void getReturn(){
            LogUtil.e("k_u", "getReturn");
            if (errorExitActivity != null) {
                errorExitActivity.finish();
            }
        }

        @JavascriptInterface
        public void goBack(){
            // canGoBack and goBack must run on the UI thread, so both happen inside the posted
            // task.
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("k_u", "goBack");
                    if (canGoBack()) {
                        ProgressWebView.this.goBack();
                    }
                }
            });
        }

        /**
         * Starts request 109 for the given share type through the activity; the share runs when
         * the result reaches onSuccess.
         */
        @JavascriptInterface
        public void toShareByType(int shareType){
            LogUtil.e("k_u", "toShare");
            if (errorExitActivity != null) {
                errorExitActivity.executeRequest(RequestFactory.create(109, shareType), ProgressWebView.this);
            }
        }

        @JavascriptInterface
        public void toShare(String share_url, String image_url, String title, String content){
            // An image alone is enough; without an image, the share URL, title and content must
            // all be non-empty. For example, an empty image with an empty title returns here.
            if(TextUtils.isEmpty(image_url)
                    &&(DisplayUtils.isEmpty((Object) share_url)||DisplayUtils.isEmpty((Object) title)||DisplayUtils.isEmpty((Object) content))){
                return;
            }
            final SocializeShareEntity entity = new SocializeShareEntity();
            entity.share_url = share_url;
            entity.image_url = image_url;
            entity.title = title;
            entity.content = content;
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    if (errorExitActivity != null) {
                        // After a finished share, the page's shareSuccess function is called;
                        // onStart is left empty.
                        SocialShareHelper.shareEntityWithListener(entity, errorExitActivity, new ShareListenerAdapter() {
                            @Override
                            public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                                loadUrl("javascript:shareSuccess()");
                            }

                            @Override
                            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                            }
                        });
                    }
                }
            });

        }

        @JavascriptInterface
        public void toShareByPlatform(String share_url, String image_url, String title, String content, final int[] platforms){
            // This variant requires all four fields and a platform array, which selects the share
            // targets.
            if(DisplayUtils.isEmpty((Object) share_url)||DisplayUtils.isEmpty((Object) image_url)||DisplayUtils.isEmpty((Object) title)||DisplayUtils.isEmpty((Object) content)||platforms==null){
                return;
            }
            final SocializeShareEntity entity = new SocializeShareEntity();
            entity.share_url = share_url;
            entity.image_url = image_url;
            entity.title = title;
            entity.content = content;
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    SocialShareHelper.shareEntityToCodes(entity, platforms, errorExitActivity, new ShareListenerAdapter() {
                        @Override
                        public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                            loadUrl("javascript:shareSuccess()");
                        }

                        @Override
                        public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                        }
                    });

                }
            });
        }

        @JavascriptInterface
        public void refresh(){
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("k_u", "refresh");
                    // Reloads the current page, which the bridge thread may not do itself.
                    reload();
                }
            });
        }

        @JavascriptInterface
        public void setTitle(final String title){
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("k_u", "setTitle");
                    if(listener != null){
                        listener.onTitleReceived(ProgressWebView.this, title);
                    }
                }
            });
        }

        /**
         * The type check runs on the bridge thread; refreshUserInfo then casts, relying on that
         * check.
         */
        @JavascriptInterface
        public void updateUserInfo(){
            if(errorExitActivity instanceof ProgressWebViewActivity){
                ProgressWebView.this.post(() -> {
                    refreshUserInfo();
                });
            }
        }

        private void refreshUserInfo(){
            ((ProgressWebViewActivity)errorExitActivity).updateUserInfo();
        }


        /**
         * Opens the URL through an ACTION_VIEW intent, letting the system pick a handler.
         */
        @JavascriptInterface
        public void openSystemBrowser(final String url){
            ProgressWebView.this.post(() -> {
                openInBrowser(url);
            });
        }
        private void openInBrowser(String url){
            Intent intent =new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getContext().startActivity(intent);
        }

        /**
         * Starts a new ProgressWebViewActivity for the URL, with the title bar shown or hidden as
         * asked.
         */
        private void openWebViewActivity(String url,boolean isNeedShowTitleBar){
            ProgressWebViewActivity.start(getContext(),url,isNeedShowTitleBar);
        }

        @JavascriptInterface
        public void  openNewWebView(final String url,final boolean isNeedShowTitleBar){
            ProgressWebView.this.post(() -> {
                openWebViewActivity(url,isNeedShowTitleBar);
            });

        }


        /**
         * Script chooses an overload by argument count; this eight-argument form passes an empty
         * third_product_id and an origin of 0.
         */
        @JavascriptInterface
        public void recharge(final int channel, final int source, final int payKind, final int inputMoney, final int rechargeCardId, final int courseId, final int modelType, final int productType) {
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    // The helper is created on first use with the activity current at that time
                    // and then reused, so handleActivityResult reaches the same instance.
                    if (rechargeHelper == null) {
                        rechargeHelper = new RechargePayHelper(errorExitActivity);
                    }
                    rechargeHelper.preparePayment(channel, source, payKind, inputMoney, rechargeCardId, courseId, modelType, productType, "", 0);
                }
            });
        }
        /**
         * Ten-argument form that passes the third-party product id and origin through to
         * preparePayment.
         */
        @JavascriptInterface
        public void recharge(final int channel, final int source, final int payKind, final int inputMoney, final int rechargeCardId, final int courseId, final int modelType, final int productType, final String third_product_id, final int origin) {
            ProgressWebView.this.post(() -> {
                rechargeInternal(channel, source, payKind, inputMoney, rechargeCardId, courseId, modelType, productType, third_product_id, origin);
            });
        }

        private void rechargeInternal(int channel, int source, int payKind, int inputMoney, int rechargeCardId, int courseId, int modelType, int productType,String third_product_id,int origin ){
            if (rechargeHelper == null) {
                rechargeHelper = new RechargePayHelper(errorExitActivity);
            }
            rechargeHelper.preparePayment(channel, source, payKind, inputMoney, rechargeCardId, courseId, modelType, productType, third_product_id, origin);
        }

        @JavascriptInterface
        public void openQQChart(final String uin) {
            ProgressWebView.this.post(()-> openQQChat(uin));
        }

        /**
         * Builds an mqqwpa chat URI with the given uin and starts an ACTION_VIEW intent for it.
         */
        private void openQQChat(String uin){
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin + "&version=1";
            Uri uri = Uri.parse(url);
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

        /**
         * Opens a fixed order page in a new ProgressWebViewActivity with the title bar shown.
         */
        private void openOrderCourse(){
            ProgressWebViewActivity.start(errorExitActivity, "https://courses.example/app/views/order-course/order-course.html", true);
        }

        @JavascriptInterface
        public void enterMemberCenter() {
            ProgressWebView.this.post(() -> openOrderCourse());
        }

        @JavascriptInterface
        public void openActivity(final int requestCode, final String json) {
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    // The JSON is parsed into a JumpOpEntity and handed to MessageJumper; an
                    // exception from parsing or jumping shows a toast.
                    if (errorExitActivity != null && !TextUtils.isEmpty(json)) {
                        try {
                            MessageJumper.jumpToPage(getContext(), Response2.getGson().fromJson(json, JumpOpEntity.class), false);
                        } catch (Exception e) {
                            Toast.makeText(getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        /**
         * Passes the title and URL to the listener, whose third parameter receives the URL.
         */
        @JavascriptInterface
        public void addRightTitle(final String title,final String url){
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    if(listener!=null){
                        listener.onRightTitleAdded(ProgressWebView.this,title,url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void openPhoneSettingPageNotifyCationPage(){
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    // The package URI opens this app's details page in system settings.
                    Uri packageURI = Uri.parse("package:" + getContext().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    getContext().startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void showAppTask(){
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAppTaskShown();
                    }
                }
            });
        }

        @JavascriptInterface
        public void openToAppStore(){
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    // A failure to start the store intent, such as no store being installed, ends
                    // in a toast instead of a crash.
                    if(errorExitActivity!=null)
                        try {
                            String mAddress = "market://details?id=" + errorExitActivity.getPackageName();
                            Intent marketIntent = new Intent("android.intent.action.VIEW");
                            marketIntent.setData(Uri.parse(mAddress));
                            errorExitActivity.startActivity(marketIntent);
                        } catch (Exception e) {
                            errorExitActivity.showToast("抱歉！您的手机暂不支持打开应用商店！");
                        }
                }
            });
        }

        /**
         * Opens the Unicorn customer-service screen with the app name and a consult source built
         * from the activity.
         */
        @JavascriptInterface
        public void openNativeCustomerServices(){
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    if (errorExitActivity != null) {
                        Unicorn.openServiceActivity(errorExitActivity, CustomerServiceHelper.getAppName(), CustomerServiceHelper.buildConsultSource(errorExitActivity));
                    }
                }
            });
        }

        @JavascriptInterface
        public void openAnyActivity(final String[] targets){
            // getUrl must be read on the UI thread, so the host check runs inside the posted task
            // and not on the bridge thread.
            ProgressWebView.this.post(new Runnable() {
                @Override
                public void run() {
                    // Only a page of the host this view was opened on may start the app's screens.
                    if(errorExitActivity!=null&&targets!=null&&targets.length>0&&isSameHost(ProgressWebView.this, getUrl())){
                        ReflectiveStarter.invokeStart(targets, errorExitActivity);
                    }
                }
            });
        }

        /**
         * Only a ProgressWebViewActivity host has a right text slot; the cast in
         * setRightTextInternal relies on this check.
         */
        @JavascriptInterface
        public void setRightText(final String text){
            if(errorExitActivity instanceof ProgressWebViewActivity)
                ProgressWebView.this.post(() ->{ setRightTextInternal(text);});

        }
        private void setRightTextInternal(final String text){
            ((ProgressWebViewActivity)errorExitActivity).setRightText(text);
        }

        @JavascriptInterface
        public void refreshNativeWindow(final String jsonData){
            ProgressWebView.this.post(() ->{ refreshNative(jsonData);});
        }

        /**
         * Only type 1 acts, by posting a RefreshChannelEvent on EventBus; other types are ignored.
         */
        private void refreshNative(String jsonData){
            RefreshNativeEntity entity = new Gson().fromJson(jsonData,RefreshNativeEntity.class);
            if(entity.type==1){
                EventBus.getDefault().post(new RefreshChannelEvent());
            }
        }

        /**
         * Returns its value synchronously to script, on the bridge thread.
         */
        @JavascriptInterface
        public String getUserPhone(){
            return App.getUserInfo().phone;
        }
        /**
         * Same pattern as setRightText: the host type is checked here and cast in
         * setRightImageInternal.
         */
        @JavascriptInterface
        public void setRightImage(final String requestCode){
            if(errorExitActivity instanceof ProgressWebViewActivity)
                    ProgressWebView.this.post(() ->{ setRightImageInternal(requestCode);});
        }
        private void setRightImageInternal(final String requestCode){
            ((ProgressWebViewActivity)errorExitActivity).setRightImage(requestCode);
        }

        /**
         * Shows or hides the host's title bar, again only for a ProgressWebViewActivity.
         */
        @JavascriptInterface
        public void setTitleBarStatus(final boolean isVisible){
            if(errorExitActivity instanceof ProgressWebViewActivity)
                ProgressWebView.this.post(() ->{ setTitleBarVisibleInternal(isVisible);});
        }
        private void setTitleBarVisibleInternal(final boolean isVisible) {
            ((ProgressWebViewActivity) errorExitActivity).setTitleBarVisible(isVisible);
        }
    }

    /**
     * Returns the same value that loadPage appends as business_id.
     */
    @JavascriptInterface
    public int getBusinessId() {
        return 100020;
    }

    public void doNothing() {
    }

	/**
	 * Drives the progress bar from load progress and passes received titles to the listener.
	 */
	public class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; below that it is shown and set to the value, so a report
			// of 40 shows a bar 40 percent full with the default maximum of 100.
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
			} else {
				if (progressBar.getVisibility() == GONE)
					progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			if (listener != null) {
				listener.onTitleReceived(view, title);
			}
		}
		
	}

	/**
	 * Built once: the error layout is inserted into the parent at this view's position, with the
	 * same layout params, so it takes the page's place; later errors only toggle visibility.
	 */
	private void showErrorView(){
		if(errorView == null){
			errorView = View.inflate(getContext(), R.layout.common_webview_error, null);
			ViewGroup vp = (ViewGroup) getParent();
			// insert the error view where this web view sits, or at the front if not found
			int index = 0;
			// Finds this view's index in the parent; adding at that index places the error view
			// just before it.
			for(int i = 0; i < vp.getChildCount(); i++) {
				if(vp.getChildAt(i) == this) {
					index = i;
					break;
				}
			}
			vp.addView(errorView, index, getLayoutParams());
			Button btnBack = (Button)errorView.findViewById(R.id.btn_back);
			Button btnReload = (Button)errorView.findViewById(R.id.btn_reload);
			// Back button visibility is fixed when the layout is built, from the activity and
			// needOnErrorExit values at that moment.
			if(errorExitActivity != null && needOnErrorExit){
				btnBack.setVisibility(VISIBLE);
			} else {
				btnBack.setVisibility(INVISIBLE);
			}
			errorView.setVisibility(GONE);
			
			// Back finishes the owning activity when one is set; otherwise it steps back in
			// history if it can.
			btnBack.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(errorExitActivity != null){
						errorExitActivity.finish();
					} else if (canGoBack()) {
						goBack();
					}
				}
			});
			
			// Reload shows the page again and reloads currentUrl through loadPage, so headers and
			// the cookie are applied again.
			btnReload.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ProgressWebView.this.setVisibility(VISIBLE);
					errorView.setVisibility(GONE);
					loadPage(currentUrl);
				}
			});
		}
		errorView.setVisibility(VISIBLE);
		ProgressWebView.this.setVisibility(GONE);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * Requires the owning activity, syncs the token cookie, appends business_id and loads with the
	 * auth headers.
	 */
	public void loadPage(final String url){
		if(errorExitActivity == null){
			throw new RuntimeException("请配置webview相关联的activity");
		}
		syncCookie(getContext(), url);

		String targetUrl;
		if(url.contains("?")){
			targetUrl = url + "&business_id=100020";
		} else {
			targetUrl = url + "?business_id=100020";
		}
		loadUrl(targetUrl, headers);

		// Only the first loaded URL becomes currentUrl; later calls leave the same-host reference
		// unchanged.
		if(DisplayUtils.isEmpty((Object) currentUrl)){
			currentUrl = targetUrl;
		}
	}

	/**
	 * Makes sure the cookie store holds a token cookie matching the current access token, and
	 * rewrites the store only when it does not.
	 */
	private void syncCookie(Context context, String url){
		CookieManager  cookieManager = CookieManager.getInstance();
		String tokenCookie = "token=" + App.getToken().access_token;
		try {
			CookieSyncManager.createInstance(context).startSync();

			cookieManager.setAcceptCookie(true);
			//解析出cookie中的值 token=" + App.getToken().access_token;
			String localCookie = cookieManager.getCookie(url);
			// Cuts the token pair out of the cookie string. For example, "a=1; token=abc; b=2"
			// becomes "token=abc; b=2" and then "token=abc"; a string without token= is kept whole
			// and then fails the comparison.
			if(localCookie != null && localCookie.indexOf("token=")>-1){
				localCookie = localCookie.substring(localCookie.indexOf("token="));
				if(localCookie.indexOf(";")>-1){
					localCookie = localCookie.substring(0, localCookie.indexOf(";"));
				}
			}

			//如果当前cookie和需要写入的一致，或者是url解码后一致，则直接返回
			if(localCookie != null
					&& (localCookie.equals(tokenCookie) || URLDecoder.decode(localCookie,"utf-8").equals(tokenCookie))){
				LogUtil.print("Nat: webView.syncCookieOutter.oldCookie", "token=***");
				return;
			} else {
				//否则，清空后重写cookie
				cookieManager.removeSessionCookie();
				cookieManager.removeAllCookie();
				// URLs containing this host string get the cookie on a fixed portal host; all
				// others get it on their own host.
				if(url.contains("wap.cmread.com")){
					cookieManager.setCookie(DisplayUtils.getHost("https://portal.example/migu/migu-index.html"), tokenCookie);
				} else {
					cookieManager.setCookie(DisplayUtils.getHost(url), tokenCookie);
				}
				CookieSyncManager.getInstance().sync();
			}

		} catch (Exception e) {
			// Any exception, including from URLDecoder, falls back to clearing all cookies and
			// writing the token cookie on the URL's host.
			LogUtil.log("Nat: webView.syncCookie failed", e.toString());
		 	cookieManager.removeSessionCookie();
		 	cookieManager.removeAllCookie();
		 	cookieManager.setCookie(DisplayUtils.getHost(url), tokenCookie);
		 	CookieSyncManager.getInstance().sync();
		}
	}
	
	/**
	 * Loads markup with no base URL; headers, the cookie, business_id and currentUrl are not
	 * involved.
	 */
	public void loadHtml(String html) {
		this.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
	}
	
	public void setOnErrorExitActivity(BaseActivity activity){
		this.errorExitActivity = activity;
	}

	/**
	 * Delivered on the main thread by EventBus; only CHARGE_SUCCESS is handled, by calling the
	 * page's rechargeMoneySuccess function.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PaymentEvent event) {
		switch (event.action) {
			case CHARGE_SUCCESS:
				loadUrl("javascript:rechargeMoneySuccess()");//通知webview支付成功
				LogUtil.log("loadUrl(\"javascript:rechargeMoneySuccess()\")");
				break;
		}
	}

	/**
	 * Handles results of request 109 from toShareByType. The data is cast to a list of share
	 * entities: one entity is shared directly, several go to the list share, and an empty or null
	 * list shows a toast. The loading dialog is hidden on every path, and all paths use
	 * errorExitActivity.
	 */
	@Override
	public void onSuccess(Request2 requestType, Response2 response) {
		if(response.isSuccess()){
			switch (requestType.getType()) {
				case 109:
					List<SocializeShareEntity> result = (List<SocializeShareEntity>)response.getData();
					if(result != null && result.size() > 0){
						if(result.size() == 1){
							SocialShareHelper.shareEntityWithListener(result.get(0), errorExitActivity, new ShareListenerAdapter() {
                                @Override
                                public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                                    loadUrl("javascript:shareSuccess()");
                                }

                                @Override
                                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                                }
                            });
						} else {
							SocialShareHelper.shareListWithListener(result, errorExitActivity, new ShareListenerAdapter() {
                                @Override
                                public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                                    loadUrl("javascript:shareSuccess()");
                                }

                                @Override
                                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                                }
                            });
						}
					} else {
						errorExitActivity.showToast("分享内容获取失败，请重试！");
					}
					break;
			}
		} else {
			errorExitActivity.showToast(response.getMessage());
		}
		errorExitActivity.hideLoadingDialog();
	}

	@Override
	public void onFailure(Request2 requestType, String errorMsg) {
		// Hides the loading dialog and shows the error message through the owning activity.
		errorExitActivity.hideLoadingDialog();
		errorExitActivity.showToast(errorMsg);
	}

	public void setProgressWebViewListener(ProgressWebViewListener listener){
		this.listener = listener;
	}
	
	public interface ProgressWebViewListener {
		public void onTitleReceived(WebView view, String title);

		public void onPageFinished2(WebView view, String url);

		public void onAppTaskShown();

		public void onRightTitleAdded(WebView wv, String title,String rightTitle);
	}

	public void setNeedOnErrorExit(boolean needOnErrorExit){
		this.needOnErrorExit = needOnErrorExit;
	}

	/**
	 * Loads the URL without loadPage's headers, cookie sync, business_id or currentUrl update.
	 */
	public void loadUrlDirectly(String url){
		this.loadUrl(url);
	}

	public ProgressBar getProgressbar() {
		return progressBar;
	}
}
