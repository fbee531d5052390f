/*
 * Runs a paged question practice screen: the question list and the paper arrive as intent extras,
 * and loadData builds a pager whose pages are QuestionViews created lazily, one per question, then
 * jumps to the paper's saved index. QuestionEvents delivered through EventBus on the main thread
 * drive the flow: checking an answer shows the result panel and plays a right or wrong sound,
 * moving next advances the pager, and moving past the final page falls through to submitPaper,
 * which totals the scores. The paper entity is shared state: goToQuestion and the event handler
 * write the current page and the per-page sub-question guid into it, onPause stores it together
 * with every answer, and onResume merges cached answers back into the question entities. EventBus
 * registration in onCreate is paired with unregistration in onDestroy.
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
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.cache.PaperCache;
import com.pelbelor.qiaokao.aphone.common.cache.UserAnswerCache;
import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialog;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperType;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;
import com.pelbelor.qiaokao.aphone.common.homework.HomeworkTimerController;
import com.pelbelor.qiaokao.aphone.common.homework.QuestionHelper;
import com.pelbelor.qiaokao.aphone.common.homework.ReportTracker;
import com.pelbelor.qiaokao.aphone.common.ui.question.QResultView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QSpeakView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QViewPager;
import com.pelbelor.qiaokao.aphone.common.ui.question.QuestionView;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

/**
 * Description: 题目练习的通用页面
 */

public class QuestionPractiseActivity extends BaseActivity implements RequestCallback {

    public static final String answerExtra = "ANSWER";


    @ViewInject(R.id.tv_back)
    private View backView;             //返回按钮

    @ViewInject(R.id.pb)
    private ProgressBar progressBar;   //进度条

    @ViewInject(R.id.vp_pager)
    private QViewPager viewPager;;     //题目view pager

    @ViewInject(R.id.question_result_view)
    private QResultView resultView;    //结果view

    /**
     * One slot per question, filled by the adapter's instantiateItem; a null slot means that page
     * was never created, so goToQuestion, saveAnswers and the adapter check for null before use.
     */
    private QuestionView[] questionViews = null;

    private QSchema schema = QSchema.Schema_Practise;  //练习模式

    private List<QInfoEntity> qInfoEntities = new ArrayList<>();   //题目的entities

    /**
     * Index of the page being shown; it starts at 0, so when the saved index is also 0 the first
     * goToQuestion sees no change and plays no audio itself.
     */
    private int currentIndex;      //当前做过了的题目
    private int totalCount;        //总的题目个数
    private int correctCount;      //总的做对了的题目个数

    private Handler handler;

    private boolean exitPending;   //等待返回

    private HomeworkTimerController studyTracker; //记录学习时长

    /**
     * Set by finishPractise; once true, saveProgress returns at once so the caches deleted on
     * completion are not written back by the following onPause.
     */
    private boolean submitted = false;  //是否已经结束提交过

    /**
     * Set when the checked answer belongs to a question's only or final sub-question; saveProgress
     * then stores the next page as the resume point, and QUESTION_NEXT clears it.
     */
    private boolean atLastQuestion = false;   //是否是大题的最后一个题目

    private SoundPool soundPool;        //回答对错的时候需要播放的音效

    /**
     * Sample IDs returned by SoundPool.load, passed back to playSound.
     */
    private int rightSoundId, wrongSoundId, completeSoundId;   //回答正确和错误的声音ID

    public PaperEntity paperEntity;    //该作业的试卷entity

    /**
     * @param qInfoEntities 题目列表
     */
    public static void start(Context context, List<QInfoEntity> qInfoEntities, PaperEntity paperEntity) {
        // The activity is launched only for a non-empty list; the list is passed as a Serializable
        // extra and loadData reads both extras back by these same keys.
        Intent mainIntent = new Intent(context, QuestionPractiseActivity.class);
        if (qInfoEntities != null && qInfoEntities.size() != 0) {
            mainIntent.putExtra("qInfoEntities", (Serializable) qInfoEntities);
            mainIntent.putExtra("paperEntity", paperEntity);
            context.startActivity(mainIntent);
        } else {
            DisplayUtils.showToast(context, "没有找到题目，请重试");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_practise_activity);
        // Registered before loadData creates any question view, so events posted by the views are
        // received from the start.
        EventBus.getDefault().register(this);
        ViewUtils.inject(this);
        ReportTracker.finishReport();
        handler = new Handler();
        setListeners();
        loadData();
    }

    public void setListeners() {
        backView.setOnClickListener(this);
        // Page changes come from setCurrentItem because loadData turns scrolling off; the listener
        // still keeps currentIndex, progress and audio in step with the page actually shown.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //添加音频的停止播放
                MediaPlayerController.getInstance().stop();
                // fromScroll true stops goToQuestion from calling setCurrentItem again; when
                // goToQuestion itself triggered this callback, currentIndex already equals
                // position, so audio is not played a second time.
                goToQuestion(position, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void loadData() {
        // Fills the list only while it is empty, so a second call does not append the same
        // questions twice.
        if (qInfoEntities.size() <= 0) {
            qInfoEntities.addAll((List<QInfoEntity>) getIntent().getSerializableExtra("qInfoEntities"));
        }
        paperEntity = (PaperEntity) getIntent().getSerializableExtra("paperEntity");
        progressBar.setMax(qInfoEntities.size());
        resultView.setVisibility(View.GONE);
        // The array must exist before setAdapter because the adapter's getCount reads its length.
        questionViews = new QuestionView[qInfoEntities.size()];
        viewPager.setAdapter(new QuestionPagerAdapter());
        viewPager.setCanScroll(false);
        // Resumes at the index stored in the paper, jumping without animation.
        goToQuestion(paperEntity.last_question_index, false, false);

        //载入音效
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        rightSoundId = soundPool.load(this, R.raw.right_sound, 1);
        wrongSoundId = soundPool.load(this, R.raw.wrong_sound, 1);
        completeSoundId = soundPool.load(this, R.raw.lesson_complete, 1);
        // The last argument is 3 for word homework papers and 2 for every other paper type.
        studyTracker = new HomeworkTimerController(context,
                paperEntity.business_id, (paperEntity.paper_type == PaperType.Homework_Words ? 3 : 2));
        studyTracker.start();
    }

    /**
     * Moves to a page, clamping targets beyond the end: with 5 questions a target of 7 becomes 4.
     * playAudio is decided before clamping, by comparing the requested target with currentIndex.
     */
    private void goToQuestion(int target, boolean fromScroll, boolean smooth) {
        boolean playAudio = false;
        ReportTracker.prepareReport();
        if (target != currentIndex) {
            playAudio = true;
        }
        if (target >= qInfoEntities.size()) {
            target = qInfoEntities.size() - 1;
        }
        resultView.setVisibility(View.GONE);
        // currentIndex is updated before setCurrentItem so the re-entrant onPageSelected call sees
        // no change.
        currentIndex = target;
        paperEntity.last_question_index = currentIndex;  //记录当前的题目
        progressBar.setProgress(target + 1);
        // With 5 questions, target 4 gives progress 5, equal to the max, so the bar switches to
        // the completed drawable; nothing here switches it back.
        if (progressBar.getProgress() == progressBar.getMax()) {
            //换成打对号的箭头
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.question_practise_progress_bg3));
        }
        // When fromScroll is true the pager is already on the target page, so it is not moved
        // again.
        if (!fromScroll) {
            if (smooth) {
                viewPager.setCurrentItem(target, true);
            } else {
                viewPager.setCurrentItem(target, false);
            }
        }
        // A page not yet created is skipped here; instantiateItem plays the audio itself when it
        // builds the current page.
        if (playAudio && questionViews != null && questionViews[currentIndex] != null) {
            //切换题目的时候进行一次播放音频，不过第一次进入应该可以不用管
            questionViews[currentIndex].playAudio();
        }
    }

    /**
     * 从user answer view返回当前用户对当前题目的所有答案
     */
    private void saveAnswers() {
        // Copies each created view's answer string, submit flag, degree and correctness (1 or 0)
        // into its entity; entities whose page was never created keep the answer they already
        // hold, such as one merged from the cache in onResume.
        for (int i = 0; i < qInfoEntities.size(); i++) {
            if (questionViews[i] != null) {
                QUserAnswerEntity answerEntity = qInfoEntities.get(i).getUserAnswer();
                answerEntity.answer = questionViews[i].getUserAnswerString();
                answerEntity.can_submit = questionViews[i].isCanSubmit();
                answerEntity.degree = questionViews[i].getDegree();
                answerEntity.if_right = questionViews[i].isAnswerCorrect() ? 1 : 0;
                qInfoEntities.get(i).setUserAnswer(answerEntity);
            }
        }
    }

    /**
     * 显示答案的对错
     */
    private void showResult(int position) {
        // Binds the sub-question view being answered, plays the right or wrong sound and collapses
        // the panel.
        if (resultView != null) {
            resultView.setVisibility(View.VISIBLE);
            resultView.bindQuestion(questionViews[position].getCurrentSubQuestionView(), this, paperEntity);
            playSound(questionViews[position].isAnswerCorrect() ? rightSoundId : wrongSoundId);
            resultView.collapse();
            //处理对语音评测结果的显示相关
            QInfoEntity current = qInfoEntities.get(position);
            try {
                // For model_id 13 the view is cast to QSpeakView and a copy of its score array is
                // sorted ascending, so the last element is the highest score; any exception in
                // this block is caught and printed, leaving the panel already shown.
                if (current != null && current.model_id == 13) {
                    int[] scores = ((QSpeakView) questionViews[position]).getUserAnswerArray().clone();
                    int count = scores.length;
                    if (count > 0) {
                        Arrays.sort(scores);
                        String content = current.getQuestionDetail().trunk.content;
                        int result = scores[scores.length - 1];
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Plays once at full volume on both channels, priority 0, no repeat, normal rate.
     */
    private void playSound(int soundId) {
        //声音ID,左侧音量,右侧音量,优先级,重复次数,播放速度
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The on-screen back button finishes at once, without the double-press confirmation
            // used by onBackPressed.
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A first press arms exitPending and schedules its reset after 2000 ms; only a second
        // press inside that window leaves the screen and logs the event.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次退出做题", Toast.LENGTH_SHORT).show();
            handler.postDelayed(()-> resetBackPressed(), 2000);
        } else {
            super.onBackPressed();
            ReportTracker.logEvent(paperEntity.subject, false, paperEntity.source, paperEntity.source_value, 0);
        }
    }

    private void resetBackPressed() {
        exitPending = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionEvent event) {
        switch (event.action) {
            case QUESTION_CHECK_ANSWER: {
                // A question with no sub-questions is answered in one step, so checking it means
                // its last part is done.
                if (qInfoEntities.get(currentIndex).subQuestionList == null || qInfoEntities.get(currentIndex).subQuestionList.size() == 0) {
                    //不存在subQuestion或者没有subQuestion，表示是单小题的大题，比如选择题，比如听音做个动作
                    atLastQuestion = true;
                } else {
                    QInfoEntity qInfoEntity = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo();
                    // Finds which sub-question was answered: with 3 sub-questions, index 1 stores
                    // the guid of index 2 under this page, and index 2 sets atLastQuestion; an
                    // index of -1 does neither.
                    int index = qInfoEntities.get(currentIndex).subQuestionList.indexOf(qInfoEntity);
                    if (index < qInfoEntities.get(currentIndex).subQuestionList.size() - 1 && index != -1) {
                        //是其中的某一个题目
                        String guid = qInfoEntities.get(currentIndex).subQuestionList.get(index + 1).question_guid;
                        // The stored guid is passed to setExtraText by instantiateItem when this
                        // page's view is created.
                        paperEntity.sub_question_last_index.put(currentIndex, guid);
                    } else if (index == qInfoEntities.get(currentIndex).subQuestionList.size() - 1) {
                        //已经是最后一个题目，不需要再移动了
                        atLastQuestion = true;
                    }
                }
                showResult(currentIndex);
            }
            break;
            case QUESTION_SUB_NEXT_DONE: {
                // Hides the result panel and records the guid of the sub-question now on screen as
                // this page's resume point.
                resultView.setVisibility(View.GONE);
                QInfoEntity qInfoEntity = questionViews[currentIndex].getCurrentSubQuestionView().getQuestionInfo();
                String guid = qInfoEntity.question_guid;
                paperEntity.sub_question_last_index.put(currentIndex, guid);
            }
            break;
            case QUESTION_NEXT: {
                QStateEntity qStateEntity = (QStateEntity) event.data;
                // Only events whose state has parentId "-1" are handled here; any other parentId
                // returns without action.
                if (!qStateEntity.parentId.equals("-1")) {
                    return;
                }
                atLastQuestion = false;
                // On the final page the same event is re-dispatched as QUESTION_SUBMIT, which
                // passes the same parentId check and reaches submitPaper.
                if (currentIndex < viewPager.getAdapter().getCount() - 1) {
                    goToQuestion(currentIndex + 1, false, true);
                } else {
                    //作业已经做完了
                    event.action = QuestionEvent.QuestionAction.QUESTION_SUBMIT;
                    onEventMainThread(event);
                }
            }
            break;
            case QUESTION_SUBMIT: {
                QStateEntity qStateEntity = (QStateEntity) event.data;
                if (!qStateEntity.parentId.equals("-1")) {
                    return;
                }
                submitPaper();
            }
            break;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void submitPaper() {
        // Answers are pulled from the views first so the totals below use what is on screen.
        saveAnswers();
        totalCount = 0;
        int rightCountOfPaper = 0, totalScore = 0, rightScore = 0;
        for (int i = 0; i < qInfoEntities.size(); i++) {
            QInfoEntity qInfoEntity = qInfoEntities.get(i);
            // A classify 2 question with sub-questions counts as correct only when every
            // sub-question is right; each item weighs its degree plus 1, so a degree of 0 still
            // counts 1.
            if (qInfoEntity.classify == 2 && qInfoEntity.subQuestionList.size() > 0) {
                boolean isRight = true;
                //遍历所有的小题
                for (int j = 0; j < qInfoEntity.subQuestionList.size(); j++) {
                    qInfoEntity.subQuestionList.get(j).getUserAnswer().can_submit = true;
                    totalScore += qInfoEntity.subQuestionList.get(j).getUserAnswer().degree + 1;
                    if (qInfoEntity.subQuestionList.get(j).getUserAnswer().if_right == 1) {
                        rightScore += qInfoEntity.subQuestionList.get(j).getUserAnswer().degree + 1;
                    } else {
                        isRight = false;
                    }
                }
                if (isRight) {
                    rightCountOfPaper += 1;
                }
            } else {
                qInfoEntity.getUserAnswer().can_submit = true;
                totalScore += qInfoEntity.getUserAnswer().degree + 1;
                if (qInfoEntity.getUserAnswer().if_right == 1) {
                    rightScore += qInfoEntity.getUserAnswer().degree + 1;
                    rightCountOfPaper += 1;
                }
            }
        }
        totalCount = qInfoEntities.size();
        correctCount = rightCountOfPaper;
        // Scaled so full marks give 10000: sub-questions of degree 0 and 2 with only the first
        // right give rightScore 1 and totalScore 4, so score 2500.
        paperEntity.score = (int) (rightScore * 10000.0f / totalScore);
        notifySubmitPending();
    }

    /**
     * Called after submitPaper has set the score, totalCount and correctCount.
     */
    private void notifySubmitPending() {
        switch (paperEntity.paper_type) {
            default:
                break;
        }
        ToastUtil.showToast("提交，没开发呢");
    }

    @Override
    public void onPause() {
        // Progress is saved before the tracker stops, and elapsed time is stored after it stops.
        saveProgress();
        studyTracker.stop();
        studyTracker.saveElapsedTime();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        //音频停止播放
        MediaPlayerController.getInstance().pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //音频继续播放
        AudioPlaybackCallbacks.PlayState state = MediaPlayerController.getInstance().getState();
        // Resumes only a paused track, so audio that was stopped is not restarted.
        if(state == AudioPlaybackCallbacks.PlayState.MEDIA_PAUSED){
            MediaPlayerController.getInstance().resume();
        }
        studyTracker.resume();
        // Cached answers without a parent_guid go to the top-level question with the same guid;
        // those with one go to the matching sub-question of the classify 2 parent; in both cases
        // only an entity whose answer field is not null receives it, and the first match ends the
        // search.
        List<QUserAnswerEntity> answers = UserAnswerCache.getInstance().findByPaper(paperEntity);
        if (answers != null && !answers.isEmpty() && qInfoEntities!= null && !qInfoEntities.isEmpty()) {
            for (QUserAnswerEntity answerEntity : answers) {
                if (TextUtils.isEmpty(answerEntity.parent_guid)) {
                    //to question level
                    for (QInfoEntity qInfoEntity : qInfoEntities) {
                        if (answerEntity.question_guid.equals(qInfoEntity.question_guid) && qInfoEntity.answer != null) {
                            qInfoEntity.setUserAnswer(answerEntity);
                            break;
                        }
                    }
                } else {
                    //to subquestion level
                    for (QInfoEntity qInfoEntity : qInfoEntities) {
                        if (qInfoEntity.classify == 2
                                && qInfoEntity.question_guid.equals(answerEntity.parent_guid)
                                && qInfoEntity.subQuestionList != null
                                && !qInfoEntity.subQuestionList.isEmpty()) {
                            for (QInfoEntity subQInfoEntity : qInfoEntity.subQuestionList) {
                                // The null check here is on the sub-question's answer field.
                                if (subQInfoEntity.question_guid.equals(answerEntity.question_guid) && subQInfoEntity.answer != null) {
                                    subQInfoEntity.setUserAnswer(answerEntity);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the sounds, drops pending delayed runnables such as the back-press reset and
        // the delayed finish, releases the tracker and the shared media player, then unregisters
        // from EventBus.
        soundPool.release();
        handler.removeCallbacksAndMessages(null);
        studyTracker.release();
        //音频停止播放
        MediaPlayerController.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Skipped once submitted is set; otherwise collects answers from the views, stores them for
     * this paper and then stores the paper itself.
     */
    private void saveProgress() {
        //存题目的进度
        if (submitted) return;
        saveAnswers();

        //存用户对题目的答案
        List<QUserAnswerEntity> paperAnswers = new ArrayList<>();
        for (QInfoEntity qInfoEntity : qInfoEntities) {
            // Questions with sub-questions contribute one answer per sub-question; every other
            // question contributes its own answer.
            if (qInfoEntity.classify == 2 && qInfoEntity.subQuestionList.size() > 0) {
                for (int k = 0; k < qInfoEntity.subQuestionList.size(); k++) {
                    paperAnswers.add(qInfoEntity.subQuestionList.get(k).getUserAnswer());
                }
            } else {
                paperAnswers.add(qInfoEntity.getUserAnswer());
            }
        }
        UserAnswerCache.getInstance().saveAnswers(paperAnswers, paperEntity);
        // Overrides the index goToQuestion wrote: with 5 questions, finishing question 2 saves 3
        // so reopening skips it, while the final page keeps its own index.
        if (currentIndex != qInfoEntities.size() - 1 && atLastQuestion) {
            paperEntity.last_question_index = currentIndex + 1;   //将当前的题目移向下一个
        }
        PaperCache.getInstance().save2(paperEntity);
    }

    private void finishPractise() {
        playSound(completeSoundId);
        // submitted is set before the caches are deleted so the onPause that follows finish does
        // not recreate them.
        submitted = true;
        UserAnswerCache.getInstance().deleteByPaper(paperEntity);
        PaperCache.getInstance().deleteByPaper(paperEntity);
        studyTracker.clearCache();
        // The 2000 ms delay lets the completion sound play before the screen closes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000);
    }

    private void showSubmitDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("恭喜你，作业已提交成功！");
        // Not cancelable, so the dialog closes only through its button, which also runs
        // finishPractise.
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPractise();
                ToastUtil.showToast("这里没开发");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onFailure(Request2 request, String msg) {
        // Hides the loading indicator and shows the failure message as a toast.
        hideLoading();
        showToast(msg);
    }

    @Override
    public void onSuccess(Request2 request, Response2 response2) {
    }


    /**
     * 很简单的ViewPager数据适配器
     */
    private class QuestionPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Page count is fixed by the array built in loadData, one page per question.
            return questionViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page object is the QuestionView itself.
            return view.equals(o);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container only; the instance stays in questionViews and is
            // added back with its state when the page returns.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = schema;
            // Only the final position is flagged as last.
            stateEntity.isLast = (position == qInfoEntities.size() - 1);

            if (questionViews[position] == null) {
                QuestionView questionView;
                questionView = QuestionHelper.createQuestionView(QuestionPractiseActivity.this, qInfoEntities.get(position), stateEntity);
                ((QuestionView) questionView).setUserAnswer2(qInfoEntities.get(position).getUserAnswer());
                questionViews[position] = questionView;
                // Covers the first visit, where goToQuestion found no view to play audio on.
                if (currentIndex == position) {
                    //第一次进入此页面的时候需要播放音频
                    questionViews[position].playAudio();
                }
                // Passes the guid stored for this page by the event handler, or null when none has
                // been recorded.
                questionViews[position].setExtraText(paperEntity.sub_question_last_index.get(position));
            }
            container.addView(questionViews[position]);
            return questionViews[position];
        }
    }
}
