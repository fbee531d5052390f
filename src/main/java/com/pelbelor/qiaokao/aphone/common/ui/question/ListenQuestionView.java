/*
 * Shows a listening question: one shared audio player plays the parent question's trunk audio, and
 * a pager shows one child question view per sub-question. The play button, the rotating CD image,
 * the seek bar and the time label all follow the player through its listener callbacks and a 100
 * ms progress timer. setQuestion stores the info and state, builds every child view, hooks up the
 * player, builds the pager and picks its scroll mode. Grading and answer calls are sent to the
 * child at currentIndex or gathered from all children. EventBus events tagged with this question's
 * guid move through the sub-questions or are passed up to the parent flow.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks.DataSourceCallback;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks.PlayState;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks.PlaybackListener;
import com.pelbelor.qiaokao.aphone.common.homework.QuestionHelper;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.utils.LogUtil;

/**
 * 听力题视图，包含音频播放和子题分页。
 */
public class ListenQuestionView extends QuestionView implements SeekBar.OnSeekBarChangeListener {

    /**
     * Set once setUserAnswer2 runs, so pages the adapter creates later also get their stored
     * answers.
     */
    private boolean hasAnswers;

    /**
     * Replaced by questionInfo.subQuestionList in initSubQuestions; its indices match subViews
     * slots and pager positions.
     */
    private List<QInfoEntity> subQuestions = new ArrayList<>();

    private QInfoEntity questionInfo;
    private QStateEntity state;
    private QDetailEntity questionDetail;
    private Context context;

    @ViewInject(R.id.vp_questions)
    private QViewPager questionPager;
    @ViewInject(R.id.tv_question_count)
    private TextView questionCountView;

    /**
     * Written into every child state as parentId; onEventMainThread ignores events carrying any
     * other parentId.
     */
    private String parentGuid;

    /**
     * The active sub-question; getDegree, isAnswerCorrect, getUserAnswerView and playAudio all
     * read subViews at this index.
     */
    private int currentIndex;
    /**
     * One slot per sub-question. The loops and the adapter skip or fill null slots rather than
     * assume every slot is set.
     */
    private QuestionView[] subViews = null;
    @ViewInject(R.id.bt_play)
    private ImageView playButton;
    @ViewInject(R.id.sb_progress)
    private SeekBar progressBar;
    @ViewInject(R.id.tv_audio_time)
    TextView audioTimeView;

    @ViewInject(R.id.iv_listen_cd)
    private ImageView cdImage;
    private ImageView coverImage;

    @ViewInject(R.id.qbv_bottom)
    private QBottomView bottomView;

    private QUserAnswerEntity userAnswer;
    private PlaybackListener playerListener;
    private DataSourceCallback finishListener;
    private MediaPlayerController player;
    private Animation rotateAnimation;
    private TimerTask progressTask;
    private Timer progressTimer;

    private QuestionPagerAdapter pagerAdapter;

    private int mediaIndex = -1;
    private boolean autoScroll = false;
    // 是否已经显示解析，如果当前显示解析并播放音频，需要在setUserAnswer时停止播放
    private boolean resultShown = false;

    public static ListenQuestionView newInstance(Context context) {
        ListenQuestionView view = new ListenQuestionView(context);
        return view;
    }

    /**
     * Every constructor goes through initViews, so the layout and injected fields exist before
     * setQuestion is called.
     */
    public ListenQuestionView(Context context) {
        super(context);
        initViews(context);
    }

    public ListenQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ListenQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public void setQuestion(QInfoEntity info, QStateEntity state) {
        // state must be stored before loadQuestion, because initSubQuestions and updateScrollMode
        // both read state.questionSchema.
        this.state = state;
        this.questionInfo = info;
        // 加载子问题
        loadQuestion();
        // 绑定事件
        bindListeners();
    }

    private void initViews(Context context) {
        // The layout is inflated into this view before injection fills the @ViewInject fields;
        // adjustHeight needs bottomView, so it runs after both.
        LayoutInflater.from(context).inflate(R.layout.view_listenques, this, true);
        ViewUtils.inject(this);
        this.context = context;
        adjustHeight();
    }

    private void adjustHeight() {
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Passes the screen height in pixels; assigning the same layout params again makes the
        // bottom view request a fresh layout.
        bottomView.setMaxHeightDp(dm.heightPixels);
        ViewGroup.LayoutParams layoutParams = bottomView.getLayoutParams();
        bottomView.setLayoutParams(layoutParams);
    }

    @Override
    public void bindListeners() {
        // The seek callbacks and onClick below handle these; both the play button and the CD image
        // go to onClick.
        progressBar.setOnSeekBarChangeListener(this);
        playButton.setOnClickListener(this);
        cdImage.setOnClickListener(this);
    }

    @Override
    public void loadQuestion() {
        // Child views are built first because the pager adapter reads subViews. setupPlayer runs
        // before updateScrollMode because stopPlayback may use player.
        initSubQuestions();
        setupPlayer();
        setupPager();
        updateScrollMode();
    }

    /**
     * The result schema stops the audio and allows swiping, and the exam schema allows swiping.
     * Every other schema locks the pager, so pages then change only through selectSubQuestion.
     */
    private void updateScrollMode() {
        if (state.questionSchema == QSchema.Schema_Show_Result) {
            stopPlayback();
            questionPager.setCanScroll(true);
        } else if (state.questionSchema == QSchema.Schema_Exam) {
            questionPager.setCanScroll(true);
        } else {
            questionPager.setCanScroll(false);
        }
    }

    private void stopPlayback() {
        autoScroll = false;
        if (mediaIndex != -1) {
            player.stop();
        }
        // Marks that the result view was reached, so a later setUserAnswer2 stops playback again.
        resultShown = true;
    }

    private void setupPager() {
        pagerAdapter = new QuestionPagerAdapter();
        questionPager.setAdapter(pagerAdapter);
        // Keeps up to ten pages on each side alive, so destroyItem runs only when there are more
        // sub-questions than that.
        questionPager.setOffscreenPageLimit(10);
        // The label reads current/total with the current number highlighted; for 3 sub-questions
        // it starts at 1/3.
        questionCountView.setText(Html.fromHtml("<font color='#FF6C00'><big>" + 1 + "</big></font>/" + subQuestions.size()));
        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so page index 1 of 3 shows 2/3.
                questionCountView.setText(Html.fromHtml("<font color='#FF6C00'><big>" + (position + 1) + "</big></font>/" + subQuestions.size()));
                if (mediaIndex != -1) {
                    MediaPlayerController.getInstance().stop();
                }

                // 自动播放音频
                selectSubQuestion(position, true, false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setupPlayer() {

        player = MediaPlayerController.getInstance();
        playerListener = new PlaybackListener() {
            @Override
            public void onPause() {
                stopRotation();
                playButton.setImageResource(R.drawable.play);
            }

            @Override
            public void onStart() {
                startRotation();
                // Setting the bar's max to the duration keeps progress in the same units as the
                // player position, which onStopTrackingTouch passes to seekTo.
                progressBar.setMax(player.getDuration());
                startProgressTimer();
                playButton.setImageResource(R.drawable.pause);
            }

            @Override
            public void onStop() {
                stopRotation();
                playButton.setImageResource(R.drawable.play);
            }

            // On completion the time label and bar go back to zero and the player is reset.
            @Override
            public void onComplete() {
                playButton.setImageResource(R.drawable.play);
                audioTimeView.setText("0:00/0:00");
                progressBar.setProgress(0);
                stopRotation();
                player.reset();
            }
        };
        // Passed to play in startPlayback; it gives the same reset of time label, bar and
        // rotation.
        finishListener = new DataSourceCallback() {
            @Override
            public void finishCallback() {
                audioTimeView.setText("0:00/0:00");
                progressBar.setProgress(0);
                stopRotation();
                player.reset();
            }
        };
        player.setPlaybackListener(playerListener);
    }

    private void initSubQuestions() {
        questionDetail = questionInfo.getQuestionDetail();
        parentGuid = questionInfo.question_guid;
        subQuestions = questionInfo.subQuestionList;
        subViews = new QuestionView[subQuestions.size()];
        for (int i = 0; i < subQuestions.size(); i++) {
            QStateEntity state = new QStateEntity();
            state.questionSchema = ListenQuestionView.this.state.questionSchema;
            // Only the last child of a parent that is itself last gets isLast; with 4 children
            // that is index 3.
            state.isLast = ListenQuestionView.this.state.isLast && i == subQuestions.size() - 1;
            state.parentId = parentGuid;
            QuestionView v = QuestionHelper.createQuestionView(context, subQuestions.get(i), state);
            subViews[i] = v;
        }
    }

    /**
     * Milliseconds per full turn, shared by the animation and the angle sum in saveRotation.
     */
    private int rotateDuration = 5000;

    public void startRotation() {
        // 创建一个旋转动画，从0到359度，以图片中心为轴心旋转
        rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(rotateDuration); // 设置动画的持续时间，单位：毫秒
        rotateAnimation.setRepeatCount(Animation.INFINITE); // 无限旋转

        // 设置动画插值器，让旋转速度恒定
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // 开始动画
        cdImage.startAnimation(rotateAnimation);
        // Start time for saveRotation, so the turn made during this play can be added to the kept
        // angle.
        playStartTime = System.currentTimeMillis();
    }

    public void stopRotation() {
        // Saving the angle before clearing the animation leaves the image turned to where it
        // stopped instead of snapping back.
        saveRotation();
        cdImage.clearAnimation();
    }

    private float rotationDegrees;
    private long playStartTime = 0L;

    /**
     * Adds the elapsed turn to the kept angle: 7500 ms played at 5000 ms per turn is 1.5 turns, so
     * 540 degrees are added. Resetting playStartTime to 0 stops a second stop call from adding the
     * same time again.
     */
    private void saveRotation() {
        if (playStartTime != 0L) {
            long nowTime = System.currentTimeMillis();
            long duration = nowTime - playStartTime;
            // 算出转了几圈
            float percent = duration * 1.0f / rotateDuration;
            // 累计加上已经占 360 的百分比
            rotationDegrees += percent * 360;
            // 设置初始旋转角度
            cdImage.setPivotX(cdImage.getWidth()/2);
            cdImage.setPivotY(cdImage.getHeight()/2);
            cdImage.setRotation(rotationDegrees);
            playStartTime = 0L;
        }
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return questionInfo;
    }

    @Override
    public void setUserAnswer2(QUserAnswerEntity userAnswer) {
        // Each child gets its own answer from its sub-question entity; the parent's answer is only
        // stored.
        this.userAnswer = userAnswer;
        hasAnswers = true;
        for (int i = 0; i < subViews.length; i++) {
            if (subViews[i] == null) {
                continue;
            }
            subViews[i].setUserAnswer2(subQuestions.get(i).getUserAnswer());
        }
        if (resultShown) {
            stopPlayback();
        }
    }

    @Override
    public int getDegree() {
        // Only the current child's degree is reported, not a sum over children.
        return subViews[currentIndex].getDegree();
    }

    @Override
    public boolean isCanSubmit() {
        // Every child must exist and be submittable; one null slot or one child that is not ready
        // returns false.
        for (QuestionView v : subViews) {
            if (v == null || !v.isCanSubmit()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isAnswerCorrect() {
        return subViews[currentIndex].isAnswerCorrect();
    }

    @Override
    public String getUserAnswerString() {
        // Writes each child's answer text, can_submit, degree and if_right (1 or 0) back into its
        // entity, then returns only the current child's answer string.
        for (int i = 0; i < subViews.length; i++) {
            QUserAnswerEntity userAnswer = subQuestions.get(i).getUserAnswer();
            userAnswer.answer = subViews[i].getUserAnswerString();
            userAnswer.can_submit = subViews[i].isCanSubmit();
            userAnswer.degree = subViews[i].getDegree();
            userAnswer.if_right = subViews[i].isAnswerCorrect() ? 1 : 0;
            subQuestions.get(i).setUserAnswer(userAnswer);
        }
        return subViews[currentIndex].getUserAnswerString();
    }

    @Override
    public View getUserAnswerView() {
        return subViews[currentIndex].getUserAnswerView();
    }

    @Override
    public void updateState(QStateEntity state) {
        this.state = state;
        // Child states are rebuilt with the same isLast and parentId rule as initSubQuestions,
        // using the new schema.
        for (int i = 0; i < subViews.length; i++) {
            if (subViews[i] == null) {
                continue;
            }
            QStateEntity copy = new QStateEntity();
            copy.questionSchema = this.state.questionSchema;
            copy.isLast = this.state.isLast && i == subViews.length - 1;
            copy.parentId = parentGuid;
            subViews[i].updateState(copy);
        }
        // Applying the scroll mode again means a switch to the result schema also stops the audio.
        updateScrollMode();
    }

    @Override
    public void playAudio() {
        subViews[currentIndex].playAudio();
    }

    /**
     * Whole seconds become m:ss, e.g. 75500 ms gives 75 s, shown as "1:15", and 5000 gives "0:05".
     * Minutes are not wrapped, so 3600000 gives "60:00".
     */
    public static String formatTime(int timeMs) {
        int time = timeMs / 1000;
        int seconds = time % 60;
        if (seconds < 10) {
            return (time / 60) + ":" + "0" + seconds;
        }
        return (time / 60) + ":" + seconds;
    }

    /**
     * Runs every 100 ms on the Timer thread and cancels itself once the player stops playing. The
     * text and bar updates are posted to the UI thread.
     */
    private void startProgressTimer() {
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                if (!player.isPlaying()) {
                    progressTimer.cancel();
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        String timeInfo = formatTime(player.getPosition()) + "/" + formatTime(player.getDuration());
                        audioTimeView.setText(timeInfo);
                        // While the user drags, the bar is left alone so the thumb doesn't jump
                        // back to the playing position.
                        if (!seeking) {
                            progressBar.setProgress(player.getPosition());
                        }
                    }
                });
            }
        };
        progressTimer.schedule(progressTask, 0, 100);
    }

    @Override
    public void release() {

    }

    @Override
    public QuestionView getCurrentSubQuestionView() {
        return subViews[currentIndex];
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Playing pauses and paused resumes. Finished or any other state starts the trunk audio
        // from the beginning.
        switch (v.getId()) {
            case R.id.bt_play:
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    if (player.getState() == PlayState.MEDIA_FINISHED) {
                        startPlayback();
                    } else if (player.getState() == PlayState.MEDIA_PAUSED) {
                        player.resume();
                    } else {
                        startPlayback();
                    }
                }
                break;
            case R.id.iv_listen_cd:
                // Tapping the CD image only pauses; it never starts playback.
                if (player != null) {
                    player.pause();
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void startPlayback() {
        // The controller is a shared instance, so setting this view's listener again makes sure
        // this view gets the callbacks for the audio it is about to play.
        player = MediaPlayerController.getInstance();
        progressBar.setEnabled(true);
        player.setPlaybackListener(playerListener);
        // The audio always starts at position 0 from the parent question's trunk URL.
        player.play(questionDetail.trunk.audio_url, finishListener, 0);
    }

    /**
     * text is taken as a sub-question guid: playback stops and the pager jumps without animation
     * to the matching child. If text is empty, or no guid matches, nothing moves.
     */
    @Override
    public void setExtraText(String text) {
        if (questionInfo.subQuestionList != null && questionInfo.subQuestionList.size() > 0 && !TextUtils.isEmpty(text)) {

            stopPlayback();
            for (int i = 0; i < questionInfo.subQuestionList.size(); i++) {
                if (questionInfo.subQuestionList.get(i).question_guid.equals(text)) {
                    selectSubQuestion(i, false, false);
                    return;
                }
            }
        }
    }

    /**
     * Pages are the QuestionView objects in subViews, so a page survives being removed and added
     * back.
     */
    class QuestionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return subQuestions.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getOrCreateView(container, position);
            return view;
        }


        /**
         * A missing view is created with its own state; it plays its audio if it is the current
         * page and gets its answer if answers are loaded. The view itself is the page key.
         */
        public View getOrCreateView(ViewGroup container, int position) {
            QStateEntity state = new QStateEntity();
            state.questionSchema = ListenQuestionView.this.state.questionSchema;
            state.isLast = ListenQuestionView.this.state.isLast && position == getCount() - 1;
            state.parentId = parentGuid;
            if (subViews[position] == null) {
                QuestionView v = QuestionHelper.createQuestionView(context, subQuestions.get(position), state);
                subViews[position] = v;
                if (currentIndex == position) {
                    v.playAudio();
                }
                if (hasAnswers) {
                    subViews[position].setUserAnswer2(subQuestions.get(position).getUserAnswer());
                }
            }
            container.addView(subViews[position]);
            return subViews[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 获取用户答案
            subViews[position].getUserAnswerString();
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object returned by instantiateItem is the view, so identity is enough.
            boolean result = view == object;
            return result;
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * True while the user drags the seek bar; the progress timer reads it.
     */
    private boolean seeking = false;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.e("seek", "onStartTrackingTouch");
        seeking = true;
    }

    @Override
    @SensorsDataInstrumented
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("seek", "onStopTrackingTouch" + seekBar.getProgress());
        // The bar's progress is in player position units, so it goes straight to seekTo.
        player.seekTo(seekBar.getProgress());
        // Clearing the flag 200 ms later stops a timer tick that still holds the old position from
        // snapping the thumb back.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                seeking = false;
            }
        }, 200);
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionEvent event) {
        LogUtil.log("onEventMainThread", "onEventMainThread");
        // Only QStateEntity payloads whose parentId equals this question's guid are handled, which
        // means events from this view's own children.
        if (!(event.data instanceof QStateEntity)
                || !((QStateEntity) event.data).parentId.equals(parentGuid)) {
            return;
        }
        switch (event.action) {
            case QUESTION_NEXT:
                // 判断是否是最后一道了
                if (currentIndex < pagerAdapter.getCount() - 1) {
                    selectSubQuestion(currentIndex + 1, false, true);
                } else {
                    EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, this.state));
                }
                break;
            case QUESTION_SUBMIT:
                // 使用父级的state放出去
                EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, this.state));
                break;
        }
    }

    /**
     * changed is computed before clamping, and an index past the end becomes the last one, e.g. 5
     * with 3 sub-questions gives 2. The child's audio plays only when the index changed and its
     * view exists. QUESTION_SUB_NEXT_DONE is posted on every call.
     */
    private void selectSubQuestion(int index, boolean autoplay, boolean smooth) {
        boolean changed = index != currentIndex;
        if (index >= subQuestions.size()){
            index = subQuestions.size() - 1;
        }
        currentIndex = index;
        if (!autoplay) {
            if (smooth) {
                questionPager.setCurrentItem(index, true);
            } else {
                questionPager.setCurrentItem(index, false);
            }
        }
        if (changed && subViews != null && subViews[currentIndex] != null) {
            subViews[currentIndex].playAudio();
        }
        EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_SUB_NEXT_DONE));
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            // Registers while attached and unregisters on detach. Any exception, such as a
            // repeated registration, is caught so attaching continues.
            EventBus.getDefault().register(ListenQuestionView.this);
            player.init();
        } catch (Exception e) {
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            EventBus.getDefault().unregister(ListenQuestionView.this);
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

}
