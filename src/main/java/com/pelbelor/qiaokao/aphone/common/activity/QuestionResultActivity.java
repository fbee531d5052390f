/*
 * Shows a finished paper's questions read-only, one page per question, with an answer card overlay
 * for jumping between pages. start packs the question list and paper into the Intent; initData
 * unpacks them, folds sub-question results into each composite question, and hands the list to a
 * pager whose adapter builds each QuestionView lazily into questionViews. Swipes, next events and
 * card jumps all go through goToPage, which updates the counter and plays the new page's audio.
 * Navigation arrives as EventBus QuestionEvents on the main thread, so the activity registers in
 * onCreate and unregisters in onDestroy.
 */
package com.pelbelor.qiaokao.aphone.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.homework.QuestionHelper;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.ui.question.QSubmitView;
import com.pelbelor.qiaokao.aphone.common.ui.question.QViewPager;
import com.pelbelor.qiaokao.aphone.common.ui.question.QuestionView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;

/**
 * 显示做完题目后的活动
 */

public class QuestionResultActivity extends BaseActivity {
    
    /**
     * Opens the result screen only when there is at least one question; a null or empty list shows
     * a toast and starts nothing. The list goes into the Intent cast to Serializable, so its
     * runtime type must be serializable.
     */
    public static void start(Context p_Context, List<QInfoEntity> p_qInfoEntities, PaperEntity p_PaperEntity){

        Intent intent = new Intent(p_Context, QuestionResultActivity.class);
        if (p_qInfoEntities != null && p_qInfoEntities.size() != 0){

            intent.putExtra("qInfoEntities" , (Serializable) p_qInfoEntities);
            intent.putExtra("paperEntity" , p_PaperEntity);
            p_Context.startActivity(intent);
        }else{
            DisplayUtils.showToast(p_Context, "没有找到题目，请重试");
        }
    }

    @ViewInject(R.id.tv_back)
    private View backButton;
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

    private PaperEntity paperEntity;
    /**
     * Index of the page shown. It starts at 0, so the first goToPage(0, ...) counts as no page
     * change.
     */
    private int currentPosition;
    /**
     * One slot per question, filled by the adapter the first time a page is instantiated and kept
     * afterward; a null slot means that page's view is not built yet.
     */
    private QuestionView[] questionViews = null;
    private List<QInfoEntity> qInfoEntities = new ArrayList<>();
    /**
     * Fixed to the result schema and passed both to every page's state and to the answer card.
     */
    private QSchema questionSchema = QSchema.Schema_Show_Result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_show_result_activity);
        // Pairs with the unregister in onDestroy; without it the @Subscribe handler receives no
        // navigation events.
        EventBus.getDefault().register(this);
        // Injection must come before initListeners and initData, which use the @ViewInject fields.
        ViewUtils.inject(this);
        initListeners();
        initData();
    }

    public void initListeners() {

        backButton.setOnClickListener(this);
        answerCardView.setOnClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stops audio from the page being left before the new page starts its own.
                MediaPlayerController.getInstance().stop();
                // fromPager is true because the pager already shows this page, so goToPage does
                // not call setCurrentItem again.
                goToPage(position, true, false);
            }
        });
    }

    public void initData() {

        qInfoEntities.addAll((List<QInfoEntity>)getIntent().getSerializableExtra("qInfoEntities"));
        for (int i = 0; i < qInfoEntities.size(); i++) {
            // Only composite questions (classify 2) with at least one sub-question get a derived
            // result; the rest keep the answer they arrived with.
            if (qInfoEntities.get(i).classify == 2 && qInfoEntities.get(i).subQuestionList != null && !qInfoEntities.get(i).subQuestionList.isEmpty()) {
                int if_right = 0;
                // The derived if_right is 1 as soon as any sub-question has 1; otherwise it is the
                // last sub-question's value. Example: sub-results 0, 1, 0 give 1 (the loop stops
                // at the second); 0, 2 give 2.
                for (QInfoEntity qInfoEntity : qInfoEntities.get(i).subQuestionList) {

                    if_right = qInfoEntity.getUserAnswer().if_right;
                    if (if_right == 1) {
                        break;
                    }
                }
                // The composite question's answer is replaced by a fresh entity carrying only
                // if_right, which the adapter later passes to the page through setUserAnswer2.
                QUserAnswerEntity qUserAnswerEntity = new QUserAnswerEntity();
                qUserAnswerEntity.if_right = if_right;
                qInfoEntities.get(i).setUserAnswer(qUserAnswerEntity);
            }
        }
        paperEntity = (PaperEntity) getIntent().getSerializableExtra("paperEntity");
        // Sized from the final list, so the adapter count equals the question count.
        questionViews = new QuestionView[qInfoEntities.size()];
        submitView.setVisibility(View.GONE);
        pager.setAdapter(new QuestionPagerAdapter());
        // Sets the counter to 1/N. pageChanged is false here, so audio for page 0 is started by
        // the adapter once that view is built.
        goToPage(0, false, false);
    }

    /**
     * Every page move passes through here. pageChanged is computed before currentPosition is
     * overwritten; smooth only matters when fromPager is false and the pager itself must be moved.
     */
    private void goToPage(int position, boolean fromPager, boolean smooth) {

        boolean pageChanged = (position != currentPosition);
        currentPosition = position;
        // The counter is 1-based: position 0 shows 1, next to the total shown as /N.
        currentPageView.setText(currentPosition + 1 + "");
        totalPageView.setText("/" + qInfoEntities.size());

        // Swipes skip this, since the pager is already on position when its own page-change
        // callback calls in.
        if (!fromPager) {

            if (smooth) {
                pager.setCurrentItem(position, true);
            } else {
                pager.setCurrentItem(position, false);
            }
        }
        // A page whose view is not built yet is left to instantiateItem, which refreshes and
        // starts audio itself when it creates the current page.
        if (questionViews != null && questionViews[position] != null) {
            refreshSubQuestion(position);
        }
        // Audio starts only on a real change, so going to the page already shown does not restart
        // it.
        if (pageChanged && questionViews != null && questionViews[currentPosition] != null) {
            questionViews[currentPosition].playAudio();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {

            // Toggles the answer card, using lookupView's selected state as the open flag; the
            // card's data is set again each time it opens.
            case R.id.iv_answer_card:
                if (lookupView.isSelected()) {
                    lookupView.setSelected(false);
                    submitView.setVisibility(View.GONE);
                } else {
                    lookupView.setSelected(true);
                    submitView.setVisibility(View.VISIBLE);
                    submitView.setData(qInfoEntities, questionSchema);
                }
                break;

            case R.id.tv_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs on the main thread, so pager and view changes here are made directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionEvent event) {

        switch (event.action) {

            case QUESTION_NEXT:
                QStateEntity qStateEntity = (QStateEntity) event.data;
                // Only top-level questions (parentId "-1") move the pager; a next from a
                // sub-question is ignored here.
                if (qStateEntity.parentId.equals("-1")) {

                    // Moves one page forward with animation. On the last page the same event
                    // object is changed to BROWSE_FINISH and handled again, which closes the
                    // screen.
                    if (currentPosition < pager.getAdapter().getCount() - 1) {

                        goToPage(currentPosition + 1, false, true);

                    } else {
                        event.action = QuestionEvent.QuestionAction.QUESTION_BROWSE_FINISH;
                        onEventMainThread(event);
                    }
                }
                break;
            case QUESTION_GO_PAGE:
                int page = (int) event.data;
                // Pages past the last index are ignored, but the answer card is closed either way.
                if (page <= pager.getAdapter().getCount() - 1) {
                    goToPage(page, false, false);
                }
                submitView.setVisibility(View.GONE);
                lookupView.setSelected(false);
                break;
            case QUESTION_BROWSE_FINISH:
                finish();
                break;
            case QUESTION_SUB_NEXT_DONE:
                refreshSubQuestion(currentPosition);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared player used for page audio, then drops the EventBus registration
        // made in onCreate.
        MediaPlayerController.getInstance().release();
        EventBus.getDefault().unregister(this);
    }

    /**
     * @param position  等于{@link #currentPosition}
     */
    private void refreshSubQuestion(int position){
    }

    /**
     * Each QuestionView is built once per position and then reused: destroyItem only detaches it
     * from the container, and a later instantiateItem adds the same view again.
     */
    private class QuestionPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Equals the question count, because questionViews was sized from qInfoEntities.
            return questionViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            QStateEntity qStateEntity = new QStateEntity();
            qStateEntity.questionSchema = questionSchema;
            // isLast marks the final page, e.g. position 4 of five questions.
            qStateEntity.isLast = position == qInfoEntities.size() - 1;
            if (questionViews[position] == null) {
                QuestionView questionView = QuestionHelper.createQuestionView(context,
                        qInfoEntities.get(position),
                        qStateEntity);
                // Passes the stored answer, including the derived one for composite questions, so
                // the page shows the result.
                questionView.setUserAnswer2(qInfoEntities.get(position).getUserAnswer());
                questionViews[position] = questionView;
                // Covers the first page: goToPage ran before this view existed and skipped audio,
                // so audio starts here once the current page is built.
                if (currentPosition == position) {
                    refreshSubQuestion(position);
                    questionView.playAudio();
                }
            }
            container.addView(questionViews[position]);
            return questionViews[position];
        }

    }
}
