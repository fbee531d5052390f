/*
 * Base live-room activity that loads the room details with request 667, decrypts the IM
 * credentials in them, logs into the IM SDK and joins the room's group. It then turns incoming
 * group and one-to-one messages into updates on the shared LiveController. Text elements become
 * comment entries. Custom elements are parsed as ImLiveMsg, filtered by live id and sender, and
 * routed through the switch on LiveMsgType in handleLiveEvent. Replies to every request come back
 * through onSuccess and onFailure, which branch on the request type number. liveEntry must be set
 * before initTitleViews runs, and liveController must exist before IM messages arrive; subclasses
 * fill in the abstract hooks for errors, user identity, debug mode and readiness.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.pelbelor.live.ui.LiveController;
import com.pelbelor.live.ui.LiveEvent;
import com.pelbelor.live.ui.b.LiveMessageData;
import com.pelbelor.live.ui.b.NamedValue;
import com.pelbelor.live.ui.b.TextItem;
import com.pelbelor.livelib.entity.LiveMsgType;
import com.pelbelor.livelib.util.LiveLogger;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.ApiConfig;
import com.pelbelor.qiaokao.aphone.common.util.SpannableUtils;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedQuesAnserRespEn;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedQuesAnswerReqEn;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedQuestionEn;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedRankInfo;
import com.pelbelor.qiaokao.aphone.home.entity.LiveTimeLimitedRankingList;
import com.pelbelor.qiaokao.aphone.home.entity.NameContentEntity;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveStar;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspFilterComment;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;
import com.pelbelor.qiaokao.aphone.live.util.LiveRouter;
import com.pelbelor.qiaokao.aphone.live.util.RsaCrypto;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.tim.listener.ImEventCallback;
import com.pelbelor.tim.sdk.bean.ImLiveMsg;
import com.pelbelor.tim.sdk.bean.TimInfo;
import com.pelbelor.tim.sdk.core.ImLog;
import com.pelbelor.tim.sdk.core.ImManager;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.share.SocializeShareEntity;
import zhl.common.utils.JsonHp;
import zhl.common.utils.LogUtil;

/**
 * 直播间基类
 */
public abstract class BaseIMLiveActivity extends QKBaseActivity implements RequestCallback {

    public static String FIRST_LIVE_KEY = "Is_First_Live";

    /**
     * Used as the request body of type 109 in requestLiveStart.
     */
    public static final int DEFAULT_PAGE_SIZE = 48;
    /**
     * im sdk密钥加密: the private half (PKCS#8, Base64) of a stand-in key pair whose public half
     * the API stand-in (stubs/api-server LiveOps) encrypts im_info and flv_addr* with.
     */
    public static final String IM_DECRYPT_KEY = "MIICeAIBADANBgkqhkiG9w0BAQEFAASCAmIwggJeAgKFLfSOLTj57IMNdkRCKYHYeGOgFSoEUzjeqEXD2+H4Pt1j/+iRSKZtykHvey3D2nMkMCjyAGX9Ak7b7IeW7rJb0b2TokwJfA5awuaKLMfNJRk6l9CK4Tyj2i77D9Hrg3IN4Ux5tSoNm79xtH4O/DQ0HBt7THUtZkifaxTCxEZCwYAR0DO7AnWHWURCpZBFzAcKgtSYLBrzIcVWNriukJ/4yInyeJfdY/GeL2OaRnqBC5b2gvArRKdT6nfbODyCxuHiUFncd8J0Mls5AlwfXpF9E2LZf8QxTq1woN3SawPpcgxQ3GfOkSnpZzXqM61+GXYw3KI/phgAuxdvReCz216DReKu8L6FtmIEsiXBTRJRADiwuv9zEwQSj2PTocJNkXCKtuDUvNnmSgnZsOMpgXS4NoHUWZ/yFqu6Nk8Ngb6ffN24oc39piSpvtA/+LhQenrSGYYEoE35nQGCNdcHarWhU8DRlXSvw2Nr07W48CtOktDGg/76XwPl72X2nLyctFzWqcLGaAi4/kWy3RsCCWTHtmTsVdUBxCy/fUfq3LuSIQbrErg9XETnor5WHRt89ml3byxxVifdC8+TikWspTj79gkN8e68S2YXksgiYBqnf+Zy1zOPJsGXUHScb63N58Qs5vp7xZKrgyCQQJM7vl3rL6bmAw1dpwkDcwHtaV9vkLNspMMc7LtqozNSMmFcIW/ChBRKcrslrrUHSAH+8blptotpsZv/iZkKSMoAQl9DTJ8rgS/mSutLDmPO3gIoNJfC9LXThGOH4pAhPDVNk2CjYAxaMnlzwGEblhQ7";
    protected static final int MAX_RETRY_TIMES = 6;
    protected static final int MIN_RETRY_TIMES = 3;
    /**
     * Value written to teacherLeaveState by the TEACHER_LEAVE and TEACHER_CLOSE events.
     */
    public static final int DEFAULT_STATE = 1;
    /**
     * The only message code timeoutHandler acts on; onDestroy removes it so a pending timeout does
     * not run after the activity is gone.
     */
    private static final int MSG_TEACHER_TIMEOUT = 1;

    /**
     * This class only writes DEFAULT_STATE into this field when the teacher leaves or closes the
     * room; reading and clearing it is up to subclasses.
     */
    protected int teacherLeaveState;

    /**
     * Entry parameters of the room: its live_id goes into each room request and is compared with
     * the live_id of every custom IM message.
     */
    protected LiveSkipEntity liveEntry;

    /**
     * Room details from the last successful 667 reply, stored with im_info already decrypted; the
     * follow and praise methods change its flags and counters in place.
     */
    protected RspLiveEntity liveEntity;
    protected LiveController liveController;
    /**
     * Sent to the group once the 10003 filter reply has is_pass equal to 1; nothing is sent while
     * it is empty.
     */
    private String pendingComment;
    protected boolean liveOpen;
    /**
     * IM credentials parsed from the decrypted im_info. When parsing yields null, an empty TimInfo
     * is used instead. Its room_id and teacher_account filter every incoming message.
     */
    private TimInfo timInfo;
    /**
     * Set once the delayed teacher-timeout message fires, for subclasses to read.
     */
    protected boolean teacherTimedOut;
    /**
     * Makes refreshLiveInfo start the wait timer and countdown only on its first call.
     */
    private boolean roomInfoLoaded;
    protected List<RspLiveEntity.Student> onlineStudents;

    /**
     * The latest TIMED_QUES_START question. submitTimedAnswer checks answers against its
     * right_answer and does nothing while this is null.
     */
    private LiveTimeLimitedQuestionEn currentQuestion;
    /**
     * Cap on the avatars kept by onLoadMoreDataLoaded; with 5 students and the default of 3, only
     * the first 3 are shown.
     */
    protected int maxDisplayStudents = 3;
    /**
     * Epoch seconds of the last send that was rejected with code 80001. It is static, so every
     * instance of the activity shares it.
     */
    protected static long lastSensitiveWarningTime;
    /**
     * This user's last answer result, used for the user's own row in the ranking; while it is
     * null, that row shows the user's avatar, nickname and 未上榜.
     */
    private LiveTimeLimitedQuesAnserRespEn lastAnswerResult;

    /**
     * Built with no Looper argument, so it binds to the looper of the thread that creates the
     * activity. When the timeout fires, it marks the teacher as timed out, runs onImLoggedIn
     * (student list, leave group, logout) and then lets the subclass rebuild through initViews.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEACHER_TIMEOUT) {
                teacherTimedOut = true;
                onImLoggedIn();
                initViews();
            }
            super.handleMessage(msg);
        }
    };
    NetworkChangeReceiver networkReceiver;
    /**
     * Last praise value known to the server; sendPraiseStatus sends only when liveEntity.if_praise
     * differs from it.
     */
    private int praiseStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver registered here is unregistered in onDestroy, so the two stay paired over
        // the activity's life.
        registerNetworkReceiver();
    }

    /**
     * Starts loading the room with request 667 and the live id; IM setup and onLiveReady follow
     * only from the reply in onSuccess.
     */
    protected void initTitleViews() {
        ReqLive reqEntity = new ReqLive();
        reqEntity.live_id = liveEntry.live_id;
        Request2 req = RequestFactory.create(667, reqEntity);
        executeRequest(req, this);
    }

    /**
     * Single callback for every request sent with this activity as the callback. The request type
     * number picks the branch, and any reply that is not successful goes to showError, whatever
     * its type.
     */
    @Override
    public void onSuccess(final Request2 requester, Response2 response) {
        if (response.isSuccess()) {
            switch (requester.getType()) {
                case 667:
                    final RspLiveEntity rspEntity = (RspLiveEntity) response.getData();
                    if (rspEntity == null) {
                        showError("加载数据出错");
                        return;
                    }
                    // Stamps the reply with the requested live id before it is stored.
                    rspEntity.live_id = liveEntry.live_id;
                    // status为3时打开网页并关闭当前页面
                    if (rspEntity.status == 3) {
                        // openLiveWebPage guards itself with a flag, so repeated 667 replies open
                        // the page at most once; the return skips IM setup entirely.
                        openLiveWebPage(rspEntity.teacher_uid);
                        finish();
                        return;
                    }
                    String key = IM_DECRYPT_KEY;
                    try {
                        // If decryption throws, the exception is only printed and im_info reaches
                        // initImSdk unchanged.
                        rspEntity.im_info = RsaCrypto.decrypt(rspEntity.im_info, key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Stored before initImSdk and onLiveReady so that the IM callbacks and the
                    // subclass see the new details.
                    liveEntity = rspEntity;
                    initImSdk(rspEntity);
                    onLiveReady();
                    break;
                // Reply to requestLiveStart, which showed the loading view; it is hidden before
                // the list reaches the subclass.
                case 109:
                    hideLoading();
                    onRefreshDataLoaded((List<SocializeShareEntity>) response.getData());
                    break;
                case 10003:
                    // 获取直播评论是否合法
                    showToast(response.getMessage());
                    RspFilterComment rspFilterComment = (RspFilterComment) response.getData();
                    // is_pass equal to 1 lets pendingComment go to the group; any other value
                    // shows the server's content text as a toast instead.
                    if (rspFilterComment.is_pass == 1) {
                        if (!TextUtils.isEmpty(pendingComment)) {
                            sendGroupMessage(pendingComment);
                        }
                    } else {
                        showToast(rspFilterComment.content);
                    }
                    break;
                // Follow reply: the local follow flag, button and fan count are updated by
                // onAttentionSuccess.
                case 669:
                    if (response.isSuccess()) {
                        showToast("关注成功");
                        onAttentionSuccess();
                    } else {
                        showToast(response.getMessage());
                    }
                    break;
                // Praise reply: the star stays lit and is disabled so it cannot be toggled again
                // from this view.
                case 668:
                    if (response.isSuccess()) {
                        liveController.setStarred(true);
                        liveController.getStarView().setEnabled(false);
                    } else {
                        showToast(response.getMessage());
                    }
                    break;
                default:
                    break;
            }
        } else {
            // Unlike onFailure, which keeps showError for the room load, an unsuccessful reply of
            // any type reaches showError here.
            showError(response.getMessage());
        }
    }

    @Override
    public void onFailure(Request2 requester, String error) {
        // A transport failure of the room request ends in the error view; failures of other
        // requests only show a toast.
        if (requester.getType() == 667) {
            showError(error);
        } else {
            showToast(error);
        }
    }

    /**
     * 初始化IM
     *
     * @param rspEntity 上课所需的信息
     */
    protected void initImSdk(RspLiveEntity rspEntity) {
        // Both loggers follow the subclass's debug flag.
        ImLog.setEnabled(isDebugMode());
        LiveLogger.setEnabled(isDebugMode());

        // Expects the JSON text that onSuccess produced by decrypting im_info.
        timInfo = JsonHp.getInstance().fromJson(rspEntity.im_info, TimInfo.class);
        if (timInfo == null) {
            timInfo = new TimInfo();
        }
        ImManager.init(getApplicationContext(), timInfo.app_key, false, new ImEventCallback() {

            @Override
            public void onC2cMessage(TIMMessage message) {
                super.onC2cMessage(message);
                // One-to-one messages are dispatched without the room check that group messages
                // pass through.
                dispatchMessage(message);
            }

            @Override
            public void onGroupMessage(TIMMessage message) {
                super.onGroupMessage(message);
                // 只处理当前直播群组的消息，其余丢弃
                String fromRoomId = message.getConversation().getPeer();
                // The peer of the conversation must be non-empty and equal the room id, ignoring
                // case; anything else is logged and dropped.
                if (!TextUtils.isEmpty(fromRoomId) && fromRoomId.equalsIgnoreCase(timInfo.room_id)) {
                    dispatchMessage(message);
                } else {
                    ImLog.logError("收到[" + fromRoomId + "]群组的消息，已丢弃");
                }
            }

            @Override
            public void onLoginStatus(boolean isLogin, String errMsg) {
                super.onLoginStatus(isLogin, errMsg);
                if (isLogin) {
                    // 加群
                    requestTeacherStatus();
                    ImManager.updateNickName(getUserNickName());
                    ImManager.joinGroup(timInfo.room_id);
                    LiveLogger.log("Im上线了");
                } else {
                    LiveLogger.log("Im下线了");
                }
            }

            @Override
            public void onConnectionChanged(boolean isConnect) {
                super.onConnectionChanged(isConnect);
                if (isConnect) {
                    ImLog.logError("网络已连接");
                } else {
                    ImLog.logError("网络已断开");
                }
            }

            @Override
            public void onJoinGroupResult(String groupId, boolean isJoin) {
                super.onJoinGroupResult(groupId, isJoin);
                if (isJoin) {
                    LiveLogger.log(String.format(Locale.CHINA, "加群%s成功", groupId));
                } else {
                    LiveLogger.log(String.format(Locale.CHINA, "加群%s失败", groupId));
                }
            }

            @Override
            public void onSendMessageResult(boolean succeed, int errorCode, TIMMessage msg) {
                super.onSendMessageResult(succeed, errorCode, msg);
                if (!succeed) {
                    // Code 80001 is treated as a sensitive-content rejection. The time is stored
                    // in seconds and the user is asked to edit the text; any other code is shown
                    // as its raw number.
                    if (errorCode == 80001) {
                        // 包含敏感消息
                        lastSensitiveWarningTime = System.currentTimeMillis() / 1000;
                        showToast("消息包含敏感信息，请修正后重新发送");
                    } else {
                        showToast("消息发送失败：" + errorCode);
                    }

                    ImLog.logError(msg.getCustomStr());
                }
            }
        });

        // Login is started only after init has installed the callback; the group join then happens
        // in onLoginStatus, so the order is init, login, join.
        ImManager.login(timInfo.account, timInfo.token);
    }

    /**
     * IM消息分发处理
     *
     * @param msg
     */
    private void dispatchMessage(TIMMessage msg) {
        if (msg == null) {
            return;
        }
        TIMElem element;
        // One message can carry several elements. Each text or custom element is handled on its
        // own, and elements of any other type are skipped.
        for (int i = 0; i < msg.getElementCount(); i++) {
            element = msg.getElement(i);

            TIMElemType elemType = element.getType();
            if (elemType == TIMElemType.Text) {
                handleTextMessage(msg, (TIMTextElem) element);
            } else if (elemType == TIMElemType.Custom) {
                handleCustomMessage(msg, (TIMCustomElem) element);
            }
        }
    }

    /**
     * 处理IM的文本消息
     *
     * @param msg
     * @param element
     */
    private void handleTextMessage(TIMMessage msg, TIMTextElem element) {
        String content = element.getText();
        String senderAccount = msg.getSender();
        String senderName = msg.getSenderNickname();
        // 区分老师文本消息
        int liveMsgType;
        // The sender is matched case-sensitively against the teacher account to pick the teacher
        // or student comment type, while the custom-message check ignores case.
        if (senderAccount.equals(timInfo.teacher_account)) {
            liveMsgType = LiveMsgType.TEACHER_COMMENT.typeValue();
        } else {
            liveMsgType = LiveMsgType.STUDENT_COMMENT.typeValue();
        }

        // The work is handed to liveController.post rather than done inside the IM callback; the
        // lambda captures locals that are each assigned only once.
        liveController.post(() -> BaseIMLiveActivity.this.showCommentMessage(liveMsgType, senderName, content));
    }

    private void showCommentMessage(int type, String senderName, String content) {
        // 对名称和内容转义，避免特殊字符破坏json结构
        String txtJson = String.format(Locale.CHINA, "{\"name\":%s,\"content\":%s}",
                JSONObject.quote(senderName), JSONObject.quote(content));
        handleLiveEvent(type, txtJson);
    }

    /**
     * 处理自定义消息
     *
     * @param msg
     * @param element
     */
    private void handleCustomMessage(final TIMMessage msg, TIMCustomElem element) {
        String senderAccount = msg.getSender();
        // The payload is decoded as UTF-8 and logged before parsing.
        final String json = new String(element.getData(), Charset.forName("UTF-8"));
        ImLog.logError("IM自定义消息：" + json);
        try {
            // 解析Json
            ImLiveMsg imLiveMsg = JsonHp.getInstance().fromJson(json, ImLiveMsg.class);
            if (imLiveMsg == null) {
                ImLog.logError("收到非ImLiveMsg类型的消息，已丢弃");
                return;
            }

            if (imLiveMsg.live_id != liveEntry.live_id) {
                ImLog.logError("收到liveId=" + imLiveMsg.live_id + "的消息，已丢弃");
                return;
            }

            // 丢弃非教师账号的消息
            // 学生进入、教师留言、学生留言、学生退出以外的类型只接受教师账号发送
            boolean isDiscard;
            int liveMsgType = imLiveMsg.type;
            isDiscard = !(liveMsgType == LiveMsgType.STUDENT_ENTER.typeValue() // 学生进入直播
                    || liveMsgType == LiveMsgType.TEACHER_COMMENT.typeValue() // 教师留言
                    || liveMsgType == LiveMsgType.STUDENT_COMMENT.typeValue() // 学生留言
                    || liveMsgType == LiveMsgType.REPORT_STUDENT_LEAVE_ROOM.typeValue());//学生退出直播间
            // Only student enter, teacher comment, student comment and student leave are accepted
            // from any sender. Every other type must come from the teacher account, compared
            // ignoring case; e.g. a TEACHER_LEAVE sent by a student account is dropped.
            if (isDiscard && !senderAccount.equalsIgnoreCase(timInfo.teacher_account)) {
                ImLog.logError("收到【" + senderAccount + "】发送的type=" + imLiveMsg.type + "的消息，非教师账号【"
                        + timInfo.teacher_account + "】，已丢弃");
                return;
            }
            liveController.post(() -> BaseIMLiveActivity.this.handleLiveMsg(imLiveMsg));
        } catch (Throwable t) {
            ImLog.logError("自定义消息处理过程中发生错误：" + t.getMessage());
        }
    }

    /**
     * Unpacks the type and content so that custom messages share handleLiveEvent with text
     * comments.
     */
    private void handleLiveMsg(ImLiveMsg imLiveMsg) {
        int type = imLiveMsg.type;
        String content = imLiveMsg.content;
        handleLiveEvent(type, content);
    }

    /**
     * Content is parsed per case: comment, question, ranking and user-change types parse it as
     * JSON; TEACHER_ENTER, TEACHER_LEAVE and similar types pass it on as text; TEACHER_PUSHING
     * reads it as an integer.
     */
    private void handleLiveEvent(int type, String content) {
        NameContentEntity nc;
        LiveEvent teacherComment;
        LiveMessageData rankData;
        LiveEvent liveEvent;

        LogUtil.log("收到消息：" + type + "::" + content);
        // The int type is mapped to the enum; types without a case fall to default and are
        // ignored.
        switch (LiveMsgType.valueOf(type)) {
            case STUDENT_ENTER:
                // 学员进入
                nc = JsonHp.getInstance().fromJson(content, NameContentEntity.class);
                // A full-width colon is appended to the name before name and content are built
                // into emotion-aware text at the controller's item text size.
                nc.name = nc.name.concat("：");
                liveController.setImMessage(SpannableUtils.buildEmotionText(nc.name, nc.content, liveController.getImItemTextSize()));
                // Student-enter messages also carry the new viewer count and avatar list.
                updateStudentInfo(nc.student_avatar_info);
                break;
            case STUDENT_COMMENT:
                // 学员留言
                nc = JsonHp.getInstance().fromJson(content, NameContentEntity.class);
                nc.name = nc.name.concat("：");
                liveController.setImMessage(SpannableUtils.buildEmotionText(nc.name, nc.content, liveController.getImItemTextSize()));
                break;
            case TEACHER_COMMENT:
                // 教师留言
                nc = JsonHp.getInstance().fromJson(content, NameContentEntity.class);
                nc.name = nc.name.concat("：");
                liveController.setImMessage(SpannableUtils.buildEmotionText(nc.name, nc.content, liveController.getImItemTextSize()));
                // Teacher comments appear twice: once in the IM list and once as a type-0
                // LiveEvent handled by the controller.
                SpannableStringBuilder text = SpannableUtils.buildEmotionText(nc.name, nc.content, liveController.getImItemTextSize());
                teacherComment = new LiveEvent(0, text);
                liveController.handleLiveEvent(teacherComment);
                break;
            case TEACHER_ENTER:
                // 老师进入直播间
                liveController.handleLiveEvent(new LiveEvent(0, content));
                onTeacherEnter();
                break;
            case TIMED_QUES_END:
                // 限时答题结束
                liveController.removeCenterLimitAnswer();
                break;
            case TIMED_QUES_RANKING_LIST:
                // 限时答题排名揭晓
                LiveTimeLimitedRankingList rankingList = JsonHp.getInstance().fromJson(content, LiveTimeLimitedRankingList.class);
                if (rankingList == null) {
                    return;
                }
                // Type 4 marks a ranking event; each ranked user becomes one entry with the avatar
                // in content and the nickname in title.
                liveEvent = new LiveEvent();
                liveEvent.type = 4;
                liveEvent.text = "最新排行榜出炉啦";
                rankData = new LiveMessageData();
                List<LiveMessageData.UserInfo> items = new ArrayList<>();
                LiveMessageData.UserInfo rankInfo;
                for (LiveTimeLimitedRankInfo rankItem : rankingList.rank_info_list) {
                    rankInfo = new LiveMessageData.UserInfo();
                    rankInfo.content = rankItem.avatar_url;
                    rankInfo.title = rankItem.nick_name;
                    items.add(rankInfo);
                }
                rankData.items = items;
                LiveMessageData.UserInfo userInfo = new LiveMessageData.UserInfo();
                // The user's own row shows the rank only when it is positive, so a rank of 0 or
                // below, or no answer result at all, shows 未上榜.
                if (lastAnswerResult == null) {
                    userInfo.content = getUserAvatar();
                    userInfo.link = "未上榜";
                    userInfo.title = getUserNickName();
                } else {
                    userInfo.content = lastAnswerResult.avatar_url;
                    userInfo.title = lastAnswerResult.nick_name;
                    if (lastAnswerResult.rank > 0) {
                        userInfo.link = String.valueOf(lastAnswerResult.rank);
                    } else {
                        userInfo.link = "未上榜";
                    }
                }
                rankData.info = userInfo;
                liveEvent.ranking = rankData;
                liveController.handleLiveEvent(liveEvent);
                break;
            case TIMED_QUES_START:
                // 限时答题开始
                currentQuestion = JsonHp.getInstance().fromJson(content, LiveTimeLimitedQuestionEn.class);
                liveEvent = new LiveEvent();
                liveEvent.optionCount = currentQuestion.number_of_options;
                liveEvent.type = 1;
                liveEvent.text = "限时" + currentQuestion.limit_time + "秒答题开始啦";
                liveController.handleLiveEvent(liveEvent);
                liveController.startAutoHide(currentQuestion.limit_time);
                break;
            case ANSWER_TIMED_QUESTION:
                // 提交答案的结果
                lastAnswerResult = JsonHp.getInstance().fromJson(content, LiveTimeLimitedQuesAnserRespEn.class);
                break;
            case ILLEGAL_COMMENT:
                // 非法评论
                showToast("非法评论:" + content);
                break;
            case TEACHER_LEAVE:
                // 教师暂时离开
                showToast("教师稍后回来\n大家不要走开哦~");
                // The event text is shown and the state is set before the subclass hook runs, so
                // onTeacherLeave can read teacherLeaveState.
                liveController.handleLiveEvent(new LiveEvent(0, content));
                teacherLeaveState = DEFAULT_STATE;
                onTeacherLeave();
                break;
            case TEACHER_LATE_TEN_MIN:
            case TEACHER_LOSE_TEM_MIN:
                liveController.handleLiveEvent(new LiveEvent(0, content));
                // Both delayed-teacher notices schedule the timeout 5000 ms later. Two notices in
                // a row queue two messages, and the handler runs its timeout work for each.
                timeoutHandler.sendEmptyMessageDelayed(MSG_TEACHER_TIMEOUT, 1000 * 5);
                break;
            case TEACHER_CLOSE:
                teacherLeaveState = DEFAULT_STATE;
                timeoutHandler.sendEmptyMessageDelayed(MSG_TEACHER_TIMEOUT, 1000 * 5);
                break;
            case WARM_FIELD_OVER:
                // Warm-up over: the start countdown is stopped before the event text is shown.
                liveController.stopCountDown();
                liveController.handleLiveEvent(new LiveEvent(0, content));
                break;
            case ROOM_USER_CHANGE:
                // 房间用户变化，更新学生数量头像等信息
                RspLiveEntity.StudentInfo studentInfo = JsonHp.getInstance().fromJson(content, RspLiveEntity.StudentInfo.class);
                updateStudentInfo(studentInfo);
                break;
            case CLOSE_COMMENT:
                // 直播不允许评论中
                liveController.showQuestionClosed();
                break;
            case OPEN_COMMENT:
                // 直播允许评论中
                liveController.showLeaveMessageEnabled();
                break;
            case SYSTEM_TIPS:
                String tips = content;
                // System tips are shown in the IM list as warning-styled text.
                liveController.setImMessage(SpannableUtils.warningText(tips));
                break;
            case CLOSE_VIDEO:
                // 教师关闭视频
                onVideoClosed();
                liveController.showCameraClosed();
                break;
            case OPEN_VIDEO:
                // 教师开启视频
                onRefresh();
                liveController.hideStatus();
                break;
            case TEACHER_PUSHING:
                // 老师推流状态
                try {
                    // Content that is not a number throws NumberFormatException, which is
                    // swallowed, so the hook is not called.
                    int eventCode = Integer.valueOf(content);
                    onTeacherPushing(eventCode);
                } catch (Exception ignore) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新上课的学生信息
     *
     * @param studentInfo 学生信息
     */
    private void updateStudentInfo(RspLiveEntity.StudentInfo studentInfo) {
        if (studentInfo == null) {
            return;
        }
        // The viewer count is shown before the avatar list is trimmed and displayed.
        liveController.setOnLineStudentNum(studentInfo.viewer_count);
        onLoadMoreDataLoaded(studentInfo.student_info_list);
    }

    /**
     * 更新上课的学生列表
     *
     * @param students 学生列表
     */
    private void onLoadMoreDataLoaded(List<RspLiveEntity.Student> students) {
        if (students == null) {
            return;
        }
        int size;
        // Only the first maxDisplayStudents entries are used. onlineStudents is cleared and
        // refilled with the same entries, so it matches the avatars shown.
        if (students.size() > maxDisplayStudents) {
            size = maxDisplayStudents;
        } else {
            size = students.size();
        }
        List<TextItem> data = new ArrayList<>(size);
        TextItem textItem;
        if (onlineStudents == null) {
            onlineStudents = new ArrayList<>();
        }
        onlineStudents.clear();
        for (int i = 0; i < size; i++) {
            textItem = new TextItem(students.get(i).avatar_url);
            data.add(textItem);
            onlineStudents.add(students.get(i));
        }
        liveController.showStudents(data);
    }

    /**
     * 主动请求刷新的直播房详情
     *
     * @param rspLiveEntity 直播间详情
     */
    protected void refreshLiveInfo(RspLiveEntity rspLiveEntity) {
        // 更新在线同学信息
        if (rspLiveEntity.student_avatar_info != null) {
            liveController.setOnLineStudentNum(rspLiveEntity.student_avatar_info.viewer_count);
            onLoadMoreDataLoaded(rspLiveEntity.student_avatar_info.student_info_list);
        }
        // The timers are set up only on the first refresh; later refreshes update everything else
        // but leave a running countdown alone.
        if (!roomInfoLoaded) {
            liveController.startWaitTimer();
            updateLiveTimer(rspLiveEntity.current_time_second, rspLiveEntity.start_time);
        }

        if (!TextUtils.isEmpty(rspLiveEntity.room_tips)) {
            liveController.setImMessage(SpannableUtils.warningText(rspLiveEntity.room_tips));
        }

        // NamedValue holds the avatar URL in name, the teacher name in value and the follower
        // count in level.
        NamedValue teacherInfo = new NamedValue();
        teacherInfo.name = rspLiveEntity.teacher_avatar_url;
        teacherInfo.value = rspLiveEntity.teacher_name;
        teacherInfo.level = rspLiveEntity.attention_count;

        liveController.bindTeacher(teacherInfo);
        // The follow button is shown unless if_attention is 1.
        liveController.setFollowVisible(rspLiveEntity.if_attention != 1);

        // praiseStatus is reset to the server value so that sendPraiseStatus compares later
        // toggles against it; a praised room also gets a disabled star.
        praiseStatus = rspLiveEntity.if_praise;
        if (rspLiveEntity.if_praise == 1) {
            liveController.setStarred(true);
            liveController.getStarView().setEnabled(false);
        } else {
            liveController.setStarred(false);
        }

        roomInfoLoaded = true;

        if (rspLiveEntity.forbidden_comment == 1) {
            // 直播不允许评论中
            liveController.showQuestionClosed();
        } else {
            // 直播允许评论中
            liveController.showLeaveMessageEnabled();
        }
    }

    /**
     * 初始化上课的计时器
     *
     * @param time      当前服务器时间戳
     * @param startTime 开始时间戳
     */
    private void updateLiveTimer(int time, int startTime) {
        // Both values are in seconds: start 1000 and current 940 give 60 and a 60-second
        // countdown, while a difference of 1 or less starts no countdown.
        int secondsDiff = startTime - time;
        // 计时
        if (secondsDiff > 1) {
            liveController.startCountDown(secondsDiff);
        }
    }

    /**
     * 请求学生列表
     */
    protected void requestStudentList() {
        ReqLive reqEntity = new ReqLive();
        reqEntity.live_id = liveEntry.live_id;
        // Student list request, type 10001, keyed by the live id.
        Request2 req = RequestFactory.create(10001, reqEntity);
        executeRequest(req, this);
    }

    /**
     * 获取老师状态
     */
    protected void requestTeacherStatus() {
        ReqLive reqEntity = new ReqLive();
        reqEntity.live_id = liveEntry.live_id;
        // Sent on each IM login, with request type 10002.
        Request2 req = RequestFactory.create(10002, reqEntity);
        executeRequest(req, this);
    }

    /**
     * 显示欢迎进入直播间的提示
     */
    protected void showWelcomeMessage() {
        // Shown as a type-0 event that names the current user.
        LiveEvent welcomeEvent = new LiveEvent(0, "欢迎" + getUserNickName() + "进入直播间");
        liveController.handleLiveEvent(welcomeEvent);
    }

    /**
     * 分享数据加载完成
     *
     * @param students 返回的分享数据列表
     */
    protected abstract void onRefreshDataLoaded(List<SocializeShareEntity> students);

    /**
     * 请求学生列表，并退出IM群组、登出IM
     */
    protected void onImLoggedIn() {
        // Called from timeoutHandler: asks for the student list, then quits the room group and
        // logs out of IM, in that order.
        requestStudentList();
        ImManager.quitGroup(timInfo.room_id);
        ImManager.logout();
    }

    protected void initViews() {
    }

    /**
     * 老师进入直播间
     */
    protected void onTeacherEnter() {
    }

    /**
     * 老师暂时离开了直播间
     */
    protected void onTeacherLeave() {
    }

    @Override
    protected void onDestroy() {
        // Removing pending timeouts keeps the handler from calling onImLoggedIn and initViews
        // after destruction.
        timeoutHandler.removeMessages(MSG_TEACHER_TIMEOUT);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }

    /**
     * 发起关注老师的行为
     */
    protected void attentionTeacher() {
        ReqTeacherAttention reqEntity = new ReqTeacherAttention();
        // The request carries the current if_attention value. The follow view is disabled while
        // the request is out, and onAttentionSuccess enables it again.
        reqEntity.status = liveEntity.if_attention;
        reqEntity.teacher_uid = liveEntity.teacher_uid;
        liveController.getFollowTeacherView().setEnabled(false);
        Request2 req = RequestFactory.create(669, reqEntity);
        executeRequest(req, this);
    }

    /**
     * 关注老师成功
     */
    protected void onAttentionSuccess() {
        liveEntity.if_attention = 1;

        liveController.setFollowVisible(false);
        liveController.getFollowTeacherView().setEnabled(true);

        // The fan count is raised by one locally instead of reloading the room.
        liveEntity.attention_count += 1;
        liveController.setFansCount(liveEntity.attention_count);
    }

    /**
     * 取消关注老师成功
     */
    protected void onCancelAttention() {
        liveEntity.if_attention = 0;

        liveController.setFollowVisible(true);
        liveController.getFollowTeacherView().setEnabled(true);

        // The fan count drops by one and is clamped at 0, so 0 stays 0.
        liveEntity.attention_count -= 1;
        if (liveEntity.attention_count < 0) {
            liveEntity.attention_count = 0;
        }
        liveController.setFansCount(liveEntity.attention_count);
    }

    /**
     * 提交限时答题的答案
     */
    protected void submitTimedAnswer(String answer) {
        if (currentQuestion == null) {
            return;
        }
        // The answer is compared with the upper-cased right answer, so callers pass upper-case
        // letters; e.g. right_answer b matches B but not b.
        if (answer.equals(currentQuestion.right_answer.toUpperCase())) {
            liveController.showRightAnswer();
        } else {
            liveController.showAnswerError("正确答案" + currentQuestion.right_answer);
        }
        LiveTimeLimitedQuesAnswerReqEn reqEntity = new LiveTimeLimitedQuesAnswerReqEn();
        reqEntity.live_question_id = currentQuestion.live_question_id;
        reqEntity.answer = answer;
    }

    /**
     * 处理赞的状态改变
     */
    protected void togglePraise() {
        // Flips if_praise and moves praise_count by one, clamping at 0 when removing a praise,
        // then syncs the new value.
        if (liveEntity.if_praise == 1) {
            liveEntity.if_praise = 0;
            liveController.setStarred(false);
            liveEntity.praise_count--;
            if (liveEntity.praise_count < 0) {
                liveEntity.praise_count = 0;
            }
        } else {
            liveEntity.if_praise = 1;
            liveController.setStarred(true);
            liveEntity.praise_count++;
        }
        sendPraiseStatus();
    }

    /**
     * 向服务器同步赞的状态
     */
    private void sendPraiseStatus() {
        // Skips the request when nothing changed since the last sent or server value. praiseStatus
        // is updated before sending, so toggling back sends again.
        if (liveEntity == null || liveEntity.if_praise == praiseStatus) {
            return;
        }
        ReqLiveStar req = new ReqLiveStar();
        req.live_id = liveEntry.live_id;
        req.status = liveEntity.if_praise;
        praiseStatus = liveEntity.if_praise;
        Request2 request = RequestFactory.create(668, req);
        executeRequest(request, this);
    }

    /**
     * 显示加载直播间或请求失败的错误
     */
    protected abstract void showError(String message);

    /**
     * @return 当前用户的头像地址
     */
    protected abstract String getUserAvatar();

    /**
     * @return 当前用户的昵称
     */
    protected abstract String getUserNickName();

    /**
     * @return 是否开启调试日志
     */
    protected abstract boolean isDebugMode();

    /**
     * 直播全局数据加载完成，可以显示视频并开始聊天
     */
    protected abstract void onLiveReady();

    /**
     * 老师推流状态消息
     */
    protected void onTeacherPushing(int eventCode) {

    }

    /**
     * 教师开启视频啦
     */
    protected void onRefresh() {
    }

    /**
     * 教师关闭视频
     */
    protected void onVideoClosed() {
    }

    /**
     * 请求分享列表数据
     */
    protected void requestLiveStart() {
        // The loading view shown here is hidden by the 109 branch of onSuccess.
        showLoading();
        Request2 req = RequestFactory.create(109, DEFAULT_PAGE_SIZE);
        executeRequest(req, this);
    }

    // 请求退出直播间
    protected void requestLeaveLive() {
        ReqLive reqFlowEntity = new ReqLive();
        reqFlowEntity.live_id = liveEntry.live_id;
        // Sends request 10004 with the live id and type 1.
        reqFlowEntity.type = 1;
        Request2 request2 = RequestFactory.create(10004, reqFlowEntity);
        executeRequest(request2, this);
    }

    /**
     * 准备直播的信息
     */
    protected void prepareLiveInfo(int teacherId) {
        try {
            LiveInfoEntity entity = new LiveInfoEntity();
            entity.id = liveEntry.live_id;
            entity.teacher_uid = teacherId;
            entity.subject_id = liveEntry.subject_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean liveWebPageOpened = false;

    /**
     * 打开直播网页，只打开一次
     */
    protected void openLiveWebPage(int teacherId) {
        // The flag is set before the page is built, so even an attempt that throws counts as the
        // one opening.
        if (liveWebPageOpened) {
            return;
        }
        liveWebPageOpened = true;
        try {
            LiveInfoEntity entity = new LiveInfoEntity();
            entity.id = liveEntry.live_id;
            entity.teacher_uid = teacherId;
            entity.subject_id = liveEntry.subject_id;
            // LiveRouter adds the parameters of entity to ApiConfig.LIVE_URL, then UrlParamUtil
            // adds the business id before the web activity starts.
            String url = LiveRouter.appendLiveParamsWithSource(ApiConfig.LIVE_URL, entity);
            url = UrlParamUtil.appendBusinessId(url);
            CommonWebViewActivity.start(BaseIMLiveActivity.this, url, true);
        } catch (Exception e) {

        }
    }

    protected void sendGroupText(String content) {
        // Sends straight to the room group, without going through the 10003 comment filter.
        sendGroupMessage(content);
    }

    private void sendGroupMessage(String txt) {
        // CRLF becomes one space and a lone LF is removed; e.g. a\r\nb\nc becomes a bc.
        txt = txt.replace("\r\n", " ");// 消息体里面不能包含回车，要去掉
        txt = txt.replace("\n", "");
        ImManager.sendTextMessage(TIMConversationType.Group, timInfo.room_id, txt);
    }

    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
    }

    /**
     * On each connectivity broadcast it scans all networks. The toast appears only when none is
     * CONNECTED, or when the ConnectivityManager is unavailable.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    NetworkInfo.State state = allNetworkInfo[i].getState();
                    if (NetworkInfo.State.CONNECTED == state) {
                        return;
                    }
                }
            }
            showToast("网络已断开...");
        }
    }

}
