/*
 * Full-screen live room that plays the stream through the base class and wires the LiveController
 * buttons to following, fans, comments, sharing, praise and answers. onCreate reads the
 * LiveSkipEntity from saved state or the intent, then inflates the layout. It optionally shows a
 * first-time guide and sets up the controller before registering for EventBus events. EventBus
 * delivers follow changes and typed comments on the main thread, and onDestroy unregisters and
 * posts a LiveMarker. The eye shield is switched off while the room is open and switched back on
 * in onDestroy only if it was on before; back and close both go through a confirm dialog.
 */
package com.pelbelor.qiaokao.aphone.live.activity;

import android.app.Activity;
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
import com.pelbelor.live_bd_lib.BDCloudVideoView;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.event.TextHolder;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommentInputDialog;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.CommentTem;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.ShareListenerAdapter;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.live.event.LiveMarker;
import com.pelbelor.qiaokao.aphone.live.event.Point2;
import com.pelbelor.qiaokao.aphone.live.dialog.LiveFansListDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.umeng.socialize.bean.SHARE_MEDIA;

import zhl.common.base.BaseActivity;
import zhl.common.share.SocialShareHelper;
import zhl.common.share.SocializeShareEntity;

public class LiveBDActivity extends BaseVideoLiveActivity {
    /**
     * Bundle key under which onSaveInstanceState stores liveEntry; the intent uses "KEY_FIRST"
     * instead.
     */
    public static final String liveSkipKey = "KEY_LIVE_SKIP";
    private ViewStub guideStub;
    private View guideView;
    /**
     * Eye shield state captured in setupLiveAndPlayer and read in onDestroy to restore it.
     */
    private boolean eyeShieldWasOn;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for any context that is not a BaseActivity, such as an
     * application context, because starting an activity from outside an activity needs a new task.
     */
    public static void start(Context context, LiveSkipEntity liveSkipEntity) {
        Intent starter = new Intent(context, LiveBDActivity.class);
        if (!(context instanceof BaseActivity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        starter.putExtra("KEY_FIRST", liveSkipEntity);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Order matters. loadLiveSkip reads "KEY_FIRST" from the saved bundle, or on first launch
        // from the intent extras. restoreLiveSkip then overwrites liveEntry from liveSkipKey
        // whenever state was saved. If neither bundle exists, liveEntry stays as it was.
        loadLiveSkip(savedInstanceState);
        restoreLiveSkip(savedInstanceState);
        // Template 2 rooms switch to landscape and show up to six students.
        if (liveEntry != null && liveEntry.template == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
            maxDisplayStudents = 6;
        }
        setContentView(R.layout.home_live_bd_activity);
        guideStub = (ViewStub) findViewById(R.id.view_stub);
        liveController = (LiveController) findViewById(R.id.ll_live_controller);
        videoView = (BDCloudVideoView) findViewById(R.id.bd_cloud_video_view);
        // The guide keeps showing until its first click stores false under FIRST_LIVE_KEY.
        if (shouldShowGuide()) {
            initGuide();
        }
        showLoading();
        setupLiveAndPlayer();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(liveSkipKey, liveEntry);
    }

    private void restoreLiveSkip(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            liveEntry = savedInstanceState.getParcelable(liveSkipKey);
        }
    }

    @Override
    protected void onPause() {
        if (videoView != null) {
            // Pausing here and starting again in onRestart keeps the stream from playing while the
            // room is not visible.
            videoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onRestart() {
        if (videoView != null) {
            videoView.start();
        }
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().post(new LiveMarker());
        EventBus.getDefault().unregister(this);
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // Turns the eye shield back on only if it was on before entering.
        if (eyeShieldWasOn) {
            EyeShieldManager.getInstance().setEyeShieldOpen(true);
        }
        super.onDestroy();
    }

    @Override
    protected void showError(String message) {
        showToast(message);
        // Buttons are disabled so the user cannot act on a room that failed to load.
        liveController.disableInteractionButtons();
        hideLoading();
    }

    @Override
    protected void onLiveReady() {
        sendPraiseStatus();
        refreshLiveInfo(liveEntity);
        showWelcomeMessage();
        requestLeaveLive();
        hideLoading();
    }

    private void setupLiveAndPlayer() {
        setupController();
        // The prior state is stored before the shield is switched off, so onDestroy knows whether
        // to turn it back on.
        eyeShieldWasOn = EyeShieldManager.getInstance().isEyeShieldOpen();
        if (eyeShieldWasOn) {
            EyeShieldManager.getInstance().setEyeShieldOpen(false);
        }
        initTitleViews();
    }

    private void loadLiveSkip(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }
        if (savedInstanceState != null) {
            liveEntry = savedInstanceState.getParcelable("KEY_FIRST");
        }
    }

    @Override
    protected void onPlayFailed() {
        hideLoading();
        showToast("直播地址无效，请等会儿再来");
    }

    @Override
    protected void onPlayPrepared() {
        showVideo();
        hideLoading();
    }

    private void initGuide() {
        guideStub.inflate();
        guideView = findViewById(R.id.ll_live_guide);
        guideView.setOnClickListener(this::onRetryClicked);
    }

    @SensorsDataInstrumented
    private void onRetryClicked(View view) {
        // Clears the first-visit flag so shouldShowGuide returns false on later visits.
        AppPrefs.putBoolean(getApplicationContext(), FIRST_LIVE_KEY, false);
        guideView.setVisibility(View.GONE);
        liveController.hideBusLayout();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Point2 point2) {
        // Only events for this room's teacher count. A y of 1 marks a follow, 0 an unfollow, and
        // any other value is ignored.
        if (point2.x == liveEntity.teacher_uid) {
            if (point2.y == 1) {
                onAttentionSuccess();
            } else if (point2.y == 0) {
                onCancelAttention();
            }
        }
    }

    @Override
    protected boolean isDebugMode() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void liveCommentInputEvent(TextHolder holder) {
        // Empty text from the input dialog is dropped rather than sent to the group.
        if (!TextUtils.isEmpty(holder.text)) {
            sendGroupText(holder.text);
        }
    }

    private boolean shouldShowGuide() {
        // Defaults to true, so a user with no stored flag sees the guide.
        return AppPrefs.getBoolean(getApplicationContext(), FIRST_LIVE_KEY, true);
    }

    private void setupController() {
        liveController.showDefaultControls();
        // Avatars supplied to the controller are loaded into circular image views.
        liveController.setImageLoader(new AbstractImageLoader() {
            @Override
            public View createView(Context context) {
                return createImageView(context);
            }

            @Override
            public void load(Context context, String url, ImageView imageView) {
                ImageLoader3.loadImage((Activity) LiveBDActivity.this, imageView, url);
            }

            @Override
            public ImageView createImageView(Context context) {
                return new CircleImageView(context);
            }
        });
        liveController.setOnItemClickListener(new LiveController.EmptyLiveControllerListener() {
            @Override
            public void onFansClick() {
                LiveFansListDialog.newInstance(liveEntry.live_id, liveEntry.subject_id).showDialog(getSupportFragmentManager());
            }

            @Override
            public void onTeacherInfoClick() {
                prepareLiveInfo(liveEntity.teacher_uid);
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
                // Comments are blocked for 10 seconds after the last sensitive-word warning. For
                // example, a warning at second 1000 blocks a click at 1008 (8 ≤ 10) but allows one
                // at 1011.
                long currentSeconds = System.currentTimeMillis() / 1000;
                if ((currentSeconds - lastSensitiveWarningTime) <= 10) {
                    showToast(getResources().getString(R.string.sensertive_tips));
                } else {
                    // Live comments are capped at 50 characters.
                    CommentTem template = new CommentTem();
                    template.type = CommentTem.TYPE_LIVE;
                    template.maxTextLength = 50;
                    template.hint = "说点什么...";
                    showCommentInput(template, 1);
                }

            }

            @Override
            public void onShareClick() {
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

    private void showCommentInput(CommentTem liveChatTemplate, int flag) {
        CommentInputDialog commentFragment = new CommentInputDialog();
        Bundle arguments = new Bundle();
        // The bundle is attached before it is filled; the fragment holds this same Bundle object,
        // so the later puts still reach it.
        commentFragment.setArguments(arguments);
        arguments.putParcelable("KEY_FIRST", liveChatTemplate);
        arguments.putInt("KEY_SECOND", flag);
        // The timestamp gives each shown dialog its own fragment tag.
        commentFragment.show(getSupportFragmentManager(), "CommentInputDialog" + System.currentTimeMillis());
    }

    @Override
    protected void onTeacherLeave() {
        super.onTeacherLeave();
        // Hides the video surface without stopping the player.
        videoView.setVisibility(View.INVISIBLE);
        liveController.showWaitingTeacher();
    }

    @Override
    protected void onTeacherEnter() {
        super.onTeacherEnter();
        // startPlayback restarts with the last chosen playUrl.
        startPlayback();
    }

    @Override
    protected void onVideoClosed() {
        super.onVideoClosed();
        videoView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onTeacherPushing(int rtmpStatus) {
        super.onTeacherPushing(rtmpStatus);
        // Same rule as stream selection: status 1 plays, and anything else shows the waiting view.
        if (rtmpStatus == 1) {
            startPlayback();
        } else {
            liveController.showWaitingTeacher();
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Shared by the back key and the close button; the left button dismisses, and the right button
     * leaves the room.
     */
    private void showExitDialog() {
        ComDialog dialogEntity = new ComDialog();
        dialogEntity.content = "确认离开直播间?";
        dialogEntity.title = "提示";
        dialogEntity.left = "取消";
        dialogEntity.right = "确认";
        CommonCenterDialog centerDialog = CommonCenterDialog.newInstance(dialogEntity);
        centerDialog.setOnItemClickListener(this::onExitDialogAction);
        centerDialog.showIn(getSupportFragmentManager());
    }

    private void onExitDialogAction(View v, DialogFragment dialogFragment) {
        if (v.getId() == R.id.tv_left) {
            dialogFragment.dismiss();
        } else if (v.getId() == R.id.tv_right) {
            // Confirming runs onImLoggedIn, then stops any running stream before finishing.
            onImLoggedIn();
            if (videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            finish();
        }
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
    protected void onRefreshDataLoaded(List<SocializeShareEntity> data) {
        // Null or empty share data stops here with a toast.
        if (data == null || data.size() <= 0) {
            showToast("分享内容获取失败，请稍候再试!");
            return;
        }
        SocializeShareEntity shareEntity = data.get(0);
        shareEntity.title = liveEntity.teacher_name + "正在视频直播\"" + liveEntry.title + "\"";
        // The query is joined with '&' when the share URL already has one, else with '?'. For
        // example, a URL with no '?' gets '?' followed by type=2&live_id=… and so on.
        if (shareEntity.share_url.contains("?")) {
            //参数拼接
            shareEntity.share_url = shareEntity.share_url.concat("&");
        } else {
            //参数拼接
            shareEntity.share_url = shareEntity.share_url.concat("?");
        }
        // Type 2 and business id 100020 are fixed values; title and teacher name are URL encoded.
        String format = String.format(Locale.CHINA, "type=%s&" + "live_id=%s&" + "live_title=%s&" + "header_url=%s&" + "content=%s&" + "fans=%s&" + "visitors=%s&" + "business_id=%s&" + "subject_id=%s",
                2,
                liveEntry.live_id,
                Uri.encode(liveEntry.title),
                liveEntity.teacher_avatar_url,
                Uri.encode(liveEntity.teacher_name),
                liveEntity.attention_count,
                liveEntity.student_avatar_info.viewer_count,
                100020,
                liveEntry.subject_id
        );
        shareEntity.share_url = shareEntity.share_url.concat(format);
        if (data != null && data.size() > 0) {

            // Shares the first entry, whose URL and title were just rewritten; neither listener
            // callback does anything.
            SocialShareHelper.shareEntityWithListener(data.get(0), LiveBDActivity.this, new ShareListenerAdapter() {
                @Override
                public void onResult(SHARE_MEDIA socializeMedia) {

                }

                @Override
                public void onStart(SHARE_MEDIA media) {

                }
            });
        } else {
            showToast("分享内容获取失败，请稍候再试!");
        }
    }
}
