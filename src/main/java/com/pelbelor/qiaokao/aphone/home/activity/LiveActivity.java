/*
 * Runs the live-class room on top of BasePointLiveActivity. It reads the LiveSkipEntity from saved
 * state or the launching Intent, makes the window fullscreen and keeps the screen on, switches to
 * landscape for template 2, and wires each LiveController button to a base-class action: teacher
 * info, follow, comments, share, praise and timed answers. Base-class hooks for token, bitmaps,
 * download and live readiness move the screen between loading, empty, error and live states.
 * Follow changes and typed comments arrive as EventBus events on the main thread, received from
 * registration in onCreate until unregistration in onDestroy.
 */
package com.pelbelor.qiaokao.aphone.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.live.ui.LiveController;
import com.pelbelor.live.ui.c.AbstractImageLoader;
import com.pelbelor.livelib.view.LiveRecordPlayView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentInputDialog;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.assistant.event.TextHolder;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.common.util.ShareListenerAdapter;
import com.pelbelor.qiaokao.aphone.home.dialog.LiveTeacherInfoDialog;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.entity.TeacherInfo;
import com.pelbelor.qiaokao.aphone.home.event.Position;
import com.pelbelor.qiaokao.aphone.live.event.LiveMarker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.BaseActivity;
import zhl.common.share.SocialShareHelper;
import zhl.common.share.SocializeShareEntity;

public class LiveActivity extends BasePointLiveActivity{

    /**
     * Whether the eye shield was open when the room was created; onCreate turns it off and
     * onDestroy reopens it only when this is true.
     */
    private boolean eyeShieldOn;
    /**
     * Inflated only on a first entry, so guideView stays null on later entries.
     */
    private ViewStub guideStub;
    private View guideView;

    /**
     * @param liveEntry 需要传递的实体
     */
    public static void start(Context context, LiveSkipEntity liveEntry) {
        Intent starter = new Intent(context, LiveActivity.class);
        if (!(context instanceof BaseActivity)) {
            // Context 不在 BaseActivity 中时使用
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // "KEY_FIRST" is the same key loadEntity reads back.
        starter.putExtra("KEY_FIRST", liveEntry);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 需要常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // loadEntity must run first because liveEntry is null until it does. Template 2 switches
        // to landscape and sets maxDisplayStudents to 6; any other template keeps the defaults.
        loadEntity(savedInstanceState);
        if (liveEntry != null && liveEntry.template == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            maxDisplayStudents = 6;
        }
        setContentView(R.layout.home_live_activity);

        guideStub = (ViewStub) findViewById(R.id.view_stub);
        liveController = (LiveController) findViewById(R.id.ll_live_controller);
        recordPlayView = (LiveRecordPlayView) findViewById(R.id.touch_image_view);
        // startNextDownload returns the FIRST_LIVE_KEY preference, which defaults to true, so the
        // guide overlay is inflated until the user dismisses it once.
        boolean needDownloadBitmap = startNextDownload();
        if (needDownloadBitmap) {
            startBitmapTask();
        }
        initLoadingLayout();
        showLoadingState();
        setSwipeBackEnable(false);
        EventBus.getDefault().register(this);
        // Remembers the eye shield state and closes it for the duration of the room.
        eyeShieldOn = EyeShieldManager.getInstance().isEyeShieldOpen();
        if (eyeShieldOn) {
            EyeShieldManager.getInstance().setEyeShieldOpen(false);
        }
        initPen();
        // The same call is repeated in retryLoading, so a retry refreshes the praise status too.
        sendPraiseStatus();
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        sendPraiseStatus();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (eyeShieldOn) {
            EyeShieldManager.getInstance().setEyeShieldOpen(eyeShieldOn);
        }
        // Posts a LiveMarker before unregistering, so no further events reach this destroyed
        // activity.
        EventBus.getDefault().post(new LiveMarker());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Saved state takes priority over the Intent extras; if the chosen bundle has no "KEY_FIRST"
     * entry, liveEntry ends up null.
     */
    private void loadEntity(Bundle savedInstanceState) {
        // onCreate 从这里取出前一个页面传过来的 entry[object]
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            liveEntry = savedInstanceState.getParcelable("KEY_FIRST");
        }
    }

    private void startBitmapTask() {
        guideStub.inflate();

        guideView = findViewById(R.id.ll_live_guide);
        guideView.setOnClickListener(this::onRetryClicked);
    }

    @SensorsDataInstrumented
    private void onRetryClicked(View v) {
        // Storing false makes startNextDownload return false on later entries, so the guide is not
        // inflated again.
        AppPrefs.putBoolean(getApplicationContext(), FIRST_LIVE_KEY, false);
        guideView.setVisibility(View.GONE);
        liveController.hideBusLayout();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 接收直播间关注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void followEvent(Position position) {
        // column carries the teacher uid and row the new state: 1 means followed, 0 means
        // unfollowed. Other rows, or events for another teacher, are ignored.
        if (position.column == liveEntity.teacher_uid) {
            if (position.row == 1) {
                onAttentionSuccess();
            } else if (position.row == 0) {
                onCancelAttention();
            }
        }
    }

    /**
     * 弹窗评论后发送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void commentInputEvent(TextHolder textHolder) {
        // Null or empty text is dropped; anything else goes to sendGroupText.
        if (!TextUtils.isEmpty(textHolder.text)) {
            sendGroupText(textHolder.text);

        }
    }

    private boolean startNextDownload() {
        return AppPrefs.getBoolean(getApplicationContext(), FIRST_LIVE_KEY, true);
    }

    private void initPen() {
        liveController.showDefaultControls();
        // createView delegates to createImageView, so every view is a CircleImageView; load
        // fetches the uri through ImageLoader3 bound to this activity.
        liveController.setImageLoader(new AbstractImageLoader() {
            @Override
            public View createView(Context context) {
                return createImageView(context);
            }

            @Override
            public void load(Context context, String uri, ImageView imageView) {
                ImageLoader3.loadImage(LiveActivity.this, imageView, uri);
            }

            @Override
            public ImageView createImageView(Context context) {
                return new CircleImageView(context);
            }
        });
        liveController.setOnItemClickListener(new LiveController.EmptyLiveControllerListener() {

            @Override
            public void onTeacherInfoClick() {
                resetPenDefaults();
            }

            @Override
            public void onFollowClick() {
                attentionTeacher();
            }

            @Override
            public void onCloseClick() {
                showExitDialog();
            }

            @Override
            public void onLeaveMessageClick() {
                // Blocks commenting for 10 seconds after a sensitive-word warning. For example,
                // with a warning at 1000 s, a click at 1008 s gives 8 ≤ 10 and only shows the
                // toast, while a click at 1011 s opens the dialog.
                if ((System.currentTimeMillis() / 1000 - BaseIMLiveActivity.lastSensitiveWarningTime) <= 10) {
                    String content = getResources().getString(R.string.sensertive_tips);
                    LiveActivity.this.showToast(content);
                    return;
                }

                CommentTem commentTem = new CommentTem();
                commentTem.type = CommentTem.TYPE_LIVE;
                // Comments are capped at 50 characters, and the second argument is passed as
                // "KEY_SECOND".
                commentTem.maxTextLength = 50;
                commentTem.hint = "说点什么...";
                showCommentDialog(commentTem, 1);
            }

            @Override
            public void onShareClick() {
                // Sharing starts with requestLiveStart rather than with a direct share call.
                requestLiveStart();
            }

            @Override
            public void onStarClick() {
                togglePraise();
            }

            @Override
            public void onAnswerSubmitted(String answer) {
                submitTimedAnswer(answer);
            }
        });

    }

    private void showCommentDialog(CommentTem commentTem, int type) {
        CommentInputDialog commentDialog = new CommentInputDialog();
        Bundle args = new Bundle();
        // The Bundle is kept by reference, so values put after setArguments are still seen by the
        // dialog. The millisecond suffix gives each dialog its own tag.
        commentDialog.setArguments(args);
        args.putParcelable("KEY_FIRST", commentTem);
        args.putInt("KEY_SECOND", type);
        commentDialog.show(getSupportFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }

    private void resetPenDefaults() {

        // 展示老师信息弹窗
        TeacherInfo teacherInfo = new TeacherInfo();
        // Copies the teacher fields from liveEntity into a TeacherInfo for the dialog; the follow
        // status comes from if_attention.
        teacherInfo.praise_count = liveEntity.praise_count;
        teacherInfo.status = liveEntity.if_attention;
        teacherInfo.teacher_avatar_url = liveEntity.teacher_avatar_url;
        teacherInfo.teacher_name = liveEntity.teacher_name;
        teacherInfo.teacher_sign = liveEntity.teacher_sign;
        teacherInfo.video_count = liveEntity.video_count;
        teacherInfo.attention_count = liveEntity.attention_count;
        teacherInfo.teacher_uid = liveEntity.teacher_uid;
        LiveTeacherInfoDialog.newInstance(teacherInfo)
                .showIn(getSupportFragmentManager());
    }

    @Override
    protected void onTokenFailed() {
        // A token failure ends loading in the empty state with an error message.
        hideLoadingState();
        showEmptyState();
        loadingLayout.setEmptyText("加载配置信息出错");
    }

    @Override
    protected void onTokenReady() {
        initTitleViews();
    }

    @Override
    protected void onBitmapsReady() {
        // The live helper is set up before the live info is refreshed, and only then is loading
        // hidden and the welcome message shown.
        initLiveHelper();
        refreshLiveInfo(liveEntity);
        hideLoadingState();
        showWelcomeMessage();
    }

    @Override
    protected void onDownloadFailed() {
        showToast("资源加载出错");
        showErrorState();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        ComDialog dialogEntity = new ComDialog();
        dialogEntity.content = "确认离开直播间?";
        dialogEntity.title = "提示";
        dialogEntity.left = "取消";
        dialogEntity.right = "确认";

        CommonCenterDialog centerDialog = CommonCenterDialog.newInstance(dialogEntity);
        centerDialog.setOnItemClickListener(this::onExitDialogClick);
        centerDialog.showIn(getSupportFragmentManager());
    }

    private void onExitDialogClick(View v, DialogFragment fragment) {
        // The left button only closes the dialog; the right button confirms leaving.
        if (v.getId() == R.id.tv_left) {
            fragment.dismiss();
        } else if (v.getId() == R.id.tv_right) {
            fragment.dismiss();
            onImLoggedIn();
            boolean needFinish;
            // The activity finishes immediately only when there is no online-student list or the
            // live is not open; otherwise releaseLive is called and finish is not called here.
            if (onlineStudents != null && liveOpen) {
                releaseLive();
                needFinish = false;
            } else {
                needFinish = true;
            }
            if (needFinish) {
                finish();
            }
        }
    }

    @Override
    protected void showError(String message) {
        onRequestError(Resource.error(message, null));
    }

    @Override
    protected void onLiveReady() {
        // templateConfig is stored before handleQuestionMapping runs on the same entity.
        templateConfig = liveEntity.template_config_info;
        handleQuestionMapping(liveEntity);
    }

    @Override
    protected String getUserAvatar() {
        return App.getUserInfo().avatar_url;
    }


    @Override
    protected String getUserNickName() {
        return App.getUserInfo().name;
    }

    @Override
    protected void onRefreshDataLoaded(List<SocializeShareEntity> dataList) {
        // A null or empty list ends with a toast, and nothing is shared.
        if (dataList == null || dataList.isEmpty()) {
            showToast("分享内容获取失败，请稍候再试!");
            return;
        }
        SocializeShareEntity item = dataList.get(0);
        item.title = liveEntity.teacher_name + "正在视频直播\"" + liveEntry.title + "\"";
        // Picks the separator for the extra query parameters. For example, "page" becomes
        // "page?type=2&live_id=…", while "page?a=1" becomes "page?a=1&type=2&…".
        if (item.share_url.contains("?")) {
            item.share_url = item.share_url.concat("&");
        } else {
            item.share_url = item.share_url.concat("?");
        }
        // Locale.CHINA fixes the number formatting. The title and teacher name are URL encoded, so
        // "&" or "=" in them cannot change the query. 2 and 100020 are fixed values sent
        // with every share.
        String append = String.format(Locale.CHINA,
                "type=%s&live_id=%s&live_title=%s&header_url=%s&content=%s&fans=%s&visitors=%s&business_id=%s&subject_id=%s",
                2, liveEntry.live_id, Uri.encode(liveEntry.title), liveEntity.teacher_avatar_url,
                Uri.encode(liveEntity.teacher_name), liveEntity.attention_count, liveEntity.student_avatar_info.viewer_count,
                100020, liveEntry.subject_id);
        item.share_url = item.share_url.concat(append);
        if (dataList != null && dataList.size() > 0) {
            // Only the first entry, with its edited title and URL, is shared, and the result and
            // start callbacks are left empty.
            SocialShareHelper.shareEntityWithListener(dataList.get(0), this, new ShareListenerAdapter() {
                @Override
                public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

                }

                @Override
                public void onStart(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

                }
            });
        } else {
            showToast("分享内容获取失败，请稍候再试!");
        }
    }

    @Override
    protected boolean isDebugMode() {
        // Always reports debug mode to the base class.
        return true;
    }
}
