/*
 * Exposes native screen, sharing, payment and navigation operations to page scripts running in a
 * CommonWebView. Most bridge methods post their work onto the web view so that navigation, UI
 * changes and activity launches run on the view's UI thread. Title, right-title, title-bar and
 * notify-tag requests are handed to an optional WebViewCallback. Shares go through
 * SocialShareHelper with the business id appended to the URL, and a finished share calls the
 * page's shareSuccess() function. toShareByType instead sends request 109 through the host
 * activity, and the reply comes back to onSuccess or onFailure. Other calls decode JSON arguments
 * with Gson to open video or channel screens, or post events on the default EventBus.
 */
package com.pelbelor.qiaokao.aphone.common.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.event.IntRange;
import com.pelbelor.qiaokao.aphone.assistant.event.RefreshChannelEvent;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.config.UserInfoLoader;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.RefreshNativeEntity;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargePayHelper;
import com.pelbelor.qiaokao.aphone.common.util.CustomerServiceHelper;
import com.pelbelor.qiaokao.aphone.common.util.MessageJumper;
import com.pelbelor.qiaokao.aphone.common.util.ShareListenerAdapter;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.oauth.OauthErrorEvent;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.share.SocialShareHelper;
import zhl.common.share.SocializeShareEntity;
import zhl.common.utils.DisplayUtils;

/**
 * 与js交互类，通过bridge来调用native方法
 */
public class JsBridge implements RequestCallback {
    /**
     * Host screen. Most bridge calls check it for null and do nothing when it is absent; it also
     * runs the share-content request and shows its toasts and loading dialog.
     */
    private BaseActivity activity;
    private CommonWebView webView;

    /**
     * Name under which page scripts reach this bridge once it is added as the web view's
     * JavaScript interface, e.g. zhlWebView.setTitle('x').
     */
    public static final String BRIDGE_NAME = "zhlWebView";

    /**
     * Optional receiver for title-bar changes. Every use is null-guarded, so without it setTitle,
     * addRightTitle, setTitleBarStatus and registNotifyWithNotifyTag have no effect.
     */
    private WebViewCallback callback;

    public JsBridge(BaseActivity activity, CommonWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes the host screen outright, unlike goBack, which only steps back in page history;
     * finish is called directly rather than posted.
     */
    @JavascriptInterface
    public void getReturn() {
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void goBack() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // With no page history nothing happens, so the screen stays open at its first
                // page.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void toShareByType(int shareType) {
       // 109: 获取分享内容的请求类型
       if (activity != null) {
           // This bridge is the request callback, so the share content for the given type arrives
           // later in onSuccess, or an error arrives in onFailure.
           activity.executeRequest(RequestFactory.create(109, shareType), this);
       }
    }

    @JavascriptInterface
    public void toShare(final String url, final String imgUrl, final String title, final String content) {
        // All four strings must be non-empty; if any is missing the call is ignored with no
        // feedback to the page.
        if (!DisplayUtils.isEmpty(url) && !DisplayUtils.isEmpty(imgUrl) && !DisplayUtils.isEmpty(title) && !DisplayUtils.isEmpty(content)) {
            if (activity != null) {
                final SocializeShareEntity shareEntity = new SocializeShareEntity();
                shareEntity.share_url = url;
                // The shared link carries the business id added by UrlParamUtil, not the bare URL
                // the page passed.
                shareEntity.share_url = UrlParamUtil.appendBusinessId(shareEntity.share_url);
                shareEntity.image_url = imgUrl;
                // A bundled image is set alongside image_url; the platform variant below leaves
                // drawable unset.
                shareEntity.drawable = R.mipmap.share_img;
                shareEntity.title = title;
                shareEntity.content = content;
                // The entity is built on the calling thread, and only the share itself is posted
                // to the UI thread.
                webView.post(() -> shareEntity(shareEntity));
            }
        }
    }

    /**
     * Starts the share and, when the share helper reports a result, runs the page's global
     * shareSuccess() function; onStart is left empty.
     */
    private void shareEntity(SocializeShareEntity shareEntity) {
        if (activity != null) {
            SocialShareHelper.shareEntityWithListener(shareEntity, activity, new ShareListenerAdapter() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA shareType) {
                    // A javascript: URL runs script in the current page, so the page must define
                    // shareSuccess() for this to have any effect.
                    webView.loadUrl("javascript:shareSuccess()");
                }
            });
        }
    }


    @JavascriptInterface
    public void toShareByPlatform(String url, String imgUrl, String title, String content, int[] platform) {
        // Same preconditions as toShare, plus a non-null platform array.
        if (!DisplayUtils.isEmpty(url) && !DisplayUtils.isEmpty(imgUrl) && !DisplayUtils.isEmpty(title) && !DisplayUtils.isEmpty(content) && null != platform) {
            if (activity != null) {
                final SocializeShareEntity shareEntity = new SocializeShareEntity();
                shareEntity.share_url = url;
                shareEntity.share_url = UrlParamUtil.appendBusinessId(shareEntity.share_url);
                shareEntity.image_url = imgUrl;
                shareEntity.title = title;
                shareEntity.content = content;
                webView.post(() -> shareEntityOnPlatform(shareEntity));
            }
        }
    }

    /**
     * Same share-and-notify path as shareEntity, used for entities built without the bundled
     * image.
     */
    private void shareEntityOnPlatform(SocializeShareEntity shareEntity) {
        if (activity != null) {
            SocialShareHelper.shareEntityWithListener(shareEntity, activity, new ShareListenerAdapter() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onResult(SHARE_MEDIA shareType) {
                    webView.loadUrl("javascript:shareSuccess()");
                }
            });
        }
    }

    @JavascriptInterface
    public void refresh() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Reloads the current page in place, keeping its history.
                webView.reload();
            }
        });
    }


    @JavascriptInterface
    public void setTitle(final String title) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The title reaches the callback together with the web view, so a callback
                    // serving several views can tell which one asked.
                    callback.setTitle(webView, title);
                }
            }
        });
    }

    @JavascriptInterface
    public void updateUserInfo() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Reloads the signed-in student's profile so that native screens pick up changes
                // the page made.
                UserInfoLoader.loadStudentInfo();
            }
        });
    }

    @JavascriptInterface
    public void openSystemBrowser(final String url) {
        webView.post(new Runnable() {

            @Override
            public void run() {
                // A plain VIEW intent started from the web view's context, so another app such as
                // the system browser handles the URL instead of this web view.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                webView.getContext().startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void openNewWebView(final String url, final boolean newWindow) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                CommonWebViewActivity.start(webView.getContext(), url, newWindow);
            }
        });
    }

    @JavascriptInterface
    public void openQQChart(final String qq) {
        webView.post(new Runnable() {

            @Override
            public void run() {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1";//uin是发送过去的qq号码
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                webView.getContext().startActivity(intent);
            }
        });

    }

    @JavascriptInterface
    public void openActivity(final String js_string) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // An empty payload or a missing host is ignored. A JSON parse error or a failed
                // jump shows a short toast instead of crashing the posted task.
                if (activity != null && !TextUtils.isEmpty(js_string)) {
                    try {
                        JumpOpEntity entity = Response2.getGson().fromJson(js_string, JumpOpEntity.class);
                        MessageJumper.jumpToPage(webView.getContext(), entity, false);
                    } catch (Exception e) {
                        Toast.makeText(webView.getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Overload for pages that pass a type first; it follows the same parse-and-jump path as the
     * one-argument version.
     */
    @JavascriptInterface
    public void openActivity(final int type, final String js_string) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !TextUtils.isEmpty(js_string)) {
                    try {
                        JumpOpEntity entity = Response2.getGson().fromJson(js_string, JumpOpEntity.class);
                        MessageJumper.jumpToPage(webView.getContext(), entity, false);
                    } catch (Exception e) {
                        Toast.makeText(webView.getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }


    @JavascriptInterface
    public void addRightTitle(final String text, final String name) {
        // Goes to the callback's setRightTitle; setRightText further down instead writes straight
        // to a CommonWebViewActivity host.
        webView.post(() -> setRightTitleText(text,name));
    }

    private void setRightTitleText(final String text, final String name) {
        if (callback != null) {
            callback.setRightTitle(webView, text,name);
        }
    }

    @JavascriptInterface
    public void openPhoneSettingPageNotifyCationPage() {
        webView.post(() -> openNotificationSettings());
    }

    private void openNotificationSettings() {
        // Builds a package: URI for this app, e.g. package:com.example.app, which opens the system
        // app-details page where notifications can be switched.
        final Uri uri = Uri.parse("package:" + webView.getContext().getPackageName());
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        webView.getContext().startActivity(intent);
    }

    @JavascriptInterface
    public void openToAppStore() {
        webView.post(() -> openAppStoreDetail());
    }

    private void openAppStoreDetail() {
        if (activity != null) {
            try {
                String appPkg = activity.getPackageName();
                String uri = "market://details?id=" + appPkg;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uri));
                activity.startActivity(intent);
            } catch (Exception e) {
                activity.showToast(
                        "抱歉！您的手机暂不支持打开应用商店！");
            }
        }

    }


    @JavascriptInterface
    public void openNativeCustomerServices() {
        webView.post(() -> openCustomerService());
    }

    private void openCustomerService() {
        if (activity != null) {
            // Opens the customer-service chat screen, labelled with the app name and a consult
            // source built for level 3.
            Unicorn.openServiceActivity(
                    activity,
                    CustomerServiceHelper.getAppName(),
                    CustomerServiceHelper.buildConsultSourceForLevel(activity, 3));
        }

    }

    // 充值
    public RechargePayHelper rechargeManager;

    /**
     * The payment helper is created on the first recharge and reused for later ones; every
     * argument is passed unchanged to preparePayment.
     */
    @JavascriptInterface
    public void recharge(final int mode, final int type, final int mainSchool, final int productId, final int period, final int userId, final int gradeId, final int subjectId, final String version, final int platfromType) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (rechargeManager == null) {
                    rechargeManager = new RechargePayHelper(activity);
                }
                rechargeManager.preparePayment(mode, type, mainSchool, productId, period, userId, gradeId, subjectId, version, platfromType);
            }
        });

    }

    @JavascriptInterface
    // 设置标题是否显示
    public void setTitleBarStatus(final boolean status) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.setTitleBarVisible(webView, status);
                }
            }

        });
    }

    @JavascriptInterface
    public void showGesLock() {
        webView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void registNotifyWithNotifyTag(final String postName) {
        // Forwarding needs both the host activity and the callback; without either the tag is
        // dropped.
        webView.post(() -> registerNotifyTag(postName));
    }

    private void registerNotifyTag(String postName) {
        if (activity != null) {
            if (callback != null) {
                callback.setNotifyTag(webView, postName);
            }
        }
    }

    @JavascriptInterface
    public void postNotiyNameTagAndJsFunction(String nameTag, final String jsFunction) {
        webView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    @Override
    public void onSuccess(Request2 request, Response2 response) {
        // A failed response shows the server's message. A successful one is only handled here when
        // it answers request 109.
        if (response.isSuccess()) {
            if (request.getType() == 109) {
                // The data of request 109 is taken to be a list of share entities; a null or empty
                // list shows the "share content unavailable" toast.
                List<SocializeShareEntity> result = (List<SocializeShareEntity>) response.getData();
                if (result != null && result.size() > 0) {
                    // The business id is added to every entry, but only the first entry is shared.
                    for (SocializeShareEntity entity : result) {
                        entity.share_url = UrlParamUtil.appendBusinessId(entity.share_url);
                    }
                    if (activity != null) {
                        SocialShareHelper.shareEntityWithListener(result.get(0), activity, new ShareListenerAdapter() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA shareType) {
                                webView.loadUrl("javascript:shareSuccess()");
                            }
                        });
                    }
                } else {
                    activity.showToast("分享内容获取失败，请稍候再试！");
                }
            }
        } else {
            activity.showToast(response.getMessage());
        }
        // The loading dialog is hidden after every branch, including non-109 success replies.
        activity.hideLoadingDialog();
    }

    @Override
    public void onFailure(Request2 request, String error) {
        // A transport failure hides the loading dialog and shows the error text as a toast.
        activity.hideLoadingDialog();
        activity.showToast(error);
    }


    /**
     * The return value goes straight back to the calling script, so pages can read the fixed
     * business id synchronously.
     */
    @JavascriptInterface
    public int getBusinessId() {
        return 100020;
    }

    @JavascriptInterface
    public void openVideoPlay(String videoResource, int videoIndex) {
        // The JSON is decoded on the calling thread before posting, so only the activity launch
        // runs on the UI thread.
        final ReqVideoPlay reqVideoPlay = new Gson().fromJson(videoResource, ReqVideoPlay.class);
        final int selIndex = videoIndex;
        webView.post(() -> playVideo(reqVideoPlay, selIndex));
    }

    private void playVideo(ReqVideoPlay reqVideoPlay, int selIndex) {
        // selIndex picks which video in the list plays first, e.g. 2 starts at the third entry.
        VideoPlayActivity.start(webView.getContext(), reqVideoPlay, selIndex, 0);
    }

    @JavascriptInterface
    public void openVideoList(String videoResource) {
        final RspExamContent.ResourceModuleQues resourceModuleQues = new Gson().fromJson(videoResource, RspExamContent.ResourceModuleQues.class);
        webView.post(() -> playVideoList(resourceModuleQues));
    }

    private void playVideoList(RspExamContent.ResourceModuleQues resourceModuleQues) {
        // Only ques_guid from the decoded module is used, and playback starts from 0.
        VideoPlayActivity.start(webView.getContext(), resourceModuleQues.ques_guid, 0);
    }


    @JavascriptInterface
    public void onOauthError(final int errorType) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                postOauthError(errorType);
            }
        });
    }

    private static void postOauthError(int errorType) {
        // fromCode maps the page's code to an OAuth error event; when it yields null, nothing is
        // posted.
        OauthErrorEvent errorEvent = OauthErrorEvent.fromCode(errorType);
        if (errorEvent != null) {
            EventBus.getDefault().post(errorEvent);
        }
    }


    @JavascriptInterface
    public void attentionTeacher(final String tearchId, final int status) {
        webView.post(() -> postAttentionTeacher(tearchId, status));
    }

    private static void postAttentionTeacher(String tearchId, int status) {
        // The teacher id must be a decimal integer string, e.g. "42" with status 1 posts
        // IntRange(42, 1) for subscribers to apply.
        IntRange intRange = new IntRange(Integer.valueOf(tearchId), status);
        EventBus.getDefault().post(intRange);
    }


    @JavascriptInterface
    public void openFavoriteVideo(String favoriteResource) {
        final ReqVideoPlay reqVideoPlay = new Gson().fromJson(favoriteResource, ReqVideoPlay.class);
        webView.post(() -> playFavoriteVideo(reqVideoPlay));
    }

    private void playFavoriteVideo(ReqVideoPlay reqVideoPlay) {
        // Uses the launch overload without a start index, unlike openVideoPlay.
        VideoPlayActivity.start(webView.getContext(), reqVideoPlay);
    }


    @JavascriptInterface
    public void setRightText(final String text){
        // Only a CommonWebViewActivity host can take the text; with any other host the call is
        // ignored.
        if (activity instanceof CommonWebViewActivity){
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ((CommonWebViewActivity) activity).setRightText(text);
                }
            });
        }

    }

    @JavascriptInterface
    public void openChannelView(String chainInfo) {
        if (activity instanceof CommonWebViewActivity){
            // Here the channel JSON is decoded inside the posted task, on the UI thread, and only
            // when the host is a CommonWebViewActivity.
            webView.post(() -> openChannelPage(chainInfo));
        }
    }

    private void openChannelPage(String chainInfo) {
        ReqChannel reqChannel = new Gson().fromJson(chainInfo, ReqChannel.class);
        ChannelActivity.start(webView.getContext(),reqChannel);
    }

    @JavascriptInterface
    public void refreshNativeWindow(String param){
        if (activity instanceof CommonWebViewActivity){
            webView.post(() -> postRefreshNative(param));
        }
    }

    /**
     * Only type 1 has an effect, posting a RefreshChannelEvent so native channel screens reload;
     * other types are decoded and dropped.
     */
    private static void postRefreshNative(String param) {
        RefreshNativeEntity refreshNativeEntity = new Gson().fromJson(param, RefreshNativeEntity.class);
        if (refreshNativeEntity.type == 1){
            EventBus.getDefault().post(new RefreshChannelEvent());
        }
    }
}
