/*
 * Lets pages shown in a ComWebView call native actions: each @JavascriptInterface method is a
 * page-callable entry point, and most hand their work to webView.post so it runs on the UI thread
 * instead of the bridge thread the call arrives on. Results go back to the page by loading
 * javascript: URLs that call shareSuccess or oralEvalCallback, while other calls start activities,
 * publish EventBus events or go through the WebViewCallback. Routing often depends on whether the
 * host activity is a ComPracticeActivity or a CommonWebViewActivity. Shared state is the optional
 * callback, a recharge helper built on first use, and at most one oral evaluation overlay attached
 * to the web view. As a RequestCallback it also receives the share-content request started by
 * toShareByType.
 */
package com.pelbelor.qiaokao.aphone.common.ui.webview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiyukf.unicorn.api.Unicorn;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.event.IntRange;
import com.pelbelor.qiaokao.aphone.assistant.event.RefreshChannelEvent;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.config.UserInfoLoader;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.LessonSentenceEntity;
import com.pelbelor.qiaokao.aphone.common.entity.OralEvalResult;
import com.pelbelor.qiaokao.aphone.common.entity.RefreshNativeEntity;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargePayHelper;
import com.pelbelor.qiaokao.aphone.common.util.CustomerServiceHelper;
import com.pelbelor.qiaokao.aphone.common.util.MessageJumper;
import com.pelbelor.qiaokao.aphone.common.util.ShareListenerAdapter;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.common.ui.OralEvalRecordView;
import com.pelbelor.qiaokao.aphone.learn.activity.english.UnitWordsActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.EpubEntity;
import com.pelbelor.qiaokao.aphone.learn.event.NextKnowledgeEvent;
import com.pelbelor.qiaokao.aphone.me.activity.SelectKeyNotebookActivity;
import com.pelbelor.ui.webview.ComWebView;
import com.pelbelor.ui.webview.util.JsStringUtil;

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
 * Implements RequestCallback so that requests this bridge starts through the activity report back
 * to onSuccess and onFailure below.
 */
public class WebViewBridge implements RequestCallback {
    public static final String interfaceName = "zhlWebView";

    /**
     * Host activity, supplied at construction; many entry points test its type to choose a target
     * screen, and several skip their work when it is null.
     */
    private BaseActivity activity;
    private ComWebView webView;
    /**
     * Stays null until setCallback is called, so title, right-title, title-bar and notify-tag
     * requests from the page are dropped before then.
     */
    private WebViewCallback callback;
    /**
     * The oral evaluation overlay currently attached to webView, or null; addOralEvalView refuses
     * to add another while it is set, and removeOralEvalViewNow clears it.
     */
    private OralEvalRecordView oralEvalView;
    /**
     * Created on the first recharge call and reused by every later one.
     */
    public RechargePayHelper rechargeManager;

    public WebViewBridge(BaseActivity activty, ComWebView webView) {
        this.activity = activty;
        this.webView = webView;
    }

    public void setCallback(WebViewCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes the host activity without posting to the UI thread; nothing happens when no activity
     * was given.
     */
    @JavascriptInterface
    public void getReturn() {
        if (activity != null) {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void goBack() {
        // WebView methods must be called on the UI thread, while interface calls arrive on a
        // separate bridge thread, hence the post.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // With no back history the call does nothing, so the page stays where it is.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void toShareByType(int share_type) {
        if (activity != null) {
            // Request type 109 is the one onSuccess checks for; the shared content comes back
            // there, not through this method.
            activity.executeRequest(RequestFactory.create(109, share_type), this);
        }
    }

    @JavascriptInterface
    public void toShare(final String share_url, final String image_url, final String title, final String content) {
        // All four values are required; if any is null or empty the call returns without any
        // message to the page.
        if (DisplayUtils.isEmpty(share_url) || DisplayUtils.isEmpty(image_url) || DisplayUtils.isEmpty(title) || DisplayUtils.isEmpty(content)) {
            return;
        }
        if (activity != null) {
            SocializeShareEntity shareEntity = new SocializeShareEntity();
            shareEntity.share_url = share_url;
            // The page's URL is rewritten by appendBusinessId before sharing, the same step
            // onSuccess applies to server-supplied entries.
            shareEntity.share_url = UrlParamUtil.appendBusinessId(shareEntity.share_url);
            shareEntity.image_url = image_url;
            // A bundled image resource is set alongside the remote image_url.
            shareEntity.drawable = R.mipmap.share_img;
            shareEntity.title = title;
            shareEntity.content = content;
            // The share UI is opened from the UI thread through doShare.
            webView.post(() -> doShare(shareEntity));
        }
    }

    private void doShare(SocializeShareEntity shareEntity) {
        if (activity != null) {
            SocialShareHelper.shareEntityWithListener(shareEntity, activity, new ShareListenerAdapter() {
                @Override
                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA media) {

                }

                @Override
                public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                    // Any share result calls the page's global shareSuccess function with no
                    // arguments.
                    webView.loadUrl("javascript:shareSuccess()");
                }
            });
        }
    }

    @JavascriptInterface
    public void toShareByPlatform(final String share_url, final String image_url, final String title, final String content, final int[] type) {
        // Same checks as toShare plus a non-null type array; unlike toShare no bundled drawable is
        // set on the entity.
        if (DisplayUtils.isEmpty(share_url) || DisplayUtils.isEmpty(image_url) || DisplayUtils.isEmpty(title) || DisplayUtils.isEmpty(content) || type == null) {
            return;
        }
        if (activity != null) {
            SocializeShareEntity shareEntity = new SocializeShareEntity();
            shareEntity.share_url = share_url;
            shareEntity.share_url = UrlParamUtil.appendBusinessId(shareEntity.share_url);
            shareEntity.image_url = image_url;
            shareEntity.title = title;
            shareEntity.content = content;
            webView.post(() -> doSharePlatform(shareEntity));
        }
    }

    private void doSharePlatform(SocializeShareEntity shareEntity) {
        if (activity != null) {
            SocialShareHelper.shareEntityWithListener(shareEntity, activity, new ShareListenerAdapter() {
                @Override
                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA media) {

                }

                @Override
                public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                    // Reports back to the page in the same way as doShare.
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
                // Reloads the current page on the UI thread.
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
                    // The title change is forwarded to the host through the callback, together
                    // with the web view it came from.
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
                // Asks UserInfoLoader to reload the student's info on the UI thread; the page gets
                // no reply.
                UserInfoLoader.loadStudentInfo();
            }
        });
    }

    // 打开系统浏览器
    @JavascriptInterface
    public void openSystemBrowser(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // A plain VIEW intent on the URL lets the system pick which installed app opens
                // it.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                webView.getContext().startActivity(intent);
            }
        });
    }

    // 打开WebView 新页面
    @JavascriptInterface
    public void openNewWebView(final String url, final boolean isFullScreen) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    try {
                        // Pages inside a ComPracticeActivity, and any host other than
                        // CommonWebViewActivity, open in a new ComPracticeActivity built from a
                        // WebEntity; a CommonWebViewActivity host opens another
                        // CommonWebViewActivity.
                        if (activity instanceof ComPracticeActivity) {
                            WebEntity entity = new WebEntity(url, isFullScreen);
                            ComPracticeActivity.start(webView.getContext(), entity);
                        } else if (activity instanceof CommonWebViewActivity) {
                            CommonWebViewActivity.start(webView.getContext(), url, isFullScreen);
                        } else {
                            WebEntity entity = new WebEntity(url, isFullScreen);
                            ComPracticeActivity.start(webView.getContext(), entity);
                        }
                    } catch (Exception e) {
                        // Any exception while starting the screen is caught and shown to the user
                        // as a short toast.
                        Toast.makeText(webView.getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 跳转QQ聊天窗
    @JavascriptInterface
    public void openQQChart(final String uid) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The uid is placed as the uin parameter of a chat deep link that the intent below
                // hands to the system.
                String fullUrl = "mqqwpa://im/chat?chat_type=wpa&uin=" + uid + "&version=1";
                Uri uri = Uri.parse(fullUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                webView.getContext().startActivity(intent);
            }
        });
    }

    // 跳转到应用的指定页面，这里特指跳转到 原生界面
    @JavascriptInterface
    public void openActivity(final String json) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            // The JSON is parsed into a JumpOpEntity with the shared Gson from
                            // Response2; a parse failure lands in the catch below and shows a
                            // toast.
                            JumpOpEntity opEntity = Response2.getGson().fromJson(json, JumpOpEntity.class);
                            // webviewType is overwritten to 1 or 2 to tell the jumper which kind
                            // of web host sent the request; for any other host the parsed value is
                            // kept.
                            if (activity instanceof ComPracticeActivity) {
                                opEntity.webviewType = 1;
                            } else if (activity instanceof CommonWebViewActivity) {
                                opEntity.webviewType = 2;
                            }
                            MessageJumper.jumpToPage(webView.getContext(), opEntity, false);
                        } catch (Exception e) {
                            Toast.makeText(webView.getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    // 跳转到应用的指定页面，这里特指跳转到 原生界面
    @JavascriptInterface
    public void openActivity(final int viewType, final String jsonBody) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    if (!TextUtils.isEmpty(jsonBody)) {
                        try {
                            // Follows the same parse, host marking and jump steps as the
                            // one-argument openActivity, applied to jsonBody.
                            JumpOpEntity opEntity = Response2.getGson().fromJson(jsonBody, JumpOpEntity.class);
                            if (activity instanceof ComPracticeActivity) {
                                opEntity.webviewType = 1;
                            } else if (activity instanceof CommonWebViewActivity) {
                                opEntity.webviewType = 2;
                            }
                            MessageJumper.jumpToPage(webView.getContext(), opEntity, false);
                        } catch (Exception e) {
                            Toast.makeText(webView.getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void addRightTitle(String imgsStr, String tag) {
        // The image string and tag are passed unchanged to the callback on the UI thread.
        webView.post(() -> sendRightTitle(imgsStr, tag));
    }

    private void sendRightTitle(String imgsStr, String tag) {
        if (callback != null) {
            callback.setRightTitle(webView, imgsStr, tag);
        }
    }

    @JavascriptInterface
    public void openPhoneSettingPageNotifyCationPage() {
        webView.post(() -> openAppNotificationSettings());
    }

    private void openAppNotificationSettings() {
        // The package: URI opens this app's details screen in system settings, where its
        // notification settings can be reached.
        Uri uri = Uri.parse("package:" + webView.getContext().getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        webView.getContext().startActivity(intent);
    }

    // 打开应用商店
    @JavascriptInterface
    public void openToAppStore() {
        webView.post(() -> openMarket());
    }

    private void openMarket() {
        if (activity != null) {
            try {
                // Builds a market: details URI for this app's package name so a store app can open
                // its page.
                String str = "market://details?id=" + activity.getPackageName();
                Intent localIntent = new Intent(Intent.ACTION_VIEW);
                localIntent.setData(Uri.parse(str));
                activity.startActivity(localIntent);
            } catch (Exception localException) {
                activity.showToast("抱歉！您的手机暂不支持打开应用商店！");
            }
        }
    }

    // 喊出客服
    @JavascriptInterface
    public void openNativeCustomerServices() {
        webView.post(() -> openCustomerService());
    }

    private void openCustomerService() {
        if (activity != null) {
            // Opens the customer service screen with the app name and a consult source built by
            // CustomerServiceHelper for level 3.
            Unicorn.openServiceActivity(activity, CustomerServiceHelper.getAppName(), CustomerServiceHelper.buildConsultSourceForLevel(activity, 3));
        }
    }

    // 付费
    @JavascriptInterface
    public void recharge(final int rechargeType, final int gradeId, final int productId, final int productCount, final int buyId, final int businessId, final int yearOffset, final int classId, final String url, final int citycode) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Built on the UI thread from the host activity the first time a page asks to pay,
                // then reused.
                if (rechargeManager == null) {
                    rechargeManager = new RechargePayHelper(activity);
                }
                // All ten page arguments are passed through in the same order.
                rechargeManager.preparePayment(rechargeType, gradeId, productId, productCount, buyId, businessId, yearOffset, classId, url, citycode);
            }
        });
    }

    @JavascriptInterface
    public void setTitleBarStatus(boolean titlebar_status) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The callback decides whether the native title bar is shown.
                    callback.setTitleBarVisible(webView, titlebar_status);
                }
            }
        });
    }

    // 空实现，仅为兼容网页调用
    @JavascriptInterface
    public void showGesLock() {
        webView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @JavascriptInterface
    public void registNotifyWithNotifyTag(String tag) {
        webView.post(() -> registerNotify(tag));
    }

    /**
     * The tag reaches the host only when both the activity and the callback are set.
     */
    private void registerNotify(String tag) {
        if (activity != null) {
            if (callback != null) {
                callback.setNotifyTag(webView, tag);
            }
        }
    }

    // 空实现，仅为兼容网页调用
    @JavascriptInterface
    public void postNotiyNameTagAndJsFunction(String notiName, String eventMethod) {
        webView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
        // Only a successful response of type 109 starts a share; a failed response of any type
        // shows its message.
        if (response.isSuccess()) {
            if (request.getType() == 109) {
                // The response data is cast to a list of share entities; every entry has
                // appendBusinessId applied, but only the first is shared.
                List<SocializeShareEntity> shareList = (List<SocializeShareEntity>) response.getData();
                if (shareList != null && shareList.size() > 0) {
                    for (SocializeShareEntity shareEntity : shareList) {
                        shareEntity.share_url = UrlParamUtil.appendBusinessId(shareEntity.share_url);
                    }

                    if (activity != null) {
                        SocialShareHelper.shareEntityWithListener(shareList.get(0), activity, new ShareListenerAdapter() {
                            @Override
                            public void onStart(com.umeng.socialize.bean.SHARE_MEDIA media) {

                            }

                            @Override
                            public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                                webView.loadUrl("javascript:shareSuccess()");
                            }
                        });
                    }
                } else {
                    // An empty or missing list shows a toast rather than an empty share dialog.
                    activity.showToast("分享内容获取失败，请稍候再试！");
                }
            }
        } else {
            activity.showToast(response.getMessage());
        }
        // The loading dialog is hidden on every path through this method.
        activity.hideLoadingDialog();
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        // On failure the dialog is hidden first, then the request's message is shown.
        activity.hideLoadingDialog();
        activity.showToast(msg);
    }

    // 播放某一个视频
    @JavascriptInterface
    public void openVideoPlay(final String json, final int source) {
        // The JSON is parsed on the calling bridge thread and only the activity start is posted.
        Gson gson = new Gson();
        ReqVideoPlay reqVideoPlay = gson.fromJson(json, ReqVideoPlay.class);
        webView.post(() -> playVideoAt(reqVideoPlay, source));
    }

    // 播放视频
    private void playVideoAt(ReqVideoPlay reqVideoPlay, int source) {
        // Starts VideoPlayActivity with the parsed request, the page's source value and 0.
        VideoPlayActivity.start(webView.getContext(), reqVideoPlay, source, 0);
    }

    @JavascriptInterface // 播放视频的列表
    public void openVideoList(String json) {
        Gson gson = new Gson();
        // Of the parsed module, only ques_guid is used when starting the player.
        RspExamContent.ResourceModuleQues moduleQues = gson.fromJson(json, RspExamContent.ResourceModuleQues.class);
        webView.post(() -> playVideoList(moduleQues));
    }

    private void playVideoList(RspExamContent.ResourceModuleQues moduleQues) {
        VideoPlayActivity.start(webView.getContext(), moduleQues.ques_guid, 0);
    }


    // Oauth 失败的时候会通知到这里。
    @JavascriptInterface
    public void onOauthError(int retcode) {
        webView.post(() -> notifyOauthError(retcode));
    }

    private static void notifyOauthError(int retcode) {
        // fromCode may return null, for example for a code it does not map; in that case nothing
        // is posted.
        OauthErrorEvent event = OauthErrorEvent.fromCode(retcode);
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    @JavascriptInterface
    public void attentionTeacher(String userId, int teacherId) {
        webView.post(() -> postAttention(userId, teacherId));
    }

    private static void postAttention(String userId, int teacherId) {
        // userId must hold a decimal integer, because Integer.valueOf throws otherwise when the
        // runnable runs; the two ids travel as one IntRange event.
        IntRange intRange = new IntRange(Integer.valueOf(userId), teacherId);
        EventBus.getDefault().post(intRange);
    }

    @JavascriptInterface
    public void openFavoriteVideo(String json) {
        Gson gson = new Gson();
        // Parsed like openVideoPlay, then started with the one-argument VideoPlayActivity.start.
        ReqVideoPlay videoPlay = gson.fromJson(json, ReqVideoPlay.class);
        webView.post(() -> playVideo(videoPlay));
    }

    private void playVideo(ReqVideoPlay play) {
        VideoPlayActivity.start(webView.getContext(), play);
    }

    @JavascriptInterface
    public void setRightText(final String text) {
        // The host type is checked on the bridge thread, so for other hosts the text is dropped
        // without posting anything.
        if (activity instanceof CommonWebViewActivity) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    ((CommonWebViewActivity) activity).setRightText(text);
                }
            });
        }
    }

    @JavascriptInterface
    public void openChannelView(String json) {
        if (activity instanceof CommonWebViewActivity) {
            // Only a CommonWebViewActivity host opens a channel; here the JSON is parsed later, on
            // the UI thread.
            webView.post(() -> openChannel(json));
        }
    }

    private void openChannel(String json) {
        Gson gson = new Gson();
        ReqChannel reqChannel = gson.fromJson(json, ReqChannel.class);
        ChannelActivity.start(webView.getContext(), reqChannel);
    }

    @JavascriptInterface
    public void refreshNativeWindow(String json) {
        webView.post(() -> postRefreshNative(json));
    }

    private static void postRefreshNative(String json) {
        Gson gson = new Gson();
        RefreshNativeEntity entity = gson.fromJson(json, RefreshNativeEntity.class);
        // Only type 1 posts a RefreshChannelEvent; every other type is parsed and ignored.
        if (entity.type == 1) {
            EventBus.getDefault().post(new RefreshChannelEvent());
        }
    }

    @JavascriptInterface
    public int getBusinessId() {
        // The only bridge method that returns a value, so the page receives it directly, without
        // posting.
        return 100020;
    }

    private void openNoteBook() {
        SelectKeyNotebookActivity.start(webView.getContext());
    }

    @JavascriptInterface
    public void openKeyNoteBook() {
        // Opens the key notebook selection screen on the UI thread.
        webView.post(() -> openNoteBook());
    }

    @JavascriptInterface
    public void jumpToNextKnowledge(int subjectId, int knowledgeId, int resPackId) {
        webView.post(() -> postNextKnowledge(subjectId, knowledgeId, resPackId));
    }

    private static void postNextKnowledge(int subjectId, int knowledgeId, int resPackId) {
        // The three ids are wrapped in a NextKnowledgeEvent and left to EventBus subscribers to
        // act on.
        NextKnowledgeEvent event = new NextKnowledgeEvent(subjectId, knowledgeId, resPackId);
        EventBus.getDefault().post(event);
    }

    @JavascriptInterface
    public void openEpub(String epubJson) {
        // Ignored for any host other than ComPracticeActivity; an empty string yields a default
        // EpubEntity instead of parsing.
        if (activity instanceof ComPracticeActivity) {
            EpubEntity entity;
            if (!TextUtils.isEmpty(epubJson)) {
                Gson gson = new Gson();
                entity = gson.fromJson(epubJson, EpubEntity.class);
            } else {
                entity = new EpubEntity();
            }
            webView.post(() -> openEpubPage(entity));
        }
    }

    private void openEpubPage(EpubEntity entity) {
        ((ComPracticeActivity) activity).openEpub(entity);
    }

    @JavascriptInterface
    public void addOralEvalView(final String json) {
        // Three guards: the host must be a ComPracticeActivity, the JSON non-empty, and no overlay
        // attached yet.
        if (!(activity instanceof ComPracticeActivity)) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        if (oralEvalView != null) {
            return;
        }

        Gson gson = new Gson();
        LessonSentenceEntity sentenceEntity = gson.fromJson(json, LessonSentenceEntity.class);
        // The page's marginTop is converted with dp2px into pixels, later used as the overlay's
        // translationY.
        int offset = DisplayUtils.dp2px(activity.getApplicationContext(), sentenceEntity.marginTop);
        webView.post(() -> showOralEval(sentenceEntity, gson, offset));
    }

    private void showOralEval(LessonSentenceEntity sentenceEntity, Gson gson, int offset) {
        oralEvalView = new OralEvalRecordView(activity);
        // The overlay is attached hidden and only shown by setOralEvalOffset, so it never appears
        // before it is moved down by the offset.
        oralEvalView.setVisibility(View.GONE);
        // Each evaluation result from the view is passed to sendOralEvalResult with the same Gson
        // instance.
        oralEvalView.bindSentence(sentenceEntity, result -> sendOralEvalResult(gson, result));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        oralEvalView.setLayoutParams(params);
        webView.addView(oralEvalView);
        // The offset and visibility are applied 200 ms after the view is added to the web view.
        webView.postDelayed(() -> setOralEvalOffset(offset), 200);
    }

    private void sendOralEvalResult(Gson gson, OralEvalResult result) {
        // The result is serialized to JSON and escaped so it can sit inside the double-quoted
        // string passed to oralEvalCallback.
        String arg = gson.toJson(result);
        arg = JsStringUtil.escape(arg);
        String js = "javascript:oralEvalCallback(\"" + arg + "\")";
        webView.loadUrl(js);
    }

    private void setOralEvalOffset(int offset) {
        // removeOralEvalView may have run during the delay, leaving nothing to move or show.
        if (oralEvalView == null) {
            return;
        }
        oralEvalView.setTranslationY(offset);
        oralEvalView.setVisibility(View.VISIBLE);
    }

    @JavascriptInterface
    public void removeOralEvalView() {
        // With no overlay attached nothing is posted.
        if (oralEvalView == null) {
            return;
        }
        webView.post(() -> removeOralEvalViewNow());
    }

    private void removeOralEvalViewNow() {
        // Clearing the field afterwards lets a later addOralEvalView attach a new overlay.
        webView.removeView(oralEvalView);
        oralEvalView = null;
    }

    @JavascriptInterface
    public void releaseOralEval() {
    }

    @JavascriptInterface
    public void startOral(final String json) {
        // Logs the raw JSON before any checks, even for hosts that then ignore it.
        Log.d("startOral", json);
        if (!(activity instanceof ComPracticeActivity)) {
            return;
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Gson gson = new Gson();
        // The sentence is parsed on the bridge thread and passed to the host activity's
        // showOralEval on the UI thread.
        LessonSentenceEntity sentenceEntity = gson.fromJson(json, LessonSentenceEntity.class);
        webView.post(() -> startOralEval(sentenceEntity));
    }

    private void startOralEval(LessonSentenceEntity sentenceEntity) {
        ((ComPracticeActivity) activity).showOralEval(sentenceEntity);
    }

    @JavascriptInterface
    public void stopOral() {
        Log.d("stopOral", "---");
        if (!(activity instanceof ComPracticeActivity)) {
            return;
        }
        // Only a ComPracticeActivity host can stop evaluation; for other hosts the call is
        // ignored.
        webView.post(() -> stopOralNow());
    }

    @JavascriptInterface
    public void goBackToWordHomePage() {
        webView.post(() -> openWordHomePage());
    }

    private void openWordHomePage() {
        // Starts UnitWordsActivity from the host activity rather than from the web view's context.
        Intent intent = new Intent(activity, UnitWordsActivity.class);
        activity.startActivity(intent);
    }


    // 再次投递到消息队列末尾后才停止评测
    private void stopOralNow() {
        // stopOral has already posted once, so finishOral runs only after two trips through the
        // message queue.
        webView.post(() -> finishOral());
    }

    private void finishOral() {
        ((ComPracticeActivity) activity).stopOralEval();
    }

}
