/*
 * Shows a word or phrase with its picture and lets the learner speak it up to three times, scoring
 * each try. Each recording result goes from the VoiceRecordController callback to onRecognized,
 * which turns the evaluator JSON into an integer score. It then goes to setScore, which fills one
 * of three slots in scores and shows a smile or sad face for that slot. setScore posts
 * QUESTION_CHECK_ANSWER once a try reaches 6000 or the third try is used. currentIndex and
 * submitted are the shared state: the first decides which slot the next result fills, and the
 * second gates the recorder and the next button. setQuestion must be called first, since it
 * injects the views that bindListeners, loadQuestion and setUserAnswer2 use.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.altemex.oral.core.OralSession;
import com.altemex.oral.core.EvalError;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.ErrorDialogHelper;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent.QuestionAction;
import com.pelbelor.qiaokao.aphone.common.entity.PCResult;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;
import com.pelbelor.qiaokao.aphone.common.util.VoiceRecordController;
import com.pelbelor.qiaokao.aphone.common.util.ScoreAdjuster;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;
import com.pelbelor.qiaokao.aphone.common.util.GuideManager;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.ui.RecorderVisulizerView;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;
import zhl.common.utils.DisplayUtils;

/**
 * 说一说
 */
public class QSpeakView extends QuestionView {

    @ViewInject(R.id.sdv_word_image)
    private SimpleDraweeView wordImage;
    @ViewInject(R.id.tv_word_eng)
    private TextView wordEng;
    @ViewInject(R.id.rv_recorder)
    private RecorderVisulizerView recorderView;
    @ViewInject(R.id.btn_next)
    private Button nextButton;
    @ViewInject(R.id.ll_result)
    private LinearLayout resultLayout;


    /**
     * Index of the slot filled by the latest result; it is -1 before any try, so the increment in
     * onResult makes the first try land in slot 0.
     */
    private int currentIndex = -1;
    /**
     * One score per try, three tries in all; -1 marks a slot not yet used, and setUserAnswer2
     * skips such slots when it replays saved answers.
     */
    private int[] scores = new int[]{-1, -1, -1};
    private MediaPlayerController audioPlayer;
    /**
     * Set by playAudio2 to the speaker icon's animation, and cleared by the playback listener when
     * playback completes or stops.
     */
    public AnimationDrawable animation;
    /**
     * True once the question is finished, either by a passing score or by using the last try; it
     * enables the next button and locks the recorder.
     */
    private boolean submitted = false;
    private BaseActivity activity;
    private FrameLayout container;

    private VoiceRecordController recorder;

    /**
     * 本人答题结果是否正确
     */
    private boolean correct;

    private QInfoEntity questionInfo;
    private QStateEntity questionState;
    private QDetailEntity questionDetail;
    private AudioPlaybackCallbacks.PlaybackListener playbackListener;

    public QSpeakView(Context context) {
        super(context);
        audioPlayer = MediaPlayerController.getInstance();
        initView(context);
    }

    public QSpeakView(Context context, AttributeSet attrs) {
        super(context, attrs);
        audioPlayer = MediaPlayerController.getInstance();
        initView(context);
    }

    public QSpeakView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        audioPlayer = MediaPlayerController.getInstance();
        initView(context);
    }

    private void onRecordFailed(Object param) {
        showRetryDialog();
    }

    private void showRetryDialog() {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCancelable(false);
        // Retry only closes the dialog and leaves currentIndex as is, so the next recording goes
        // into the same slot.
        dialog.setPositiveButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton("继续", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Continue gives up this try: it advances to the next slot and records a score of
                // 0 there, which on the third slot finishes the question as wrong.
                currentIndex++;
                setScore(currentIndex, 0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * extra is the slot index chosen by onResult. If parsing throws, rst keeps the new PCResult. A
     * null rst or a missing or empty lines list gives 0; otherwise the first line's score is
     * scaled by 100, so 72.5 becomes 7250.
     */
    private void onRecognized(String result, Object extra) {
        int index = (Integer) extra;
        int score = 0;
        PCResult rst = new PCResult();
        try {
            rst = JsonHp.getGson().fromJson(result, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        score = rst != null && rst.lines != null && rst.lines.size() > 0 ? (int) (rst.lines.get(0).score * 100.0) : 0;
        setScore(index, score);
    }

    public static QuestionView create(Context context) {
        return new QSpeakView(context);
    }

    private void initView(Context _context) {
        // The context must be a BaseActivity, or this cast throws; the retry dialog and the guide
        // both use this activity.
        activity = (BaseActivity) _context;
        LayoutInflater inflater = LayoutInflater.from(_context);
        View view = inflater.inflate(R.layout.question_speak_view, this, true);
        // ViewInject fields are not filled here; setQuestion injects them, so it must run before
        // any method that touches those views.
        container = (FrameLayout) view.findViewById(R.id.ll_container);
    }

    @Override
    public void setQuestion(QInfoEntity qInfoEntity, QStateEntity qStateEntity) {
        ViewUtils.inject(this);
        this.questionInfo = qInfoEntity;
        this.questionDetail = qInfoEntity.getQuestionDetail();
        this.questionState = qStateEntity;
        // bindListeners runs before loadQuestion, which creates the recorder that setScore later
        // uses.
        bindListeners();
        loadQuestion();
    }

    @Override
    public void bindListeners() {
        wordEng.setOnClickListener(this);
        // The button starts disabled until the question is finished, since isCanSubmit only
        // reports submitted.
        nextButton.setEnabled(isCanSubmit());
        bindButton(nextButton, questionState);

        // Drives the speaker icon animation set up by playAudio2. It starts with playback; on
        // completion or stop it is reset to its first frame and dropped, so a later play picks it
        // up afresh.
        playbackListener = new AudioPlaybackCallbacks.PlaybackListener() {

            @Override
            public void onComplete() {
                if (animation != null) {
                    animation.stop();
                    animation.selectDrawable(0);
                    animation = null;
                }

            }

            @Override
            public void onStart() {
                if (animation != null) {
                    animation.start();
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
                if (animation != null) {
                    animation.stop();
                    animation.selectDrawable(0);
                    animation = null;
                }
            }
        };

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The screen height in pixels is converted to dp so it can be combined with the dp
        // constants below; a 640 dp screen gives 640 - 388 - 50 - 30 = 172 as the guide margin.
        int height = wm.getDefaultDisplay().getHeight();
        int dialogHeight = DisplayUtils.px2dip(getContext(), height);
        int recorderHeight = 388;
        int navigatorHeight = 50;
        int margin = 30;
        int guideMargin = dialogHeight - recorderHeight - navigatorHeight - margin;
        GuideManager.showWhiteRecorderGuide(activity, container, GuideManager.SPOKEN_PRACTICE_GUIDE_KEY, guideMargin);
    }

    @Override
    public void bindButton(Button button, QStateEntity questionState) {

        // In exam mode the button is hidden, except on the last question, where the submit branch
        // below shows it again.
        if (questionState.questionSchema == QSchema.Schema_Exam) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.VISIBLE);
        }

        // The tag carries the action that onClick posts: finish when browsing results on the last
        // question, submit on the last question in any other mode, and next on every other
        // question.
        if (questionState.isLast) {
            if (questionState.questionSchema == QSchema.Schema_Show_Result) {
                button.setText("结束");
                button.setTag(QuestionAction.QUESTION_BROWSE_FINISH);
            } else {
                button.setText("提交");
                button.setTag(QuestionAction.QUESTION_SUBMIT);
                button.setVisibility(View.VISIBLE);
            }
        } else {
            if (questionState.questionSchema == QSchema.Schema_Show_Result) {
                button.setText("下一题");
            } else {
                button.setText("继续");
            }
            button.setTag(QuestionAction.QUESTION_NEXT);
        }
        button.setOnClickListener(this);
    }

    @Override
    public void loadQuestion() {
        // A new controller is made on each load, and its callback ties recording into the
        // three-try flow.
        recorder = new VoiceRecordController((BaseActivity) getContext(), recorderView);
        recorder.setSuppressEnable(true);
        recorder.setNormalBackgroundRes(R.drawable.recorder_white_normal);
        recorder.setPressedBackgroundRes(R.drawable.recorder_white_press);
        recorder.setCallback(new VoiceRecordController.RecordCallback() {

            @Override
            public void onResultDismissed() {
                // After a result closes, the recorder stays usable only while a slot is left
                // (currentIndex 0 or 1) and the question is not finished.
                if (currentIndex < 2 && !submitted) {
                    recorderView.setEnabled(true);
                } else {
                    recorderView.setEnabled(false);
                }
                nextButton.setEnabled(submitted);
            }

            @Override
            public void onRecordingStarted() {
            }

            @Override
            public void onLongPressTick() {
                // A long press starts recording; onPressStart has already stopped any playing
                // prompt audio.
                startRecording();
            }

            @Override
            public void onCancelled(int durationMs) {

            }

            @Override
            public void onPressStart() {
                stopAudio();
            }

            @Override
            public void onResult(String text, String audioPath, OralSession.StopReason stopReason, Object param, int seq) {
                // The index advances first so this result fills the next slot; after the first try
                // currentIndex goes from -1 to 0.
                currentIndex++;
                onRecognized(text, currentIndex);
            }

            @Override
            public void onFailed(OralSession session, EvalError error, OralSession.ErrorCode errorType, OralSession.StopReason stopReason, Object obj, int promt) {
                // A failure with no error details falls back to the retry prompt.
                if (error == null) {
                    onRecordFailed(obj);
                    return;
                }

                // these two codes get their own dialog instead of the retry prompt
                if (error.code == -1001 || error.code == -1002) {
                    ErrorDialogHelper.show((Activity) getContext(), true);
                } else {
                    onRecordFailed(obj);
                }
            }

        });

        ImageLoader2.loadImage(wordImage, ImageLoader2.getImageUri(questionDetail.trunk.img_url));
        wordEng.setText(questionDetail.trunk.content);
        // Phrases of three or more space-separated words, such as "good morning teacher", get a
        // fixed text size of 30.
        if (questionDetail.trunk.content.split(" ").length >= 3) {
            wordEng.setTextSize(30);
        }

        if (questionInfo != null && questionInfo.getUserAnswer() != null) {
            // Restores correctness from the saved answer: any if_right other than 0 counts as
            // correct.
            correct = questionInfo.getUserAnswer().if_right == 0 ? false : true;
        }

        updateRecorderBackground();
    }

    private void updateRecorderBackground() {
        recorderView.setBackgroundResource(R.drawable.recorder_white_normal);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Posts whatever action bindButton stored in the tag, then disables the button for
                // 300 ms so a quick second tap does not post again. After that it is enabled only
                // if the question is finished.
                EventBus.getDefault().post(new QuestionEvent((QuestionAction) nextButton.getTag(), questionState));
                nextButton.setEnabled(false);
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        nextButton.setEnabled(isCanSubmit());
                    }
                }, 300);
                break;
            case R.id.tv_word_eng:
                playAudio2();
                break;
        }
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return this.questionInfo;
    }

    @Override
    public void setUserAnswer2(QUserAnswerEntity uAnswer) {
        // Saved answers hold the scores array as JSON, such as "[4500, 7000, -1]", the same form
        // getUserAnswerString writes with Arrays.toString.
        if (uAnswer != null && !DisplayUtils.isEmpty(uAnswer.answer)) {
            this.submitted = uAnswer.can_submit;
            this.recorderView.setEnabled(!submitted);
            try {
                // If parsing fails, the current scores stay in place.
                scores = JsonHp.getGson().fromJson(uAnswer.answer.toString(), int[].class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each used slot is replayed through setScore so faces and events match a live
            // session; with the example above, slots 0 and 1 are replayed and currentIndex ends at
            // 1.
            for (int i = 0; i < 3; i++) {
                int score = scores[i];
                if (score != -1) {
                    currentIndex = i;
                    setScore(i, score);
                }
            }
        }

        if (uAnswer != null) {
            // The button state comes from can_submit alone, even when the answer text is empty.
            nextButton.setEnabled(uAnswer.can_submit);
        }
    }

    @Override
    public int getDegree() {
        return this.questionInfo.degree_value;
    }

    @Override
    public boolean isCanSubmit() {
        return submitted;
    }

    @Override
    public boolean isAnswerCorrect() {
        return correct;
    }

    @Override
    public void playAudio() {
        playAudio2();
    }

    @Override
    public String getUserAnswerString() {
        // Produces the form that setUserAnswer2 parses back, such as "[7000, -1, -1]".
        return Arrays.toString(scores);
    }

    public int[] getUserAnswerArray() {
        return scores;
    }

    @Override
    public View getUserAnswerView() {
        TextView view = new TextView(getContext());
        view.setText("翻译：" + questionInfo.answer.trim());
        view.setTextSize(18);
        return view;
    }

    @Override
    public void updateState(QStateEntity qState) {
        this.questionState = qState;
    }

    @Override
    public void release() {
    }

    public void playAudio2() {
        // Nothing happens without an audio URL or while audio is already playing, so repeated taps
        // do not restart the prompt.
        if (questionDetail.trunk.audio_url == null || audioPlayer.isPlaying())
            return;
        audioPlayer.stop();
        // Index 2 of getCompoundDrawables is the right-hand drawable of the text view, and this
        // cast requires it to be an AnimationDrawable.
        animation = (AnimationDrawable) wordEng.getCompoundDrawables()[2];
        audioPlayer.setPlaybackListener(playbackListener);
        audioPlayer.play(questionDetail.trunk.audio_url, null, 1000);
    }

    public void stopAudio() {
        audioPlayer.stop();
    }

    private void startRecording() {
        float coefficient = ScoreAdjuster.getOralTestRatio();
        // A question coefficient of -1 means the ScoreAdjuster ratio is used; any other value is
        // read as a percentage, so 85 becomes 0.85.
        if (questionInfo != null && questionInfo.oral_coefficient != -1)
            coefficient = questionInfo.oral_coefficient * 1.0f / 100;
        // The param passed is the current slot index, which is one below the slot that onResult
        // will fill.
        recorder.startRecording(currentIndex, questionDetail.trunk.content, "", coefficient);
    }

    private void setScore(int index, int score) {
        scores[index] = score;
        // A score of 6000 or more, such as 7250, passes: the slot shows a smile and the question
        // finishes as correct at once, on any try.
        if (scores[index] >= 6000) {
            View v = resultLayout.getChildAt(index);
            ((ImageView) v).setImageResource(R.drawable.green_smile_face);
            correct = true;
            submitted = true;
            EventBus.getDefault().post(new QuestionEvent(QuestionAction.QUESTION_CHECK_ANSWER, questionState));
        } else {
            View v = resultLayout.getChildAt(index);
            ((ImageView) v).setImageResource(R.drawable.gray_said_face);
            // A low score finishes the question only on the third try (index 2), and then as
            // wrong.
            if (index >= 2) {
                submitted = true;
                correct = false;
                EventBus.getDefault().post(new QuestionEvent(QuestionAction.QUESTION_CHECK_ANSWER, questionState));
            }
        }
        // The recorder shows the score divided by 100 with integer division, so 7250 shows as 72.
        recorder.showScore(score / 100);
    }
}
