/*
 * Presents an exam paper as one question per ViewPager page, then scores and clears its saved
 * progress when the paper is submitted. `start` packs the questions and paper into the Intent, and
 * `onCreate` unpacks them and opens the page stored on the paper. The adapter builds each
 * QuestionView lazily and keeps it in `questionViews`, which shares its indexes with `questions`.
 * `saveAnswers` copies each built view's state back into the entities; the answer card,
 * `submitPaper` and `saveProgress` (run on every pause) all depend on that copy. Navigation and
 * submit requests arrive as EventBus events on the main thread.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.cache.PaperCache;
import com.pelbelor.qiaokao.aphone.common.cache.UserAnswerCache;
import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialog;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.homework.QuestionHelper;
import com.pelbelor.qiaokao.aphone.common.util.GuideManager;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;
import com.pelbelor.qiaokao.aphone.common.ui.question.QSpeakView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QSubmitView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QViewPager;
import com.pelbelor.qiaokao.aphone.common.ui.question.QuestionView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.BaseActivity;
import zhl.common.request.Response2;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.utils.DisplayUtils;

public class QuestionExamActivity extends BaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private View backView;

    @ViewInject(R.id.tv_time)
    private TextView timeView;

    @ViewInject(R.id.ll_lookup)
    private View lookupView;

    @ViewInject(R.id.tv_current_page)
    private TextView currentPageView;

    @ViewInject(R.id.tv_total_page)
    private TextView totalPageView;

    @ViewInject(R.id.vp_pager)
    private QViewPager pager;

    @ViewInject(R.id.question_submit_view)
    private QSubmitView submitView;

    @ViewInject(R.id.iv_answer_card)
    private ImageView answerCardView;

    private CommonDialog dialog;

    /**
     * Parallel to `questions` and sized once in `initData`. An entry stays null until the adapter
     * first builds that page, so `saveAnswers` skips pages never shown, and their entities keep
     * whatever answer they already held.
     */
    private QuestionView[] questionViews = null;

    /**
     * Starts at 0, so when the saved page is 0 the `goToPage` call in `initData` does not
     * autoplay; the adapter plays that page's audio when it creates the view instead.
     */
    private int currentIndex;

    private List<QInfoEntity> questions = new ArrayList<>();

    /**
     * Carries the resume position, the per-page sub-question markers and the final score, and is
     * persisted by `saveProgress`.
     */
    public PaperEntity paper;

    private QSchema schema = QSchema.Schema_Exam;

    /**
     * With a null or empty list, only a toast is shown and no activity is launched. The list is
     * cast to Serializable, so callers must pass a serializable List implementation such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static void start(Context context, List<QInfoEntity> questions, PaperEntity paper) {
        Intent intent = new Intent(context, QuestionExamActivity.class);
        if (questions == null || questions.size() == 0) {
            DisplayUtils.showToast(context, "没有找到题目，请重试");
        } else {
            intent.putExtra("qInfoEntities", (Serializable) questions);
            intent.putExtra("paperEntity", paper);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_exam_activity);
        // Registered before any view work and unregistered in `onDestroy`, so events are received
        // for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        // Must follow `ViewUtils.inject`, because the @ViewInject fields are null until injection
        // fills them.
        bindListeners();
        initData();
    }


    public void bindListeners() {
        backView.setOnClickListener(this);
        answerCardView.setOnClickListener(this);
        // Fires on swipes and also when `goToPage` calls `setCurrentItem` and the page actually
        // changes. In that second case `currentIndex` already equals the position, so the nested
        // `goToPage(position, true, false)` sees no change and does not play the audio a second
        // time.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stops the previous page's audio before the new page's audio may start.
                MediaPlayerController.getInstance().stop();
                checkSpeakAnswer();
                goToPage(position, true,false);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    public void initData() {
        questions.addAll((List<QInfoEntity>) getIntent().getSerializableExtra("qInfoEntities"));
        paper = (PaperEntity) getIntent().getSerializableExtra("paperEntity");
        // Sized before `setAdapter`, because the adapter's `getCount` returns this array's length.
        questionViews = new QuestionView[questions.size()];
        submitView.setVisibility(View.GONE);
        pager.setAdapter(new QuestionPagerAdapter());

        // Resumes at the page stored on the paper, without animation. An index past the end is
        // clamped to the last page inside `goToPage`.
        goToPage(paper.last_question_index, false,false);

        // The pool allows up to 10 simultaneous streams. Loading is asynchronous; the returned
        // `soundId` is played only in `completeExam`.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundId = soundPool.load(this, R.raw.lesson_complete, 1);
        centerOverlay();
    }

    private void centerOverlay() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is the value of RelativeLayout.TRUE, which turns on the centering rule.
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        GuideManager.showImageTips(this, (ViewGroup) getWindow().getDecorView(), params);
    }

    /**
     * Single path for every page change; it keeps `currentIndex`, `paper.last_question_index` and
     * the page counter in sync. `fromPager` means the pager is already on `position`, so
     * `setCurrentItem` is skipped. `autoMove` animates the move and is used by the next-question
     * event.
     */
    private void goToPage(int position, boolean fromPager,boolean autoMove) {
        // Computed before clamping. Example: with 5 questions, `currentIndex` 2 and position 7,
        // this is true, the position is clamped to 4, and page 4's audio plays.
        boolean shouldAutoPlay = position != currentIndex;
        if (position >= questions.size()) {
            position = questions.size() - 1;
        }
        currentIndex = position;
        paper.last_question_index = currentIndex;
        currentPageView.setText("" + (currentIndex + 1));
        totalPageView.setText("/" + questions.size());
        if (!fromPager) {
            if(autoMove){
                pager.setCurrentItem(position, true);
            }else{
                pager.setCurrentItem(position, false);
            }
        }
        // If the target view has not been built yet, `instantiateItem` plays its audio on
        // creation, because by then `currentIndex` already equals that position.
        if (shouldAutoPlay && questionViews != null && questionViews[currentIndex] != null) {
            questionViews[currentIndex].playAudio();
        }

    }

    /**
     * Reads each built view's answer string, completeness, degree and correctness into the
     * entity's answer object and stores it back. `if_right` becomes 1 for correct and 0 otherwise.
     */
    private void saveAnswers() {
        for (int i = 0; i < questions.size(); i++) {
            if (questionViews[i] != null) {
                QUserAnswerEntity answer = questions.get(i).getUserAnswer();
                answer.answer = questionViews[i].getUserAnswerString();
                answer.can_submit = questionViews[i].isCanSubmit();
                answer.degree = questionViews[i].getDegree();
                answer.if_right = questionViews[i].isAnswerCorrect() ? 1 : 0;
                questions.get(i).setUserAnswer(answer);
            }
        }
    }

    /**
     * Keeps every built view in `questionViews`. `destroyItem` only detaches a view, so a
     * re-instantiated page reuses the same view with its in-progress answer intact.
     */
    private class QuestionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return questionViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The item object returned by `instantiateItem` is the view itself.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = schema;
            // Only the final page is flagged as last.
            stateEntity.isLast = position == (questions.size() - 1);

            if (questionViews[position] == null) {
                QuestionView questionView = QuestionHelper.createQuestionView(context, questions.get(position), stateEntity);
                // Restores any answer already held by the entity, such as one loaded from the
                // cache.
                questionView.setUserAnswer2(questions.get(position).getUserAnswer());
                questionViews[position] = questionView;
                if (currentIndex == position) {
                    questionView.playAudio();
                }
                // `sub_question_last_index` is keyed by page position and holds the guid recorded
                // on QUESTION_SUB_NEXT_DONE, so a reopened page can show where the user left off.
                if (paper.sub_question_last_index != null && !TextUtils.isEmpty(paper.sub_question_last_index.get(position))) {
                    questionView.setExtraText(paper.sub_question_last_index.get(position));
                }

                // Asks the pager to lay out again 100 ms after the view is created.
                questionView.postDelayed(this::relayoutPager, 100);
            }
            // Safe to add here because `destroyItem` removed the cached view from the container
            // earlier.
            container.addView(questionViews[position]);
            return questionViews[position];
        }

        private void relayoutPager() {
            pager.requestLayout();
        }
    }

    private void checkSpeakAnswer() {
        QuestionView qv = questionViews[currentIndex];
        if (qv != null && qv.isCanSubmit()) {
            QInfoEntity qinfoEntity = questions.get(currentIndex);
            if (qinfoEntity != null) {
                try {
                    if (qinfoEntity.model_id == 13) {
                        String standard = "";
                        int element = 0;
                        int[] userAnswer = ((QSpeakView) questionViews[currentIndex]).getUserAnswerArray().clone();
                        if (userAnswer.length > 0) {
                            Arrays.sort(userAnswer);
                            standard = qinfoEntity.getQuestionDetail().trunk.content;
                            element = userAnswer[userAnswer.length-1];
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_answer_card:
                // `lookupView`'s selected state records whether the answer card is open; each
                // click toggles it.
                if (lookupView.isSelected()) {
                    lookupView.setSelected(false);
                    submitView.setVisibility(View.GONE);
                } else {
                    // Copies the answers first, so the card shows the current state of every built
                    // page.
                    saveAnswers();
                    lookupView.setSelected(true);
                    submitView.setVisibility(View.VISIBLE);
                    submitView.setData(questions, schema);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Set by the first back press and cleared 2 seconds later; a second press inside that window
     * exits.
     */
    private boolean exitPending;

    @Override
    public void onBackPressed() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(QuestionExamActivity.this, "再按一次退出做题", Toast.LENGTH_SHORT).show();
            // Example: a press at 0 s shows the toast, a press at 1.5 s exits, and a press at 2.5
            // s would only show the toast again.
            handler.postDelayed(() -> resetExitPending(), 2000);
        } else {
            super.onBackPressed();
        }
    }

    private void resetExitPending() {
        exitPending = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionEvent event) {
        switch (event.action) {
            case QUESTION_NEXT:
                QStateEntity stateEntity = (QStateEntity) event.data;
                // Only events whose state has parentId "-1" advance the page; any other event is
                // ignored here.
                if (stateEntity.parentId.equals("-1")) {
                    if (currentIndex < pager.getAdapter().getCount() - 1) {
                        checkSpeakAnswer();
                        goToPage(currentIndex + 1, false,true);
                    } else {
                        event.action = QuestionEvent.QuestionAction.QUESTION_SUBMIT;
                        onEventMainThread(event);
                    }
                }
                break;
            case QUESTION_GO_PAGE:
                // Indexes past the last page are ignored, but the answer card is closed either
                // way.
                int index = (int) event.data;
                if (index <= pager.getAdapter().getCount() - 1) {
                    checkSpeakAnswer();
                    goToPage(index, false,false);
                }
                submitView.setVisibility(View.GONE);
                lookupView.setSelected(false);
                break;
            case QUESTION_SUBMIT:
                QStateEntity sub_stateEntity = (QStateEntity) event.data;
                if (sub_stateEntity.parentId.equals("-1")) {
                    submitPaper();
                }
                break;
            case QUESTION_SUB_NEXT_DONE:
                // Records the guid of the current page's active sub-question on the paper; the
                // adapter restores it through `setExtraText` when it rebuilds that page.
                String qguid = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo().question_guid;
                paper.sub_question_last_index.put(currentIndex, qguid);
                break;
            default:
                break;
        }
    }

    /**
     * Requires every answer to be submittable: for a classify-2 question with sub-questions, each
     * sub-question is checked; otherwise the question's own answer is checked. The first
     * unfinished one shows a dialog and returns without changing the score. Each answer weighs
     * degree+1. Example: a correct degree-0 answer and a wrong degree-2 answer give 1 correct out
     * of 4, so `paper.score` = 1 × 10000 / 4 = 2500.
     */
    private void submitPaper() {
        saveAnswers();
        int correctScore = 0;
        int totalScore = 0;
        for (int i = 0; i < questions.size(); i++) {
            QInfoEntity entity = questions.get(i);
            if (entity.classify == 2 && entity.subQuestionList.size() > 0) {
                for (int j = 0; j < entity.subQuestionList.size(); j++) {
                    QUserAnswerEntity subAnswer = entity.subQuestionList.get(j).getUserAnswer();
                    if (subAnswer.can_submit) {
                        totalScore += (subAnswer.degree + 1);
                        if (subAnswer.if_right == 1) {
                            correctScore += subAnswer.degree + 1;
                        }
                    } else {
                        showUnfinishedDialog();
                        return;
                    }
                }
            } else {
                if (entity.getUserAnswer().can_submit) {
                    totalScore += (entity.getUserAnswer().degree + 1);
                    if (entity.getUserAnswer().if_right == 1) {
                        correctScore += entity.getUserAnswer().degree + 1;
                    }
                } else {
                    showUnfinishedDialog();
                    return;
                }
            }

        }

        // The score is stored as a proportion scaled by 10000 and truncated by the int cast.
        paper.score = (int) (correctScore * 10000f / totalScore);
        onSubmitted();
    }

    private void submitAnyway() {
        saveAnswers();
        int correctScore = 0;
        int totalScore = 0;
        for (int i = 0; i < questions.size(); i++) {
            QInfoEntity entity = questions.get(i);

            if (entity.classify == 2 && entity.subQuestionList.size() > 0) {
                for (int j = 0; j < entity.subQuestionList.size(); j++) {
                    entity.subQuestionList.get(j).getUserAnswer().can_submit = true;
                    totalScore += entity.subQuestionList.get(j).getUserAnswer().degree + 1;
                    if (entity.subQuestionList.get(j).getUserAnswer().if_right == 1) {
                        correctScore += entity.subQuestionList.get(j).getUserAnswer().degree + 1;
                    }
                }
            } else {
                entity.getUserAnswer().can_submit = true;
                totalScore += entity.getUserAnswer().degree + 1;
                if (entity.getUserAnswer().if_right == 1) {
                    correctScore += entity.getUserAnswer().degree + 1;
                }
            }
        }

        paper.score = (int) (correctScore * 10000f / totalScore);
        onSubmitted();
    }

    private void showTimeoutDialog() {
        dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("做题时间已超时规定用时，请选择“重新做一遍”或者“提交本次答案”");
        dialog.setPositiveButton("提交", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                submitAnyway();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("重新做一遍", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                questionViews = new QuestionView[questions.size()];
                paper.take_time = 0;
                for (QInfoEntity entity : questions) {
                    QUserAnswerEntity answerEntity = null;
                    entity.setUserAnswer(answerEntity);
                }
                goToPage(0, false,false);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Lets the user either open the answer card to find the unfinished questions or dismiss the
     * dialog and keep answering.
     */
    private void showUnfinishedDialog() {
        dialog = new CommonDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("还有题目未完成，不能提交结果，是否立即查看？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // `performClick` runs `onClick`, which toggles the card, so the card opens when it
                // is currently closed.
                answerCardView.performClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * `paper.score / 100` uses integer division, so the fractional part of the percentage is
     * dropped.
     */
    private void onSubmitted() {
        // paper.score is in hundredths of a percent: 6666 shows as 66分.
        showToast("得分：" + paper.score / 100 + "分");
        completeExam();
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
    }

    @Override
    public void onFailure(Request2 request, String errMsg) {
        // Hides any loading indicator before showing the error message.
        hideLoading();
        showToast(errMsg);
    }

    @Override
    public void onPause() {
        // Runs before `super.onPause`, so answers and the current page are cached whenever the
        // activity leaves the foreground.
        saveProgress();
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Audio is only paused here; `onResume` continues it.
        MediaPlayerController.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Resumes playback only if it was left paused, so a stopped or finished clip does not
        // restart.
        if (MediaPlayerController.getInstance().getState() == AudioPlaybackCallbacks.PlayState.MEDIA_PAUSED) {
            MediaPlayerController.getInstance().resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Clears pending `resetExitPending` runs and the delayed `finish` from `completeExam`,
            // so neither runs after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        MediaPlayerController.getInstance().release();
        soundPool.release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Flattens the answers for the cache: a classify-2 question with sub-questions contributes its
     * sub-question answers instead of its own. Example: one plain question followed by a group of
     * 3 sub-questions yields 4 answers. The paper is saved as well, so `last_question_index` and
     * the sub-question markers persist.
     */
    private void saveProgress() {
        if (!finished) {
            saveAnswers();
            List<QUserAnswerEntity> answers = new ArrayList<>();
            for (QInfoEntity qInfoEntity : questions) {
                if (qInfoEntity.classify == 2 && qInfoEntity.subQuestionList.size() > 0) {
                    for (int i = 0; i < qInfoEntity.subQuestionList.size(); i++) {
                        answers.add(qInfoEntity.subQuestionList.get(i).getUserAnswer());
                    }
                } else {
                    answers.add(qInfoEntity.getUserAnswer());
                }
            }
            UserAnswerCache.getInstance().saveAnswers(answers, paper);
            PaperCache.getInstance().save2(paper);
        }
    }

    /**
     * Set only by `completeExam`; it stops the `onPause` that follows `finish` from re-creating
     * the cache entries `completeExam` just deleted.
     */
    private boolean finished = false;
    private SoundPool soundPool;
    private int soundId;
    /**
     * Created when the activity is constructed, so its callbacks run on the main thread.
     */
    protected Handler handler = new Handler();

    /**
     * Deletes the cached answers and paper, then finishes after 2 seconds, leaving time for the
     * score toast and the completion sound.
     */
    private void completeExam() {
        playSound(soundId);
        finished = true;
        UserAnswerCache.getInstance().deleteByPaper(paper);
        PaperCache.getInstance().deleteByPaper(paper);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                QuestionExamActivity.this.finish();
            }
        }, 2000);
    }

    private void playSound(int soundId) {
        // Both channels at full volume, priority 0, no loop, normal playback rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

}
