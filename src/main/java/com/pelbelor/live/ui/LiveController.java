/*
 * Drives the overlay drawn over a live class video. It inflates the control layout, sends the
 * button taps to a LiveControllerListener, and exposes setters that swap icons, texts and
 * visibility for the host screen. One Handler, bound to the thread that builds the view, runs
 * three one-second tick chains: a wait timer that raises share and follow prompts, a visible
 * countdown, and an auto-hide that clears prompts. All three are cancelled on detach. Live events
 * and answer results replace whatever sits in the prompt container, and an open limit-answer
 * prompt makes later events be ignored. The image loader must be set before avatars can appear,
 * and the listener before taps reach the host.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.live.ui.a.LiveImAdapter;
import com.pelbelor.live.ui.b.NamedValue;
import com.pelbelor.live.ui.b.TextItem;
import com.pelbelor.live.ui.c.ImageLoader2;
import zhl.common.utils.DensityUtils;

import java.util.Collections;
import java.util.List;

/**
 * 直播页面的控制器，包含控制层及大部分控制事件
 */
public class LiveController extends FrameLayout implements View.OnClickListener {
    /**
     * Delay between two ticks of every timer chain below. Each tick re-posts itself with this
     * delay, so a counter of N seconds advances once per second.
     */
    private static final int TICK_DELAY_MS = 1000;
    /**
     * Message ids that share the single timerHandler. They let each chain be cancelled on its own
     * with removeMessages without touching the others.
     */
    private static final int MSG_WAIT_TICK = 1;
    private static final int MSG_COUNT_DOWN_TICK = 2;
    private static final int MSG_AUTO_HIDE_TICK = 3;
    /**
     * Number of wait ticks (180) after which onWaitTick raises the share prompt, event type 2.
     */
    private static final int ANSWER_LIMIT_START_SECONDS = 3 * 60;
    /**
     * Number of wait ticks (300) after which onWaitTick raises the follow prompt, event type 3,
     * and stops re-posting.
     */
    private static final int ANSWER_LIMIT_END_SECONDS = 5 * 60;

    /**
     * Values accepted by setInteractionMode; showDefaultControls passes MODE_DEFAULT.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_ALTERNATE = 2;

    /**
     * Bottom control bar. Tapping empty areas toggles it, and the share and follow prompts are
     * only shown while it is VISIBLE.
     */
    private View busLayout;
    /**
     * Container for the centre, top and bottom prompt views. Each show method clears it before
     * adding its own view, so the prompts replace one another. When its first child is a
     * limit-answer view, handleLiveEvent and removeCenterLimitAnswer treat that as an open
     * question.
     */
    private RelativeLayout aiLayout;
    private LinearLayout teacherHeaderLayout, fansLayout;

    private TextView teacherNameText;//老师姓名
    private TextView followText;     //关注
    private TextView teacherFansText;//关注人数

    private TextView liveNumberText; //直播间ID
    private LinearLayout studentsLayout;//当前在线的学生列表
    private TextView onlineNumberText; //在线人数
    private ImageView mirrorFlipImage, forbiddenWordImage, voiceImage, cameraImage, changeCameraImage;
    private TextView leaveMessageText;
    private ImageView limitAnswerImage, toolsImage, shareImage, starImage;

    /**
     * Chat list. Its size is recomputed from the controller's size in adjustImSize.
     */
    private MessageListView imListView;
    private LiveImAdapter imAdapter;
    /**
     * Cached pixel size for chat text. Zero means not read yet; see getImItemTextSize.
     */
    private int imItemTextSize;
    private LinearLayout statusLayout;
    private ImageView statusImage;
    private TextView statusText;
    private LinearLayout countDownLayout;
    private TextView countDownText;

    /**
     * May stay null; every dispatch checks it, so taps on the buttons are then ignored except for
     * the bus toggle.
     */
    private LiveControllerListener listener;
    /**
     * Needed by bindTeacher, showStudents and the ranking prompt. While it is null, avatars are
     * not built.
     */
    private ImageLoader2 imageLoader;
    private int interactionMode = MODE_DEFAULT;
    private Context context;

    public LiveController(Context context) {
        this(context, null);
    }
    public LiveController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * All constructors end here. The view is inflated and wired at once, so every findViewById
     * field is usable right after construction.
     */
    public LiveController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflates into this FrameLayout with attachToRoot true, so the ids looked up below are
        // children of this controller.
        LayoutInflater.from(context).inflate(R.layout.live_layout_controller, this, true);
        busLayout = findViewById(R.id.rl_content_live_bus);
        aiLayout = (RelativeLayout) findViewById(R.id.rl_content_live_ai);
        teacherHeaderLayout = (LinearLayout) findViewById(R.id.ll_live_teacher_header);
        fansLayout = (LinearLayout) findViewById(R.id.ll_fans);
        teacherNameText = (TextView) findViewById(R.id.tv_live_teacher_name);
        followText = (TextView) findViewById(R.id.tv_live_teacher_follow);//关注
        teacherFansText = (TextView) findViewById(R.id.tv_live_teacher_fans);//关注人数

        liveNumberText = (TextView) findViewById(R.id.tv_live_number);//直播间ID
        studentsLayout = (LinearLayout) findViewById(R.id.ll_content_online_students);//当前在线的学生列表
        onlineNumberText = (TextView) findViewById(R.id.tv_live_online_numbers); //在线人数
        mirrorFlipImage = (ImageView) findViewById(R.id.img_live_teacher_mirror_flip);
        forbiddenWordImage = (ImageView) findViewById(R.id.img_live_teacher_forbidden_word);//禁言
        voiceImage = (ImageView) findViewById(R.id.img_live_teacher_voice);//话筒
        cameraImage = (ImageView) findViewById(R.id.img_live_teacher_camera);//视频
        changeCameraImage = (ImageView) findViewById(R.id.img_live_teacher_change_camera);//摄像头选择

        leaveMessageText = (TextView) findViewById(R.id.tv_live_leave_message);

        limitAnswerImage = (ImageView) findViewById(R.id.img_live_teacher_limit_answer);//限时答题
        toolsImage = (ImageView) findViewById(R.id.img_live_teacher_tools);
        shareImage = (ImageView) findViewById(R.id.img_live_share);//分享
        starImage = (ImageView) findViewById(R.id.img_live_star);

        countDownLayout = (LinearLayout) findViewById(R.id.ll_content_count_down);//倒计时组件父布局
        countDownText = (TextView) findViewById(R.id.tv_live_count_down_time);//倒计时

        imListView = (MessageListView) findViewById(R.id.rv_im);
        imAdapter = new LiveImAdapter();
        imListView.setAdapter(imAdapter);
        statusLayout = (LinearLayout) findViewById(R.id.ll_status_layout);
        statusImage = (ImageView) findViewById(R.id.iv_status);
        statusText = (TextView) findViewById(R.id.tv_status);
        teacherHeaderLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        teacherNameText.setOnClickListener(this);
        teacherFansText.setOnClickListener(this);
        followText.setOnClickListener(this);

        leaveMessageText.setOnClickListener(this);
        limitAnswerImage.setOnClickListener(this);
        toolsImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        starImage.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        cameraImage.setOnClickListener(this);
        changeCameraImage.setOnClickListener(this);
        forbiddenWordImage.setOnClickListener(this);
        mirrorFlipImage.setOnClickListener(this);
        onlineNumberText.setOnClickListener(this);

        findViewById(R.id.img_live_close).setOnClickListener(this);

        // The controller listens to its own clicks. A tap that reaches it rather than a button
        // falls into the else branch of onClick and toggles the bus bar.
        setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Header, name and fan count all open the teacher info. The fans layout has its own
        // callback further down. Each branch checks the listener for null, so an unset listener
        // makes the tap a no-op.
        if (view.getId() == R.id.ll_live_teacher_header || view.getId() == R.id.tv_live_teacher_name || view.getId() == R.id.tv_live_teacher_fans) {
            if (listener != null) {
                listener.onTeacherInfoClick();
            }
        } else if (view.getId() == R.id.tv_live_teacher_follow) {
            if (listener != null) {
                listener.onFollowClick();
            }
        } else if (view.getId() == R.id.tv_live_leave_message) {
            if (listener != null) {
                listener.onLeaveMessageClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_limit_answer) {
            if (listener != null) {
                listener.onLimitAnswerClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_tools) {
            if (listener != null) {
                listener.onToolsClick();
            }
        } else if (view.getId() == R.id.img_live_share) {
            if (listener != null) {
                listener.onShareClick();
            }
        } else if (view.getId() == R.id.img_live_star) {
            if (listener != null) {
                listener.onStarClick();
            }
        } else if (view.getId() == R.id.img_live_close) {
            if (listener != null) {
                listener.onCloseClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_voice) {
            if (listener != null) {
                listener.onVoiceClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_camera) {
            if (listener != null) {
                listener.onCameraClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_change_camera) {
            if (listener != null) {
                listener.onChangeCameraClick();
            }
        } else if (view.getId() == R.id.ll_fans) {
            if (listener != null) {
                listener.onFansClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_forbidden_word) {
            if (listener != null) {
                listener.onForbiddenWordClick();
            }
        } else if (view.getId() == R.id.tv_live_online_numbers) {
            if (listener != null) {
                listener.onOnlineNumbersClick();
            }
        } else if (view.getId() == R.id.img_live_teacher_mirror_flip) {
            if (listener != null) {
                listener.onMirrorFlipClick();
            }
        } else {
            // 点击其他区域时切换控制栏的显示
            if (busLayout.getVisibility() == View.VISIBLE) {
                // Only VISIBLE and GONE are toggled. If the bar is INVISIBLE, this tap leaves it
                // unchanged.
                busLayout.setVisibility(GONE);
            } else if (busLayout.getVisibility() == GONE) {

                busLayout.setVisibility(View.VISIBLE);
            }
        }
        // Runs after every branch, so each tap handled here is reported to the analytics helper
        // once.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 调整聊天列表的大小
     * @param width 控制层的宽度
     * @param height 控制面板的高度
     */
    private void adjustImSize(int width, int height) {
        // 调整聊天列表的宽度与高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imListView.getLayoutParams();
        // Chat list size as fractions of the controller. Landscape 1920x1080 gives 1920*2/5=768
        // wide and 1080/2=540 high. Portrait 1080x1920 gives 1080*2/3=720 wide and 1920/3=640
        // high. The cast above needs the chat list to be laid out inside a RelativeLayout, or it
        // throws ClassCastException.
        int imListWidth, imListHeight;
        if (width > height) {//横屏
            imListWidth = width * 2 / 5;
            imListHeight = height / 2;
        } else {//竖屏
            imListWidth = width * 2 / 3;
            imListHeight = height / 3;
        }
        params.width = imListWidth;
        params.height = imListHeight;
        imListView.setLayoutParams(params);
    }

    /**
     * Teacher-side toolbar: hides follow, shows voice, mute-chat, share and tools, and sets the
     * teacher hint text. It only turns views on, so views shown earlier stay visible.
     */
    public void showSimpleControls() {
        followText.setVisibility(View.GONE);//关注
        voiceImage.setVisibility(View.VISIBLE);//话筒
        forbiddenWordImage.setVisibility(View.VISIBLE);//禁言

        leaveMessageText.setText("跟学生说点什么...");
        shareImage.setVisibility(View.VISIBLE);//分享
        toolsImage.setVisibility(View.VISIBLE);
    }

    /**
     * 显示完整功能
     */
    public void showFullControls() {
        // Wider teacher-side toolbar that adds the camera switch, camera on/off and mirror buttons
        // to the simple set. It does not touch the tools icon.
        followText.setVisibility(View.GONE);//关注
        shareImage.setVisibility(View.VISIBLE);//分享
        voiceImage.setVisibility(View.VISIBLE);//话筒
        changeCameraImage.setVisibility(View.VISIBLE);//摄像头选择
        cameraImage.setVisibility(View.VISIBLE);//打开、关闭摄像头
        forbiddenWordImage.setVisibility(View.VISIBLE);//禁言
        mirrorFlipImage.setVisibility(View.VISIBLE);//镜像
        leaveMessageText.setText("跟学生说点什么...");
    }

    /**
     * 设置直播间ID
     *
     * @param idString
     */
    public void setLiveNumberInfo(String idString) {
        // The id text may start hidden in the layout, so it is made visible before the text is
        // set.
        if (liveNumberText.getVisibility() != View.VISIBLE) {
            liveNumberText.setVisibility(View.VISIBLE);
        }
        liveNumberText.setText(idString);
    }

    public void setInteractionMode(int interactionMode) {
        // Besides storing the mode, every call shows the star and share buttons and resets the
        // hint to the viewer's prompt.
        this.interactionMode = interactionMode;
        starImage.setVisibility(View.VISIBLE);
        shareImage.setVisibility(View.VISIBLE);
        leaveMessageText.setText("说点什么...");
    }

    public void showDefaultControls() {
        setInteractionMode(MODE_DEFAULT);
    }

    public void hideBusLayout()
    {
        // Only changes a VISIBLE bar, so a bar in any other state is left as it is.
        if (busLayout.getVisibility() == View.VISIBLE) {
            busLayout.setVisibility(GONE);
        }
    }

    public void setImMessage(SpannableStringBuilder stringBuilder) {
        // Passes the styled line to the adapter; the adapter decides how it is added and shown.
        if (imAdapter != null) {
            imAdapter.addMessage(stringBuilder);
        }
    }

    public void disableInteractionButtons() {
        // Disabled views no longer deliver clicks, so these three stop reaching onClick.
        // showLeaveMessageEnabled turns the message box back on.
        leaveMessageText.setEnabled(false);
        shareImage.setEnabled(false);
        starImage.setEnabled(false);
    }

    public void showLeaveMessageEnabled() {
        // Left-aligned hint and enabled again, the opposite of showQuestionClosed, which centres
        // the text and disables the box.
        leaveMessageText.setText("说点什么...");
        leaveMessageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        leaveMessageText.setEnabled(true);
    }

    public void showQuestionClosed() {
        leaveMessageText.setText("提问关闭中");
        leaveMessageText.setGravity(Gravity.CENTER);
        leaveMessageText.setEnabled(false);
    }

    /**
     * 等待老师上课
     */
    public void showWaitingTeacher() {
        // The three status methods share one layout and overwrite the same icon and text, so the
        // last call wins until hideStatus hides it.
        statusLayout.setVisibility(View.VISIBLE);

        statusImage.setImageResource(R.drawable.ic_live_camera_wait);
        statusText.setText("等待老师进入");
    }

    public void showCameraClosed() {
        statusLayout.setVisibility(View.VISIBLE);

        statusImage.setImageResource(R.drawable.ic_live_camera_close);
        statusText.setText("摄像头已关闭");
    }

    /**
     * 加载中
     */
    public void showLoading() {
        statusLayout.setVisibility(View.VISIBLE);

        statusImage.setImageResource(R.drawable.ic_live_loading);
        statusText.setText("加载中…");
    }

    public void setLeaveMessage(String text) {
        leaveMessageText.setText(text);
    }

    public void hideStatus() {
        statusLayout.setVisibility(View.GONE);
    }
    public void setVoiceEnabled(boolean enabled) {
        // These enabled setters only swap the icon shown; click handling is left as it is.
        if (enabled) {
            voiceImage.setImageResource(R.drawable.ic_live_teacher_voice);
        } else {
            voiceImage.setImageResource(R.drawable.ic_live_teacher_voice_disable);
        }
    }

    public void setForbiddenWordEnabled(boolean enabled) {
        if (enabled) {
            forbiddenWordImage.setImageResource(R.drawable.ic_live_teacher_forbidden_words);
        } else {
            forbiddenWordImage.setImageResource(R.drawable.ic_live_teacher_forbidden_words_disable);

        }
    }

    public void setCameraEnabled(boolean enabled) {
        if (enabled) {
            cameraImage.setImageResource(R.drawable.ic_live_teacher_camera);
        } else {
            cameraImage.setImageResource(R.drawable.ic_live_teacher_camera_disable);
        }
    }
    //切换镜像翻转
    public void setMirrorFlipEnabled(boolean enabled) {
        if (enabled) {
            mirrorFlipImage.setImageResource(R.drawable.ic_live_teacher_mirror_enable);
        } else {
            mirrorFlipImage.setImageResource(R.drawable.ic_live_teacher_mirror_disable);
        }
    }

    public int getImItemTextSize() {
        // Read lazily from resources on first use. If the dimension resolves to 0, the lookup runs
        // again on every call.
        if (imItemTextSize == 0) {//初始设置聊天消息字体的大小
            imItemTextSize = context.getResources().getDimensionPixelSize(R.dimen.live_im_text_size);
        }
        return imItemTextSize;
    }

    public void setStarred(boolean starred) {
        if (starred) {
            starImage.setImageResource(R.drawable.ic_live_stared);
        } else {
            starImage.setImageResource(R.drawable.ic_live_star);
        }
    }

    /**
     * @return 返回收藏按钮
     */
    public View getStarView() {
        // Exposed so the host can position animations or popups against the star button.
        return starImage;
    }

    /**
     * 绑定老师，将老师的信息放置在布局中
     *
     * @param teacher
     */
    public void bindTeacher(NamedValue teacher) {
        // The teacher fields map as follows: value is the displayed name, level is the fan count
        // passed to formatCount, and name, when non-empty, is passed to the image loader for the
        // avatar. A null teacher throws NullPointerException.
        teacherNameText.setText(teacher.value);
        teacherFansText.setText(DensityUtils.formatCount(teacher.level)+"粉丝");
        // Without an image loader, the header is left as it was, not even replaced by the default
        // head.
        if (imageLoader != null) {
            if (!TextUtils.isEmpty(teacher.name)) {
                View imageView = imageLoader.createView(context);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

                // The old avatar is removed first, so rebinding replaces the header image and does
                // not stack a second one.
                teacherHeaderLayout.removeAllViews();
                teacherHeaderLayout.addView(imageView);

                imageLoader.load(context, teacher.name, imageView);
            }
            else
            {
                // An empty avatar string falls back to the bundled default head image.
                ImageView  imageView1 = new ImageView(context);
                imageView1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageView1.setImageResource(R.drawable.live_user_head);
                teacherHeaderLayout.removeAllViews();
                teacherHeaderLayout.addView(imageView1);

            }
        }
    }

    /**
     * 设置老师的粉丝数
     *
     * @param fansCount
     */
    public void setFansCount(int fansCount) {
        teacherFansText.setText(DensityUtils.formatCount(fansCount)+"粉丝");
    }

    /**
     * 设置在线人数
     * @param PraiseCount
     */
    public void setOnLineStudentNum(int PraiseCount){
        onlineNumberText.setText(DensityUtils.formatCount(PraiseCount));
    }

    /**
     * 移除中央的限时答题
     */
    public void removeCenterLimitAnswer() {
        // Clears the whole prompt container, but only when a limit-answer view is the first child;
        // any other prompt is kept.
        View topView = aiLayout.getChildAt(0);
        if (topView != null && topView instanceof RealCenterLimitAnswerView) {
            aiLayout.removeAllViews();
        }
    }

    /**
     * 设置关注是否可见
     *
     * @param visible
     */
    public void setFollowVisible(boolean visible) {
        if (visible) {
            // Visibility is only set when it differs. Follow visibility also gates showTopFollow
            // and how long the wait timer keeps running.
            if (followText.getVisibility() != View.VISIBLE) {
                followText.setVisibility(View.VISIBLE);
            }
        } else {
            if (followText.getVisibility() != GONE) {
                followText.setVisibility(GONE);
            }
        }
    }

    /**
     * 获取关注老师的View
     *
     * @return
     */
    public View getFollowTeacherView() {
        return followText;
    }

    /**
     * 显示在线的学生
     */
    public void showStudents(List<TextItem> students) {
        // Returns early when either the list or the loader is null, leaving the current avatar row
        // untouched.
        if (students == null || imageLoader == null) {
            return;
        }
        studentsLayout.removeAllViews();
        // lastIndex is taken before the reverse, but the size does not change, so it points at the
        // last item of the reversed list. That item is the first element of the caller's list.
        int lastIndex = students.size() - 1;

        // Reverses the caller's list in place, so the caller sees its order flipped after this
        // call. Avatars are then added in reversed order.
        Collections.reverse(students);
        for (int i = 0; i < students.size(); i++) {
            View view;
            if (i == lastIndex) {
                view = createStudentAvatar(imageLoader, students.get(i), true, i);
            } else {
                view = createStudentAvatar(imageLoader, students.get(i), false, i);
            }
            studentsLayout.addView(view);
        }
    }

    /**
     * 收起中间的继续操作的栏目
     */
    public void collapseBusLayout() {
        // Same visibility check as hideBusLayout: only a VISIBLE bar is collapsed.
        if (busLayout.getVisibility() == View.VISIBLE) {
            busLayout.setVisibility(GONE);
        }
    }

    private View createStudentAvatar(ImageLoader2 imageLoader, TextItem student, boolean latest, int index) {
        // A 32dp round backdrop holds a 28dp avatar centred in it. The -10dp left margin makes
        // each avatar overlap the previous one in the horizontal row.
        int rootSize = DensityUtils.dp2px(context, 32);
        RelativeLayout rootView = new RelativeLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(rootSize, rootSize);
        rootParams.leftMargin = DensityUtils.dp2px(context, -10);
        rootView.setBackgroundResource(R.drawable.live_oval_student_bg_1);
        rootView.setLayoutParams(rootParams);

        // A non-empty text is handed to the loader as the avatar source; an empty one shows the
        // bundled default head.
        if (!TextUtils.isEmpty(student.text)) {

            View imageView = imageLoader.createView(context);
            int ivSize = DensityUtils.dp2px(context, 28);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ivSize, ivSize);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(imageParams);

            rootView.addView(imageView);

            imageLoader.load(context, student.text, imageView);
        }
        else
        {

            ImageView  view = new ImageView(context);
            int ivSize = DensityUtils.dp2px(context, 28);
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ivSize, ivSize);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(imageParams);
            view.setImageResource(R.drawable.live_user_head);
            rootView.addView(view);
        }

        return rootView;
    }
    /**
     * Builds a 35dp cell: a badge drawable pinned to the top-right corner and a 30dp loaded avatar
     * centred vertically. The badge is added first, so the avatar is drawn over it where they
     * overlap.
     */
    private View createStudentBadge(ImageLoader2 imageLoader, TextItem student, int drawableRes) {
        int rootSize = DensityUtils.dp2px(context, 35);
        RelativeLayout rootView = new RelativeLayout(context);
        rootView.setLayoutParams(new LinearLayout.LayoutParams(rootSize, rootSize));

        ImageView badgeImageView = new ImageView(context);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        badgeImageView.setLayoutParams(imageParams);
        badgeImageView.setImageResource(drawableRes);
        rootView.addView(badgeImageView);

        View imageView = imageLoader.createView(context);
        int ivSize = DensityUtils.dp2px(context, 30);
        RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams(ivSize, ivSize);
        badgeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(badgeParams);
        rootView.addView(imageView);

        imageLoader.load(context, student.text, imageView);
        return rootView;
    }

    /**
     * 根据事件类型显示不同的提示
     *
     * @param event 事件类型
     */
    public void handleLiveEvent(LiveEvent event) {
        //检查AILayout是否有答题界面，有的话不需要从新刷新，防止影响动画的效果
        View topView = aiLayout.getChildAt(0);
        // While a limit-answer question is open, every incoming event is dropped so that the
        // question view and its animation are not replaced.
        if (topView != null && topView instanceof RealCenterLimitAnswerView) {
            return;
        }
        // Types 0 to 4 select a prompt. Any other value falls through the switch and shows
        // nothing.
        switch (event.type) {
            case 0://默认提示
                showDefaultAi(event);
                break;
            case 1://限时答题
                showLimitAnswer(event);
                break;
            case 2://分享
                showShareBar(event);
                break;
            case 3://关注
                showTopFollow(event);
                break;
            case 4://排行榜
                showRanking(event);
                break;
        }
    }

    public void showRightAnswer() {
        // A pending auto-hide tick is cancelled so it cannot clear the result view right after it
        // appears. The result view instead stays until it is tapped.
        if (timerHandler != null) {
            timerHandler.removeMessages(MSG_AUTO_HIDE_TICK);
        }

        RealAnswerRightView answerRightView = new RealAnswerRightView(context);
        answerRightView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                aiLayout.removeAllViews();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        answerRightView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Replaces any prompt, including an open limit-answer view, with the full-size result
        // overlay.
        aiLayout.removeAllViews();
        aiLayout.addView(answerRightView);
        answerRightView.show();
    }

    public void showAnswerError(String answer) {
        // Same cancel as in showRightAnswer, so the error overlay is not cleared by a running
        // auto-hide chain.
        if (timerHandler != null) {
            timerHandler.removeMessages(MSG_AUTO_HIDE_TICK);
        }

        RealAnswerErrorView answerErrorView = new RealAnswerErrorView(context);
        // The answer string is passed to the error view before it is shown.
        answerErrorView.setErrorTips(answer);
        answerErrorView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                aiLayout.removeAllViews();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        answerErrorView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        aiLayout.removeAllViews();
        aiLayout.addView(answerErrorView);
        answerErrorView.show();
    }

    /**
     * 使用默认的布局提示不知道的
     * @param event
     */
    private void showDefaultAi(LiveEvent event) {
        RealCenterDefaultAiView defaultAiView = new RealCenterDefaultAiView(context);
        defaultAiView.setLayoutParams(getCenterLayoutParams());
        // altText takes priority. event.text is shown only when altText is null.
        if (event.altText != null) {
            defaultAiView.setText(event.altText);
        } else {
            defaultAiView.setText(event.text);
        }

        aiLayout.removeAllViews();
        aiLayout.addView(defaultAiView);
        defaultAiView.show();
    }

    /**
     * 底部的分享事件
     * @param event
     */
    private void showShareBar(LiveEvent event) {
        // The prompt points at the share icon, so it is skipped when the bar or the icon is not
        // visible.
        if (busLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (shareImage.getVisibility() != View.VISIBLE) {
            return;
        }

        RealBottomShareView shareView = new RealBottomShareView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = DensityUtils.dp2px(context, 50);
        shareView.setLayoutParams(params);

        aiLayout.removeAllViews();
        aiLayout.addView(shareView);

        // The arrow's horizontal position is the icon's centre in screen pixels. For example, an
        // icon at x=900 that is 60px wide gives 930.
        int[] location = new int[2];
        shareImage.getLocationOnScreen(location);
        shareView.setAnimatorLeftMargin(location[0] + shareImage.getWidth() / 2);
        shareView.show();
    }

    private void showTopFollow(LiveEvent event) {
        // Skipped unless both the bar and the follow button are visible, because the prompt's
        // arrow is placed under the follow button.
        if (busLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        if (followText.getVisibility() != View.VISIBLE) {
            return;
        }

        RealTopFollowView followView = new RealTopFollowView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = DensityUtils.dp2px(context, 30);
        followView.setLayoutParams(params);

        aiLayout.removeAllViews();
        aiLayout.addView(followView);

        int[] location = new int[2];
        followText.getLocationOnScreen(location);
        // Centre of the follow button on screen, in the same way as the share prompt.
        followView.setAnimatorLeftMargin(location[0] + followText.getWidth() / 2);
        followView.show();
    }

    private void showLimitAnswer(LiveEvent event) {
        RealCenterLimitAnswerView limitAnswerView = new RealCenterLimitAnswerView(context);
        // On submit, the question view is removed first, so later events are accepted again, and
        // then the chosen answer goes to the listener.
        limitAnswerView.getOptionRadioView().setMySubmitClickListener(new OptionRadioView.OptionSubmitListener() {
            @Override
            public void onSubmit(String answer) {
                aiLayout.removeAllViews();
                if (listener != null) {
                    listener.onAnswerSubmitted(answer);
                }
            }
        });
        // The number of options to offer comes from the event.
        limitAnswerView.getOptionRadioView().setOptionNumbers(event.optionCount);
        limitAnswerView.setLayoutParams(getCenterLayoutParams());
        limitAnswerView.setText(event.text);

        aiLayout.removeAllViews();
        aiLayout.addView(limitAnswerView);
        limitAnswerView.show();
    }

    private void showRanking(LiveEvent event) {
        RealCenterRankingView centerRankingView = new RealCenterRankingView(context);
        // The close button simply empties the prompt container.
        centerRankingView.setCloseClickListener(new RealCenterRankingView.CloseClickListener() {
            @Override
            public void onClose() {
                aiLayout.removeAllViews();
            }
        });
        centerRankingView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        centerRankingView.setText(event.text);
        // The current image loader is passed as is and may be null if setImageLoader was never
        // called.
        centerRankingView.setData(event.ranking, imageLoader);

        aiLayout.removeAllViews();
        aiLayout.addView(centerRankingView);
        centerRankingView.show();
    }

    /**
     * Full-width, content-high params centred vertically, shared by the default and limit-answer
     * prompts.
     */
    private RelativeLayout.LayoutParams getCenterLayoutParams() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return layoutParams;
    }


    /**
     * The no-argument Handler binds to the looper of the thread constructing this view, so ticks
     * run on that thread and may touch views. It is an inner instance, so pending messages keep
     * the controller reachable until onDetachedFromWindow removes them.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_WAIT_TICK) {
                onWaitTick();
            } else if (msg.what == MSG_COUNT_DOWN_TICK) {
                onCountDownTick();
            } else if (msg.what == MSG_AUTO_HIDE_TICK) {
                onAutoHideTick();
            }
        }
    };

    /**
     * Replaces any earlier listener. Passing null makes the button taps no-ops again.
     */
    public void setOnItemClickListener(LiveControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Set this before bindTeacher, showStudents or a ranking event, which build avatars only when
     * a loader is present.
     */
    public void setImageLoader(ImageLoader2 imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Starts the wait chain one second from now. waitSeconds is not reset here, so counting
     * continues from its previous value.
     */
    public void startWaitTimer() {
        timerHandler.sendEmptyMessageDelayed(MSG_WAIT_TICK, TICK_DELAY_MS);
    }



    /**
     * Seconds left in the visible countdown, decremented by onCountDownTick.
     */
    private int countDownSeconds;
    private CountDownCallback countDownCallback;

    public void startCountDown(final int seconds) {
        // Durations over an hour are ignored and leave the current countdown as it was.
        if (seconds > 3600) {
            return;
        }
        if (countDownLayout.getVisibility() != View.VISIBLE) {
            countDownLayout.setVisibility(View.VISIBLE);
        }
        // The counter starts one below the request and is shown at once. For seconds=10, 9 is
        // shown now, then 8 down to 1 on later ticks, and the ninth tick reaches 0, hides the view
        // and fires the callback.
        this.countDownSeconds = seconds;
        this.countDownSeconds -= 1;
        countDownText.setText(DensityUtils.formatTime(countDownSeconds));
        // A pending tick is removed first, so starting a new countdown while one runs keeps a
        // single chain decrementing the counter.
        timerHandler.removeMessages(MSG_COUNT_DOWN_TICK);
        timerHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_TICK, TICK_DELAY_MS);
    }

    public void stopCountDown() {
        // Cancels the pending tick, hides the view and zeroes the counter. It then fires the same
        // finished callback as a countdown that runs out.
        timerHandler.removeMessages(MSG_COUNT_DOWN_TICK);
        if (countDownLayout.getVisibility() != View.GONE) {
            countDownLayout.setVisibility(View.GONE);
        }

        countDownSeconds = 0;
        if (countDownCallback != null) {
            countDownCallback.onFinished();
        }
    }

    /**
     * Ticks counted by the wait chain; see onWaitTick.
     */
    private int waitSeconds;

    private void onWaitTick() {
        // The events are raised exactly when the counter equals 180 or 300. Each goes through
        // handleLiveEvent, so it is dropped while a limit-answer question is open.
        waitSeconds++;
        if (waitSeconds == ANSWER_LIMIT_START_SECONDS) {
            LiveEvent liveEvent = new LiveEvent();
            liveEvent.type = 2;
            handleLiveEvent(liveEvent);
        } else if (waitSeconds == ANSWER_LIMIT_END_SECONDS) {
            LiveEvent liveEvent = new LiveEvent();
            liveEvent.type = 3;
            handleLiveEvent(liveEvent);
        }

        // Re-posts while under 180 ticks. Between 180 and 299 it re-posts only while the follow
        // button is visible, so with follow hidden the chain stops at 180, after the share prompt.
        // It always stops at 300.
        if ((waitSeconds < ANSWER_LIMIT_START_SECONDS || (followText.getVisibility() == View.VISIBLE)) && waitSeconds < ANSWER_LIMIT_END_SECONDS) {
            timerHandler.sendEmptyMessageDelayed(MSG_WAIT_TICK, TICK_DELAY_MS);
        }
    }

    private void onCountDownTick() {
        // Decrements before checking, so a counter of 1 reaches 0 on this tick and the chain ends
        // without re-posting.
        countDownSeconds -= 1;
        if (countDownSeconds <= 0) {
            countDownLayout.setVisibility(View.GONE);
            if (countDownCallback != null) {
                countDownCallback.onFinished();
            }
        } else {
            countDownText.setText(DensityUtils.formatTime(countDownSeconds));
            timerHandler.sendEmptyMessageDelayed(MSG_COUNT_DOWN_TICK, TICK_DELAY_MS);
        }
    }

    public void startAutoHide(int autoHideTime) {
        // Same one-below start as the countdown. startAutoHide(5) stores 4, and the fourth tick
        // reaches 0 and clears the prompt container about four seconds later.
        autoHideSeconds = autoHideTime;
        autoHideSeconds--;
        timerHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_TICK, TICK_DELAY_MS);
    }

    private int autoHideSeconds;

    private void onAutoHideTick() {
        // When it reaches zero it removes every prompt view, whatever was added since the chain
        // started.
        autoHideSeconds -= 1;
        if (autoHideSeconds <= 0) {
            aiLayout.removeAllViews();
        } else {
            timerHandler.sendEmptyMessageDelayed(MSG_AUTO_HIDE_TICK, TICK_DELAY_MS);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The chat list is resized on every size change, such as a rotation, using the new width
        // and height.
        super.onSizeChanged(w, h, oldw, oldh);
        //根据控制层的大小调整控制层控件的大小
        adjustImSize(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        // All three chains are cancelled so no tick touches views after detach. The counters keep
        // their values.
        timerHandler.removeMessages(MSG_WAIT_TICK);
        timerHandler.removeMessages(MSG_COUNT_DOWN_TICK);
        timerHandler.removeMessages(MSG_AUTO_HIDE_TICK);
        super.onDetachedFromWindow();
    }

    /**
     * The callback fires both when a countdown reaches zero and on stopCountDown.
     */
    public void setLiveCountDownCallback(CountDownCallback callback) {
        this.countDownCallback = callback;
    }

    /**
     * No-op implementation of every callback, so a host can subclass it and override only the taps
     * it needs.
     */
    public static class EmptyLiveControllerListener implements LiveControllerListener {

        @Override
        public void onTeacherInfoClick() {

        }

        @Override
        public void onAnswerSubmitted(String answer) {

        }

        @Override
        public void onFollowClick() {

        }

        @Override
        public void onLeaveMessageClick() {

        }

        @Override
        public void onLimitAnswerClick() {

        }

        @Override
        public void onToolsClick() {

        }

        @Override
        public void onShareClick() {

        }

        @Override
        public void onStarClick() {

        }

        @Override
        public void onCloseClick() {

        }

        @Override
        public void onVoiceClick() {

        }

        @Override
        public void onCameraClick() {

        }

        @Override
        public void onChangeCameraClick() {

        }

        @Override
        public void onFansClick() {

        }

        @Override
        public void onForbiddenWordClick() {

        }
        @Override
        public void onMirrorFlipClick()
        {

        }
        @Override
        public void onOnlineNumbersClick() {

        }
    }

    /**
     * Callbacks for the controller's buttons, plus onAnswerSubmitted, which fires with the chosen
     * option after a limit-answer submit.
     */
    public interface LiveControllerListener {
        void onTeacherInfoClick();

        void onAnswerSubmitted(String answer);

        void onFollowClick();

        void onLeaveMessageClick();

        void onLimitAnswerClick();

        void onToolsClick();

        void onShareClick();

        void onStarClick();

        void onCloseClick();

        void onVoiceClick();

        void onCameraClick();

        void onChangeCameraClick();

        void onFansClick();

        void onForbiddenWordClick();

        void onMirrorFlipClick();

        void onOnlineNumbersClick();
    }

    /**
     * Notified when the visible countdown ends, either by running out or by stopCountDown.
     */
    public interface CountDownCallback {
        void onFinished();
    }

}
