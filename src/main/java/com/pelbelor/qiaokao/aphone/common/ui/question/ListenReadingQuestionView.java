/*
 * Shows a listening-reading question: the passage audio on a shared player with a horn animation
 * and progress bar, the passage text with tappable tagged phrases, and a pager holding one child
 * question view per sub-question. setQuestion stores the question and its state, then loadQuestion
 * builds the child views, audio UI, audio callbacks, pager and scroll mode in that order, and ends
 * by showing the result layout on page 0. Degree, correctness, answer view and current answer
 * string come from the child at currentIndex, while isCanSubmit checks every child. Children talk
 * back through EventBus events whose state carries this question's guid as parentId, and the view
 * answers by turning the page or by forwarding QUESTION_NEXT upward after the last page.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;
import com.pelbelor.qiaokao.aphone.common.homework.PopupTextSpan;
import com.pelbelor.qiaokao.aphone.common.homework.QuestionHelper;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.ui.sectorbutton.SelectableTextHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

public class ListenReadingQuestionView extends QuestionView {
    private static final String TAG = "LisReadingQuestionView";

    @ViewInject(R.id.ll_listen_reading)
    private LinearLayout listenLayout;

    @ViewInject(R.id.rl_listen_reading)
    private RelativeLayout listenRoot;

    @ViewInject(R.id.tv_continue)
    private Button continueButton;

    @ViewInject(R.id.iv_audio_horn_img)
    private ImageView hornImage;

    @ViewInject(R.id.vp_questions)
    private QViewPager questionPager;

    @ViewInject(R.id.pb_audio_progress)
    ProgressBar audioProgress;

    @ViewInject(R.id.tv_audio_time)
    TextView audioTime;

    @ViewInject(R.id.tv_question_count)
    private TextView questionCount;

    @ViewInject(R.id.tv_question_content)
    private TextView questionContent;

    @ViewInject(R.id.tv_audio_name_en)
    private TextView audioNameEn;

    @ViewInject(R.id.tv_audio_name_zh)
    TextView audioNameZh;

    @ViewInject(R.id.qbv_bottom)
    private QBottomView bottomView;


    /**
     * Kept for building child views and popup spans after the constructor returns.
     */
    private Context context;

    private QuestionPagerAdapter pagerAdapter;
    private QStateEntity stateEntity;

    private String questionGuid;
    /**
     * Index of the selected sub-question page; only selectPage writes it, and it starts at 0.
     */
    private int currentIndex;

    private MediaPlayerController audioPlayer;
    private AudioPlaybackCallbacks.PlaybackListener audioListener;
    private AudioPlaybackCallbacks.DataSourceCallback audioFinishCallback;
    private AnimationDrawable hornAnimation;
    private Timer timer;
    private TimerTask timerTask;
    private QInfoEntity questionInfo;
    private QDetailEntity questionDetail;
    private List<QInfoEntity> subQuestions = new ArrayList<>();
    /**
     * Parallel to subQuestions, so slot i holds the view for sub-question i.
     */
    private QuestionView[] subQuestionViews = null;
    /**
     * Trunk content with all tag markup removed; the spans built in applyClickableTags index into
     * this text.
     */
    private String plainContent;
    private SelectableTextHelper textHelper;
    /**
     * Set by setUserAnswer2 so that pages created later by the adapter also receive their stored
     * answers.
     */
    private boolean answered;
    private boolean submitting = false;
    private boolean resultShown = false;
    private QUserAnswerEntity userAnswer;

    public ListenReadingQuestionView(Context context) {
        super(context);
        initView(context);
    }

    public ListenReadingQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListenReadingQuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public static ListenReadingQuestionView newInstance(Context context) {
        return new ListenReadingQuestionView(context);
    }

    /**
     * Converts milliseconds to m:ss, zero-padding seconds below 10. For example, 65000 gives 65 s,
     * sec 5, so "1:05"; 600000 gives "10:00"; minutes are not wrapped at 60.
     */
    public static String formatTime(int time) {
        time /= 1000;
        int sec = time % 60;
        if (sec < 10) {
            return time / 60 + ":" + "0" + time % 60;
        } else {
            return time / 60 + ":" + time % 60;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            // Any exception here is swallowed, so if register throws, the player release on the
            // next line is skipped as well.
            EventBus.getDefault().register(this);
            audioPlayer.release();
        } catch (Exception ignored) {
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Releases the text selection helper, stops event delivery and releases the shared
            // player; an exception at one step skips the steps after it.
            textHelper.release();
            EventBus.getDefault().unregister(this);
            audioPlayer.release();
        } catch (Exception ignored) {
        }
        super.onDetachedFromWindow();

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lisreading_question_view, this, true);
        // Fills the @ViewInject fields; it must run before the builder below reads
        // questionContent.
        ViewUtils.inject(this);
        this.context = context;

        // Lets the user select passage text, with an orange cursor and selection tint and a handle
        // size of 20.
        SelectableTextHelper.Builder builder = new SelectableTextHelper.Builder(questionContent);
        builder.setCursorColor(getResources().getColor(R.color.orange))
                .setHandleSize(20.0F).setSelectionColor(getResources().getColor(R.color.orange_transparent));
        textHelper = builder.build();
    }

    @Override
    public void setQuestion(QInfoEntity questionInfo, QStateEntity stateEntity) {
        this.stateEntity = stateEntity;
        this.questionInfo = questionInfo;
        // loadQuestion must run first because bindListeners uses views that loadQuestion
        // configures.
        loadQuestion();

        bindListeners();
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return questionInfo;
    }

    @Override
    public void bindListeners() {
        continueButton.setOnClickListener(this);
        listenRoot.setOnClickListener(this);
    }


    @Override
    public void loadQuestion() {
        // loadSubQuestions must come first because setupAudio reads questionDetail and setupPager
        // needs subQuestions and the view array that it fills.
        loadSubQuestions();
        setupAudio();
        initAudioCallbacks();
        setupPager();
        updateScrollMode();
        showResult();
    }

    private void setupAudio() {
        // Without an audio URL the whole audio row is hidden; otherwise the horn is reset to its
        // first frame and the remark supplies the titles.
        if (TextUtils.isEmpty(questionDetail.trunk.audio_url)) {
            listenRoot.setVisibility(GONE);
        } else {
            hornAnimation = (AnimationDrawable) hornImage.getDrawable();
            hornAnimation.stop();
            hornAnimation.selectDrawable(0);
            if (!TextUtils.isEmpty(questionInfo.remark)) {
                // The remark is split on newlines: the first line goes to audioNameEn and, when
                // there is one, the second line goes to audioNameZh.
                String[] namess = questionInfo.remark.trim().split("\n");
                audioNameEn.setText(namess[0].trim());
                if (namess.length > 1) {
                    audioNameZh.setText(namess[1].trim());
                }
            }
        }


        // The passage text is set up whether or not there is audio.
        if (!TextUtils.isEmpty(questionDetail.trunk.content)) {
            setupContent();
        }

    }

    private void setupContent() {
        stripTags();
        applyClickableTags();
        // A transparent highlight stops tapped text from being tinted, and LinkMovementMethod lets
        // taps reach spans placed on the text.
        questionContent.setHighlightColor(getResources().getColor(android.R.color.transparent));
        questionContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void stripTags() {
        Matcher matcher = Pattern.compile("<tag\\sid=\"(\\d*?)\">|</tag>").matcher(questionDetail.trunk.content);
        plainContent = matcher.replaceAll("");
    }

    /**
     * Linear search of the arrows for the first matching id; returns "" when arrows are null,
     * empty or have no match, and the caller skips such tags.
     */
    private String findArrowText(int id) {
        String text = "";
        if (questionDetail.arrows != null && questionDetail.arrows.size() > 0) {
            for (int i = 0; i < questionDetail.arrows.size(); i++) {
                if (questionDetail.arrows.get(i).id == id) {
                    text = questionDetail.arrows.get(i).text;
                    break;
                }
            }
        }
        return text;
    }

    /**
     * Each tag's inner text is mapped onto plainContent. For `ab<tag id="3">cd</tag>ef`, the
     * opening tag is 12 chars (tStart 14, mStart 2), so start = 14 - 0 - 12 = 2 and end = 16 - 12
     * = 4, which is "cd" in "abcdef". count then grows by 12 + 6 = 18 for the next tag.
     */
    private void applyClickableTags() {
        Matcher matcher = Pattern.compile("<tag\\sid=\"(\\d*)\">(.*?)</tag>").matcher(questionDetail.trunk.content);
        int count = 0;
        SpannableString span = new SpannableString(plainContent);
        while (matcher.find()) {
            if (matcher.group() != null) {
                String text = findArrowText(Integer.parseInt(matcher.group(1)));
                int mStart = matcher.start(0);
                int mEnd = matcher.end(0);
                int tStart = matcher.start(2);
                int tEnd = matcher.end(2);
                // Positions in the tag-free text: subtract the tag characters removed so far
                int start = tStart - count - (tStart - mStart);
                int end = tEnd - count - (tStart - mStart);
                // count is updated before the empty-text skip below, so tags without arrow text
                // still shift the positions of later tags.
                count += tStart - mStart;
                count += mEnd - tEnd;
                if (text.length() == 0) {
                    continue;
                }
                PopupTextSpan popupTextSpan = new PopupTextSpan(start, end, text, context, questionContent);
                // Inclusive flags make the span extend to text inserted at either edge.
                span.setSpan(popupTextSpan, popupTextSpan.getStart(), popupTextSpan.getEnd(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }

        }
        questionContent.setText(span);
    }

    private void loadSubQuestions() {
        // questionDetail is used by setupAudio and applyClickableTags, so it must be set here
        // before those run.
        questionDetail = questionInfo.getQuestionDetail();
        questionGuid = questionInfo.question_guid;
        subQuestions = questionInfo.subQuestionList;
        // All child views are created eagerly here; the pager adapter only creates one if its slot
        // is still null.
        subQuestionViews = new QuestionView[subQuestions.size()];
        for (int i = 0; i < subQuestions.size(); i++) {
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = this.stateEntity.questionSchema;
            // Only the final child is marked last, and only when this question itself is last. For
            // example, with a last parent and 3 children, only index 2 gets isLast.
            stateEntity.isLast = this.stateEntity.isLast && i == subQuestions.size() - 1;
            stateEntity.parentId = questionGuid;
            QuestionView view = QuestionHelper.createQuestionView(context, subQuestions.get(i), stateEntity);
            subQuestionViews[i] = view;
        }

    }

    private void initAudioCallbacks() {
        // The controller is a shared singleton, so this view's listener replaces whatever listener
        // was set before.
        audioPlayer = MediaPlayerController.getInstance();
        audioListener = new AudioPlaybackCallbacks.PlaybackListener() {

            @Override
            public void onPause() {
                // Pause and stop both halt the horn and show its first frame, which is its idle
                // look.
                hornAnimation.stop();
                hornAnimation.selectDrawable(0);
            }

            @Override
            public void onStart() {
                hornAnimation.start();
                // The bar's max is the duration, so positions from the timer can be set as
                // progress directly.
                audioProgress.setMax(audioPlayer.getDuration());
                startProgressTimer();
            }

            @Override
            public void onStop() {
                hornAnimation.stop();
                hornAnimation.selectDrawable(0);
            }

            @Override
            public void onComplete() {
                // On completion the time, bar and horn go back to their start and the player is
                // reset, so the next tap on the audio row reaches the final else branch in onClick
                // and starts playback again.
                audioTime.setText("0:00");
                audioProgress.setProgress(0);
                hornAnimation.stop();
                hornAnimation.selectDrawable(0);
                audioPlayer.reset();
            }
        };

        // Given to play(); it clears the same UI as onComplete.
        audioFinishCallback = new AudioPlaybackCallbacks.DataSourceCallback() {
            @Override
            public void finishCallback() {
                audioTime.setText("0:00");
                audioProgress.setProgress(0);
                hornAnimation.stop();
                hornAnimation.selectDrawable(0);
                audioPlayer.reset();
            }
        };
        audioPlayer.setPlaybackListener(audioListener);
    }

    private void setupPager() {
        pagerAdapter = new QuestionPagerAdapter();
        // With a limit of 10, pages up to 10 away from the current one stay attached instead of
        // being destroyed.
        questionPager.setOffscreenPageLimit(10);
        questionPager.setAdapter(pagerAdapter);
        // Page counter with the current number highlighted, for example "1/5" at start and "3/5"
        // once onPageSelected reports index 2.
        questionCount.setText(Html.fromHtml("<font color='#FF6C00'><big>1</big></font>" + "/" + subQuestions.size()));
        questionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                ListenReadingQuestionView.this.questionCount.setText(Html.fromHtml("<font color='#FF6C00'><big>" + (i + 1) + "</big></font>" + "/" + subQuestions.size()));

                // Any playing audio is stopped on a page change; selectPage runs silently because
                // the pager is already on page i.
                MediaPlayerController.getInstance().stop();
                selectPage(i, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void updateScrollMode() {
        // The result schema also shows the result layout; result and exam modes allow swiping, and
        // any other schema locks the pager so pages change only from code.
        if (stateEntity.questionSchema == QSchema.Schema_Show_Result) {
            showResult();
            questionPager.setCanScroll(true);
        } else if (stateEntity.questionSchema == QSchema.Schema_Exam) {
            questionPager.setCanScroll(true);
        } else {
            questionPager.setCanScroll(false);
        }
    }

    private void showResult() {
        continueButton.setVisibility(GONE);
        // Marks the view as being in result mode; setUserAnswer2 checks this flag to reapply the
        // layout.
        submitting = false;
        resultShown = true;
        ((RelativeLayout.LayoutParams) listenLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.qbv_bottom);
        bottomView.setVisibility(VISIBLE);
        // Integer division comes first: a 1920 px screen gives 1920 / 5 = 384, then 384 * 3 = 1152
        // px.
        bottomView.setHeight(DisplayUtils.getScreenHeight(context) / 5 * 3);
        // Result mode always starts on the first sub-question.
        selectPage(0, false, false);
    }

    @Override
    public void setExtraText(String text) {
        // text is matched against sub-question guids; with no sub-questions or empty text nothing
        // changes, otherwise the result layout is shown and the first matching page is selected.
        if (questionInfo.subQuestionList != null && questionInfo.subQuestionList.size() > 0 && !TextUtils.isEmpty(text)) {
            showResult();
        } else {
            return;
        }
        for (int i = 0; i < questionInfo.subQuestionList.size(); i++) {
            if (questionInfo.subQuestionList.get(i).question_guid.equals(text)) {
                selectPage(i, false, false);
                break;
            }
        }
    }

    @Override
    public void setUserAnswer2(QUserAnswerEntity userAnswer) {
        this.userAnswer = userAnswer;
        answered = true;
        // Each child receives the answer stored on its own sub-question entity, not the userAnswer
        // argument.
        for (int i = 0; i < subQuestionViews.length; i++) {
            if (subQuestionViews[i] != null) {
                subQuestionViews[i].setUserAnswer2(subQuestions.get(i).getUserAnswer());
            }
        }
        // Re-running showResult applies the result layout again and returns to page 0.
        if (resultShown) {
            showResult();
        }
    }

    @Override
    public int getDegree() {
        // Delegates to the child on the current page.
        return subQuestionViews[currentIndex].getDegree();
    }

    @Override
    public boolean isCanSubmit() {
        // True only when every child exists and can submit; an empty array yields true.
        for (QuestionView view : subQuestionViews) {
            if (view == null || !view.isCanSubmit()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isAnswerCorrect() {
        return subQuestionViews[currentIndex].isAnswerCorrect();
    }

    @Override
    public String getUserAnswerString() {
        // Copies each child's answer, submit flag, degree and correctness (1 or 0) into its
        // sub-question's answer entity before returning the current child's answer string.
        for (int i = 0; i < subQuestionViews.length; i++) {
            QUserAnswerEntity answerEntity = subQuestions.get(i).getUserAnswer();
            answerEntity.answer = subQuestionViews[i].getUserAnswerString();
            answerEntity.can_submit = subQuestionViews[i].isCanSubmit();
            answerEntity.degree = subQuestionViews[i].getDegree();
            answerEntity.if_right = subQuestionViews[i].isAnswerCorrect() ? 1 : 0;
            subQuestions.get(i).setUserAnswer(answerEntity);
        }
        // Returns null when currentIndex is outside the array, such as -1 after selectPage clamps
        // on an empty list.
        if (currentIndex >= 0 && currentIndex < subQuestionViews.length) {
            return subQuestionViews[currentIndex].getUserAnswerString();
        } else {
            return null;
        }
    }

    @Override
    public View getUserAnswerView() {
        return subQuestionViews[currentIndex].getUserAnswerView();
    }

    @Override
    public void updateState(QStateEntity stateEntity) {
        this.stateEntity = stateEntity;

        // Children get fresh states built the same way as in loadSubQuestions, so only the final
        // child inherits isLast.
        for (int i = 0; i < subQuestionViews.length; i++) {
            if (subQuestionViews[i] != null) {
                QStateEntity s = new QStateEntity();
                s.questionSchema = this.stateEntity.questionSchema;
                s.isLast = this.stateEntity.isLast && i == subQuestionViews.length - 1;
                s.parentId = questionGuid;
                subQuestionViews[i].updateState(s);
            }
        }

        updateScrollMode();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue:
                showResult();
                break;
            case R.id.rl_listen_reading:
                // Tapping the audio row pauses while playing, resumes while paused, and otherwise
                // starts from the beginning, whether playback finished or never ran.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.pause();
                } else if (audioPlayer.getState() == AudioPlaybackCallbacks.PlayState.MEDIA_FINISHED) {
                    startPlayback();
                } else if (audioPlayer.getState() == AudioPlaybackCallbacks.PlayState.MEDIA_PAUSED) {
                    audioPlayer.resume();
                } else {
                    startPlayback();
                }
                break;
            default:
                break;
        }
        // Reports the click to the Sensors analytics SDK after handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void release() {

    }

    private void startPlayback() {
        // Re-attaches this view's listener to the shared controller just before playing, so
        // callbacks reach this view even if the listener was replaced since initAudioCallbacks.
        audioPlayer = MediaPlayerController.getInstance();
        audioPlayer.setPlaybackListener(audioListener);
        audioPlayer.play(questionDetail.trunk.audio_url, audioFinishCallback, 0);
    }

    private void startProgressTimer() {
        // A new timer is created on each start; the old one cancels itself on its next tick once
        // audio is no longer playing.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Stops polling as soon as playback is not running, whether it was paused, stopped
                // or finished.
                if (!audioPlayer.isPlaying()) {
                    timer.cancel();
                    return;
                }
                // TimerTask runs on the timer's background thread, so the UI update is posted to
                // the view's thread.
                ListenReadingQuestionView.this.post(new Runnable() {
                    @Override
                    public void run() {
                        String s = formatTime(audioPlayer.getPosition());
                        audioTime.setText(s);
                        audioProgress.setProgress(audioPlayer.getPosition());
                    }
                });
            }
        };
        // Ticks every 100 ms with no delay before the first tick.
        timer.schedule(timerTask, 0, 100);
    }

    @Override
    public QuestionView getCurrentSubQuestionView() {
        return subQuestionViews[currentIndex];
    }

    @Override
    public void playAudio() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionEvent event) {
        LogUtil.log("onEventMainThread", "onEventMainThread");
        // Only events whose data is a state with this question's guid as parentId are handled;
        // these come from the child views, whose states loadSubQuestions and createPage build with
        // that parentId.
        if (event.data instanceof QStateEntity) {
            if (((QStateEntity) event.data).parentId.equals(questionGuid)) { //事件发送者等于当前试题
                switch (event.action) {
                    case QUESTION_NEXT: //听力短文直接跳下一题
                        // Moves to the next sub-question with animation; on the last page it
                        // forwards QUESTION_NEXT with this view's own state so the level above can
                        // advance.
                        if (currentIndex < pagerAdapter.getCount() - 1) {
                            selectPage(currentIndex + 1, false, true);
                        } else {
                            EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, stateEntity));
                        }
                        break;
                    case QUESTION_SUBMIT:
                        // A submit from a child is turned into a QUESTION_NEXT for the level
                        // above.
                        EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, stateEntity));
                        break;
                }
            }
        }
    }


    private void selectPage(int index, boolean isSilent, boolean isAnim) {
        // changed is computed before clamping, so an out-of-range index still counts as a change.
        boolean changed = index != currentIndex;
        // Clamps to the last page; with no sub-questions the index becomes -1.
        if (index >= subQuestions.size()) {
            index = subQuestions.size() - 1;
        }
        currentIndex = index;
        // Silent calls skip moving the pager, for cases where it is already on the page, as in
        // onPageSelected.
        if (!isSilent) {
            if (isAnim)
                questionPager.setCurrentItem(index, true);
            else
                questionPager.setCurrentItem(index, false);
        }

        // A child's playAudio is called only when the index actually changed.
        if (changed) {
            if (subQuestionViews != null &&
                    (currentIndex >= 0 && currentIndex < subQuestionViews.length) &&
                    subQuestionViews[currentIndex] != null) {
                subQuestionViews[currentIndex].playAudio();
            }

        }

        // Posted on every call, including calls that do not change the page.
        EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_SUB_NEXT_DONE));
    }

    /**
     * 翻页器适配器
     *
     */
    class QuestionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return subQuestions.size();
        }

        /**
         * Returns the cached child view if its slot is set; otherwise it builds one with a state
         * made like those in loadSubQuestions and stores it.
         */
        public View createPage(ViewGroup container, int index) {
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = ListenReadingQuestionView.this.stateEntity.questionSchema;
            stateEntity.isLast = ListenReadingQuestionView.this.stateEntity.isLast && index == getCount() - 1;
            stateEntity.parentId = questionGuid;
            if (subQuestionViews[index] == null) {
                QuestionView questionView = QuestionHelper.createQuestionView(context,
                        subQuestions.get(index), stateEntity);
                subQuestionViews[index] = questionView;
                // A newly built view on the current page starts its audio right away, and it gets
                // its stored answer if answers have already been set.
                if (currentIndex == index) {
                    questionView.playAudio();
                }
                if (answered) {
                    subQuestionViews[index].setUserAnswer2(subQuestions.get(index).getUserAnswer());
                }
            }
            // The cached view is added back to the container; destroyItem only detached it, so
            // reuse keeps its state.
            container.addView(subQuestionViews[index]);
            return subQuestionViews[index];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            return createPage(container, i);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
