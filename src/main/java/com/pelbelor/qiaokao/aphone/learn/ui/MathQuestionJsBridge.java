/*
 * Exposes native Android actions to JavaScript running in a MathQuestionWebView, where page
 * scripts call the @JavascriptInterface methods and most of them hand their work to the view's UI
 * thread through webView.post. That hand-off is needed because the web view invokes bridge methods
 * on its own background thread, and views and activities must be touched on the UI thread. Course,
 * module, question guids and result type are fixed at construction. Homework and catalog context
 * is read from static fields of QuestionWebViewActivity on every call. Cached answers go through
 * UserAnswerCache keyed by group name, so save, get and clear must all use the same group string.
 */
package com.pelbelor.qiaokao.aphone.learn.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.cache.UserAnswerCache;
import com.pelbelor.qiaokao.aphone.common.config.UserInfoLoader;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargePayHelper;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewCallback;
import com.pelbelor.qiaokao.aphone.common.util.MessageJumper;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.learn.activity.QuestionResultActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.QuestionWebViewActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.SumbitQuestionEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.utils.JsonHp;

public class MathQuestionJsBridge implements RequestCallback {

    public static final String INTERFACE_NAME = "zhlMathWebView";

    private MathQuestionWebView webView;

    private BaseActivity activity;

    private WebViewCallback webViewListener;

    private String questionInfo;

    private int courseType;

    private int moduleId;

    /**
     * Guids of the questions on the page; the array reference is placed into each submission
     * entity as-is.
     */
    String[] questionGuids;

    /**
     * Passed unchanged to QuestionResultActivity when the page asks to show its result.
     */
    private int resultType;

    /**
     * 充值相关辅助类
     */
    public RechargePayHelper rechargeHelper;

    /**
     * The web view must not be null, since nearly every bridge method posts its work onto it.
     */
    public MathQuestionJsBridge(BaseActivity activity, MathQuestionWebView webView, String questionInfo, int courseType, int moduleId, String[] questionGuids, int resultType) {
        this.activity = activity;
        this.webView = webView;
        this.questionInfo = questionInfo;
        this.courseType = courseType;
        this.moduleId = moduleId;
        this.questionGuids = questionGuids;
        this.resultType = resultType;
    }

    /**
     * May be set after construction; every forwarding method checks for null, so title, bar and
     * notify calls made before this is set are dropped.
     */
    public void setWebViewListener(WebViewCallback webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * Both spellings return the same constant, so scripts calling either name get the same id.
     */
    @JavascriptInterface
    public int getBusinessID() {
        return 100020;
    }

    @JavascriptInterface
    public int getBusinessId() {
        return 100020;
    }

    /*js调用安卓作为返回指令使用*/
    @JavascriptInterface
    public void getReturn() {
        if (activity != null) {
            // For an open homework (id above 0) with answerType 2 the call only shows a toast and
            // keeps the page open; in every other state the activity is finished.
            if (QuestionWebViewActivity.homeworkId > 0 && QuestionWebViewActivity.answerType == 2) {
                ToastUtil.showToast("系统级的返回函数");
            } else {
                activity.finish();
            }
        }
    }

    @JavascriptInterface
    public void goBack() {
        // Does nothing when the page has no history to go back to.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack())
                    webView.goBack();
            }
        });
    }

    @JavascriptInterface
    public void refresh() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }

    @JavascriptInterface
    public void setTitle(final String title) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webViewListener != null) {
                    webViewListener.setTitle(webView, title);
                }
            }
        });
    }

    /*js 端获取数学题信息*/
    @JavascriptInterface
    public int getCatalogId() {
        // These getters read QuestionWebViewActivity's static fields on each call, so the page
        // sees whatever the activity last stored, not values captured when the bridge was built.
        return QuestionWebViewActivity.catalogId;
    }

    @JavascriptInterface
    public String getMathQuestionInfo() {
        return QuestionWebViewActivity.mathQuestionInfo;
    }

    @JavascriptInterface
    public int getHomeworkId() {
        return QuestionWebViewActivity.homeworkId;
    }

    @JavascriptInterface
    public int getItemTypeId() {
        return QuestionWebViewActivity.homeworkItemType;
    }

    /*js 端提交数学题*/
    @JavascriptInterface
    public void submitMathQuestion(final String[] remark, final int[] if_right, final int score, final int spend_time) {
        // Both arrays must be non-null and non-empty; otherwise nothing is built.
        if (activity != null && remark != null && remark.length > 0 && if_right != null && if_right.length > 0) {
            SumbitQuestionEntity entity = new SumbitQuestionEntity();
            entity.course_type = courseType;
            entity.score = score;
            entity.module_id = moduleId;
            entity.remark = remark;
            entity.if_right = if_right;
            entity.question_guids = questionGuids;
            // Homework fields are filled only when a homework id is set. For example, with
            // homeworkId 0 a spend_time of 120 from the page is not copied and catalog_id stays
            // unassigned.
            if (QuestionWebViewActivity.homeworkId > 0) {
                entity.spend_time = spend_time;
                entity.catalog_id = QuestionWebViewActivity.catalogId;
                entity.homework_id = QuestionWebViewActivity.homeworkId;
                entity.homework_item_type = QuestionWebViewActivity.homeworkItemType;
            }
        }
    }

    /**
     * 将数据保存到本地，方便缓存
     */
    @JavascriptInterface
    public void saveDatasToDB(final String groupName, final String[] answers) {
        // The answers array must be non-null, because the posted task reads its length.
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Each answer string becomes one entity in array order, and the second loop stamps
                // every entity with the group. For example, answers ["3","7"] under group "g1"
                // give two entities, both with group_name "g1".
                List<QUserAnswerEntity> answerList = new ArrayList<>();
                for (int i = 0; i < answers.length; i++) {
                    QUserAnswerEntity userAnswerEntity = new QUserAnswerEntity();
                    userAnswerEntity.user_answer = answers[i];
                    answerList.add(userAnswerEntity);
                }
                for (int i = 0; i < answerList.size(); i++) {
                    answerList.get(i).group_name = groupName;
                }
                UserAnswerCache.getInstance().saveAnswersByGroup(answerList, groupName);
            }
        });
    }

    /**
     * 从本地获取缓存数据，方便数据显示
     */
    @JavascriptInterface
    public String getDatasFromDB(String groupName) {
        // Runs directly on the bridge thread rather than being posted, because the page needs the
        // value returned synchronously.
        Log.i("MathJsBridge", "getDatasFromDB: " + groupName);
        List<QUserAnswerEntity> answerList = UserAnswerCache.getInstance().findByGroup(groupName);
        // Answers are returned as a JSON array of strings in the order the cache returns them; an
        // empty list from findByGroup gives "[]".
        String[] answerStrings = new String[answerList.size()];
        for (int i = 0; i < answerList.size(); i++) {
            answerStrings[i] = answerList.get(i).user_answer;
        }
        return JsonHp.getGson().toJson(answerStrings);
    }

    /**
     * 删除已经完成的数学题的答案
     */
    @JavascriptInterface
    public void clearDatasDB(String groupName) {
        // Should be called with the same group string used in saveDatasToDB, or nothing matching
        // is removed.
        UserAnswerCache.getInstance().deleteByGroup(groupName);
    }

    /*js 调用安卓静态方法*/
    @JavascriptInterface
    public void updateUserInfo() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                UserInfoLoader.loadStudentInfo();
            }
        });
    }

    /**
     * 提醒音效
     */
    @JavascriptInterface
    public void playQsAnswerAudio(final int soundNum) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // A new SoundPool allowing up to 10 streams is created on each call. Playback
                // starts only in the load-complete listener, once the sample is ready.
                final SoundPool sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
                // A soundNum of 1 plays the right-answer sound; any other value plays the
                // wrong-answer sound.
                if (soundNum == 1) {
                    final int soundID = sp.load(activity, R.raw.right_sound, 1);
                    sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            // Left volume 0.5, right volume 0.7, priority 3, no loop, normal rate.
                            sp.play(soundID, 0.5f, 0.7f, 3, 0, (float) 1.0);
                        }
                    });
                } else {
                    final int soundID = sp.load(activity, R.raw.wrong_sound, 1);
                    sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

                        @Override
                        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                            sp.play(soundID, 0.5f, 0.7f, 3, 0, (float) 1.0);
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void openSystemBrowser(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Hands the URL to whichever installed app handles ACTION_VIEW, starting it from
                // the web view's context.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                webView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * 自定义的浏览器，打开新的窗口
     */
    @JavascriptInterface
    public void openNewWebView(final String url, final boolean needTitle) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                CommonWebViewActivity.start(webView.getContext(), url, needTitle);
            }
        });
    }

    /**
     * 仅供android使用，打开qq
     */
    @JavascriptInterface
    public void openQQChart(final String qq) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The id is URI-encoded so characters in it cannot break the query string of the
                // custom-scheme URI.
                Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qq) + "&version=1");
                webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }

    //数据跳转使用
    @JavascriptInterface
    public void openActivity(final String jumpStr) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // An empty or null jump string is ignored. A parse failure, or any exception
                // thrown while jumping, is caught and reported with a toast instead of crashing
                // the UI thread.
                if (activity != null && !TextUtils.isEmpty(jumpStr)) {
                    try {
                        final JumpOpEntity entity = Response2.getGson().fromJson(jumpStr, JumpOpEntity.class);
                        MessageJumper.jumpToPage(webView.getContext(), entity, false);
                    } catch (Exception e) {
                        Toast.makeText(webView.getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * @param spanKey  标签
     * @param spanName 名称
     */
    @JavascriptInterface
    public void addRightTitle(final String spanKey, final String spanName) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webViewListener != null) {
                    webViewListener.setRightTitle(webView, spanKey, spanName);
                }
            }
        });
    }

    @JavascriptInterface
    public void openPhoneSettingPageNotifyCationPage() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The package: URI points the settings screen at this app's own details page.
                final Uri packageURI = Uri.parse("package:" + webView.getContext().getPackageName());
                final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                webView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * 打开应用商店
     */
    @JavascriptInterface

    public void openToAppStore() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    // On devices with no app that handles market: links, startActivity throws; the
                    // catch turns that into a toast.
                    try {
                        String packageName = "market://details?id=" + activity.getPackageName();
                        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW);
                        appStoreIntent.setData(Uri.parse(packageName));
                        activity.startActivity(appStoreIntent);
                    } catch (Exception e) {
                        activity.showToast("抱歉！您的手机暂不支持打开应用商店！");
                    }
                }
            }
        });
    }

    /**
     * 设置标题栏显示,主要用于显示和隐藏导航条
     *
     * @param is_show true:显示标题栏， false:隐藏
     */
    @JavascriptInterface
    public void setTitleBarStatus(final boolean is_show) {
        webView.post(new Runnable() {
            public void run() {
                // Shows or hides the host's title bar through the listener; is_show true means
                // visible.
                if (webViewListener != null) {
                    webViewListener.setTitleBarVisible(webView, is_show);
                }
            }
        });
    }

    /**
     * 跳转到结果页面
     */
    @JavascriptInterface
    public void mathqsShowResult(final String correctDesc, final int rightNum, final int questionNum) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    // The counts and description come from the page, and resultType comes from the
                    // constructor.
                    QuestionResultActivity.start(activity, correctDesc, rightNum, questionNum, resultType);
                }
            }
        });
    }

    /**
     * 此部分为观察者模式
     */
    @JavascriptInterface
    public void registNotifyWithNotifyTag(final String notifyTag) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The tag is stored only when both the activity and the listener are present.
                if (activity != null) {
                    if (webViewListener != null) {
                        webViewListener.setNotifyTag(webView, notifyTag);
                    }
                }

            }
        });
    }

    @JavascriptInterface
    public void postNotiyNameTagAndJsFunction(final String notifyTag, final String functionName) {
        webView.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onSuccess(Request2 request2, Response2 response2) {
        // Only unsuccessful responses show their message; the loading indicator is hidden in both
        // cases.
        if (response2.isSuccess()) {
            // The request's own success hook (Request2.setCallback) already ran on delivery.
        } else {
            activity.showToast(response2.getMessage());
        }
        activity.hideLoading();
    }

    @Override
    public void onFailure(Request2 request2, String messageId) {
        // The message id from the failure is shown directly as the toast text.
        activity.hideLoading();
        activity.showToast(messageId);
    }
}
