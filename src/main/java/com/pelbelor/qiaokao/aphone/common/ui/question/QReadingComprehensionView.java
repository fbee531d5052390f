/*
 * Shows a reading-comprehension question: a shared passage is drawn as plain text or in a
 * height-capped web view, above a pager with one child question view per sub-question. setQuestion
 * stores the entity and state, then loadQuestion builds every child view at once, each with its
 * own derived state that carries this question's guid as parentId. Answer, degree, correctness and
 * audio queries go to the child at currentIndex, while submit readiness and state updates go to
 * all children. Navigation comes from page swipes and from EventBus QuestionEvents whose state
 * parentId matches this guid, received only between attach and detach.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.homework.QuestionHelper;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

public class QReadingComprehensionView extends QuestionView
{
    @ViewInject(R.id.rl_body)
    private RelativeLayout bodyLayout;
    @ViewInject(R.id.tv_question_count)
    private TextView questionCountText;
    @ViewInject(R.id.tv_body)
    private TextView bodyText;
    @ViewInject(R.id.vp_questions)
    private QViewPager subQuestionPager;
    @ViewInject(R.id.qbv_bottom)
    private QBottomView bottomView;

    /**
     * Kept so createPage can build child views long after construction.
     */
    private Context context;

    private SubQuestionPagerAdapter pagerAdapter;
    private QStateEntity stateEntity;
    private QInfoEntity infoEntity;
    private QDetailEntity detailEntity;
    private String parentGuid;
    /**
     * Starts empty and is replaced by the entity's list in loadQuestion; the adapter's page count
     * reads it.
     */
    private List<QInfoEntity> subQuestionList = new ArrayList<>();
    /**
     * One slot per sub-question, index-aligned with subQuestionList; null until loadQuestion runs,
     * so setQuestion must come before any forwarding method.
     */
    private QuestionView[] subQuestionViews = null;
    /**
     * Starts at 0, matching the pager's first page and the initial "1/n" counter.
     */
    private int currentIndex;
    private QUserAnswerEntity userAnswerEntity;
    /**
     * Once set, pages built later in createPage also receive their saved answers.
     */
    private boolean hasUserAnswer;

    public QReadingComprehensionView(Context context)
    {
        super(context);
        initView(context);
    }

    public QReadingComprehensionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public QReadingComprehensionView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static QReadingComprehensionView create(Context context){
        return new QReadingComprehensionView(context);
    }

    @Override
    protected void onAttachedToWindow()
    {
        // Failures are ignored, for example EventBus refusing a second registration when the view
        // is attached again.
        try
        {
            EventBus.getDefault().register(this);
        }
        catch(Exception e)
        {
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Unregistering stops a detached view from reacting to events; failures are ignored.
        try
        {
            EventBus.getDefault().unregister(this);
        }
        catch(Exception e)
        {
        }
        super.onDetachedFromWindow();
    }

    private void initView(Context context)
    {
        this.context = context;
        // Inflated with attachToRoot true so the layout's views exist before inject fills the
        // @ViewInject fields; injecting first would leave them null.
        LayoutInflater.from(context).inflate(R.layout.question_reading_comprehension_view, this, true);
        ViewUtils.inject(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        // Clicks are only reported to analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void setQuestion(QInfoEntity questionInfo, QStateEntity state)
    {
        this.stateEntity = state;
        this.infoEntity = questionInfo;
        // bindListeners is empty in this class.
        bindListeners();
        loadQuestion();
    }

    @Override
    public void loadQuestion()
    {
        detailEntity = infoEntity.getQuestionDetail();
        // HTML passages replace the TextView with a web view inside the same container.
        if(detailEntity.trunk.isHtmlText())
        {
            bodyLayout.removeView(bodyText);
            MaxHeightWebView wv = new MaxHeightWebView(getContext());
            wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Cap is screen height minus 200dp; on a 1920px screen at density 3 that is 1920 - 600
            // = 1320px.
            wv.setMaxHeight(DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200.0F));
            bodyLayout.addView(wv);
            // Null base URL; content is loaded as UTF-8 HTML.
            wv.loadDataWithBaseURL(null, detailEntity.trunk.content, "text/html", "UTF-8", null);
            wv.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        }
        else
        {
            bodyText.setText(detailEntity.trunk.content);
        }

        parentGuid =  infoEntity.question_guid;
        subQuestionList = infoEntity.subQuestionList;
        // Array length equals the sub-question count; an empty list gives a zero-length array.
        subQuestionViews = new QuestionView[subQuestionList.size()];
        for(int i = 0; i < subQuestionList.size(); i++)
        {
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = this.stateEntity.questionSchema;
            // Only the final sub-question of a question that is itself last gets isLast; with 3
            // sub-questions only i = 2 can be true.
            stateEntity.isLast = this.stateEntity.isLast && i == subQuestionList.size() - 1;
            // parentId lets onEventMainThread pick out events raised by this question's own
            // children.
            stateEntity.parentId = parentGuid;

            QuestionView questionView = QuestionHelper.createQuestionView(context, subQuestionList.get(i), stateEntity);
            subQuestionViews[i] = questionView;
        }

        setupViewPager();
        updateScrollable();
    }

    private void setupViewPager()
    {
        // Counter starts at "1/n" with the current number highlighted and enlarged.
        questionCountText.setText(Html.fromHtml("<font color='#FF6C00'><big>1</big></font>/" + subQuestionList.size()));
        pagerAdapter = new SubQuestionPagerAdapter();
        subQuestionPager.setAdapter(pagerAdapter);
        subQuestionPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels){}

            @Override
            public void onPageSelected(int position){
                questionCountText.setText(Html.fromHtml("<font color='#FF6C00'><big>" + (position + 1) + "</big></font>/" + subQuestionList.size()));
                // Audio of the page being left is stopped before the new page may start its own.
                MediaPlayerController.getInstance().stop();
                // fromPage is true so selectIndex does not push the position back into the pager.
                selectIndex(position, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int state){}
        });

        // Integer division runs first: a 1920px screen gives 1920 / 5 * 3 = 384 * 3 = 1152px.
        bottomView.setHeight(DisplayUtils.getScreenHeight(context) / 5 * 3);
    }

    private void updateScrollable()
    {
        // Swiping is allowed only when showing results or in exam mode; in other schemas pages
        // change through QUESTION_NEXT events.
        if(stateEntity.questionSchema == QSchema.Schema_Show_Result || stateEntity.questionSchema == QSchema.Schema_Exam)
        {
            subQuestionPager.setCanScroll(true);
        }
        else
        {
            subQuestionPager.setCanScroll(false);
        }
    }

    @Override
    public void bindListeners()
    {
    }

    @Override
    public void release()
    {
    }

    @Override
    public void setExtraText(String extraText)
    {
        // extraText is compared with each sub-question guid; the first match is shown without
        // animation, and no match leaves the selection unchanged.
        if(infoEntity.subQuestionList != null && infoEntity.subQuestionList.size() > 0)
        {
            for(int i = 0; i < infoEntity.subQuestionList.size(); i++)
            {
                if(infoEntity.subQuestionList.get(i).question_guid.equals(extraText))
                {
                    selectIndex(i, false, false);
                    break;
                }
            }
        }
    }

    @Override
    public QInfoEntity getQuestionInfo()
    {
        return infoEntity;
    }

    @Override
    public void setUserAnswer2(QUserAnswerEntity userAnswerEntity)
    {
        // Each child gets the answer stored on its own sub-question, not the entity passed in.
        this.userAnswerEntity = userAnswerEntity;
        this.hasUserAnswer = true;
        for(int i = 0; i < subQuestionViews.length; i++)
        {
            // Empty slots are skipped; createPage gives them answers later because hasUserAnswer
            // is set.
            if(subQuestionViews[i] != null)
            {
                subQuestionViews[i].setUserAnswer2(subQuestionList.get(i).getUserAnswer());
            }
        }
    }

    @Override
    public int getDegree()
    {
        // Degree, correctness, audio and answer view all come from the child on the current page.
        return subQuestionViews[currentIndex].getDegree();
    }

    @Override
    public boolean isCanSubmit()
    {
        // True only when every slot holds a view that can submit; with no sub-questions the loop
        // is skipped and the result is true.
        for(int i = 0; i < subQuestionViews.length; i++)
        {
            if(subQuestionViews[i] == null || !subQuestionViews[i].isCanSubmit())
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isAnswerCorrect()
    {
        return subQuestionViews[currentIndex].isAnswerCorrect();
    }

    @Override
    public void playAudio()
    {
        subQuestionViews[currentIndex].playAudio();
    }

    @Override
    public String getUserAnswerString()
    {
        // Copies every child's answer string, readiness, degree and correctness into its
        // sub-question's answer entity, then returns only the current child's answer string.
        for(int i = 0; i < subQuestionViews.length; i++)
        {
            QUserAnswerEntity entity = subQuestionList.get(i).getUserAnswer();
            entity.answer = subQuestionViews[i].getUserAnswerString();
            entity.can_submit = subQuestionViews[i].isCanSubmit();
            entity.degree = subQuestionViews[i].getDegree();
            // Correctness is stored as 1 or 0.
            entity.if_right = subQuestionViews[i].isAnswerCorrect() ? 1 : 0;

            subQuestionList.get(i).setUserAnswer(entity);
        }
        return subQuestionViews[currentIndex].getUserAnswerString();
    }

    @Override
    public View getUserAnswerView()
    {
        return subQuestionViews[currentIndex].getUserAnswerView();
    }

    @Override
    public void updateState(QStateEntity state)
    {
        this.stateEntity = state;
        // Each child gets a fresh derived state built by the same rules as in loadQuestion.
        for(int i = 0; i < subQuestionViews.length; i++)
        {
            if(subQuestionViews[i] != null)
            {
                QStateEntity stateEntity = new QStateEntity();
                stateEntity.questionSchema = this.stateEntity.questionSchema;
                stateEntity.isLast = this.stateEntity.isLast && i == subQuestionViews.length - 1;
                stateEntity.parentId = parentGuid;
                subQuestionViews[i].updateState(stateEntity);
            }
        }
        updateScrollable();
    }

    @Override
    public QuestionView getCurrentSubQuestionView()
    {
        return subQuestionViews[currentIndex];
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionEvent event)
    {
        LogUtil.d("onEventMainThread", "onEventMainThread");
        // Events are handled only when their data is a QStateEntity whose parentId equals this
        // question's guid; events for other questions are ignored.
        if(event.data instanceof QStateEntity && ((QStateEntity) event.data).parentId.equals(parentGuid))
        {
            switch(event.action)
            {
                case QUESTION_NEXT:     // 切换到下一小题，已是最后一小题时通知上层切换
                    // With 4 sub-questions and currentIndex 3, 3 < 3 is false, so the event is
                    // passed up with this question's own state.
                    if(currentIndex < pagerAdapter.getCount() - 1)
                    {
                        selectIndex(currentIndex + 1, false, true);
                    }
                    else
                    {
                        EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, stateEntity));
                    }
                    break;
                case QUESTION_SUBMIT:       // 提交结束
                    // A finished submit is passed up as QUESTION_NEXT for the outer level.
                    EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, stateEntity));
                    break;
                default:
                    break;
            }
        }
    }

    private void selectIndex(int index, boolean fromPage, boolean animation){
        // needPlay compares the raw index before clamping, so a request for 5 with 3 sub-questions
        // while on index 2 still counts as a change and plays audio again.
        boolean needPlay = index != currentIndex;
        // Indices past the end clamp to the last sub-question; negative indices are not clamped.
        if (index >= subQuestionList.size()) {
            index = subQuestionList.size() - 1;
        }
        this.currentIndex = index;
        // When the change came from the pager it is already on this page, so setCurrentItem is
        // skipped.
        if(!fromPage){
            if (animation) {
                subQuestionPager.setCurrentItem(index, true);
            } else {
                subQuestionPager.setCurrentItem(index, false);
            }
        }
        // Posted on every selection, including a reselection of the same index.
        EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_SUB_NEXT_DONE));
        // The slot may still be empty, so it is checked before playing.
        if (needPlay && subQuestionViews != null && subQuestionViews[currentIndex] != null) {
            subQuestionViews[currentIndex].playAudio();
        }
    }

    /**
     * Each page object is the child question view itself.
     */
    class SubQuestionPagerAdapter extends PagerAdapter
    {
        @Override
        public Object instantiateItem(ViewGroup container, int position){
            return createPage(container, position);
        }

        @Override
        public int getCount()
        {
            return subQuestionList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // Pages are the views themselves, so identity is the test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The view is only taken out of the container; it stays in subQuestionViews and
            // createPage adds it again.
            container.removeView((View)object);
        }

        public View createPage(ViewGroup container, int position){
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = QReadingComprehensionView.this.stateEntity.questionSchema;
            // Same isLast rule as in loadQuestion.
            stateEntity.isLast = QReadingComprehensionView.this.stateEntity.isLast && position == getCount() - 1;       // 整张卷子的最后一道题（包含子题）
            stateEntity.parentId = QReadingComprehensionView.this.parentGuid;
            // Existing views are reused; a new one is built only for an empty slot, plays audio if
            // it is the current page, and gets its saved answer if answers have been set.
            if(subQuestionViews[position] == null)
            {
                QuestionView questionView = QuestionHelper.createQuestionView(QReadingComprehensionView.this.context, subQuestionList.get(position), stateEntity);
                subQuestionViews[position] = questionView;
                if(currentIndex == position)
                {
                    questionView.playAudio();
                }
                if(hasUserAnswer){
                    subQuestionViews[position].setUserAnswer2(subQuestionList.get(position).getUserAnswer());
                }
            }
            container.addView(subQuestionViews[position]);
            return subQuestionViews[position];
        }
    }
}
