/*
 * Shows a conversation question: a scrollable list of dialogue lines, each with a speaker avatar,
 * English text, an optional Chinese translation and a speaker icon, plus a pager that holds one
 * child question view per sub-question. setQuestion builds everything in a fixed order: the
 * sub-question views and their states, the shared audio player callbacks, the list and its header,
 * the pager, and then the schema mode. Tapping a row plays that line's audio through the shared
 * MediaPlayerController. When a clip finishes, the next row is clicked in code, so the lines play
 * one after another. Result mode numbers the blanks in the dialogue and shows the bottom panel.
 * Answer, degree and submit queries go to the sub-question views. Those views report back through
 * EventBus QuestionEvents whose state carries this question's guid as parentId.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.pelbelor.qiaokao.aphone.common.entity.question.QTargetEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.homework.QuestionHelper;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

public class QConversationView extends QuestionView {
    private static final String TAG = "QConversationView";
    /**
     * Parallel to subQuestionViews: entry i of each list belongs to the same sub-question, and
     * every loop here indexes both with the same i.
     */
    private List<QInfoEntity> subQuestionList = new ArrayList<>();
    private QuestionView[] subQuestionViews = null;
    @ViewInject(R.id.qbv_bottom)
    private QBottomView bottomView;
    @ViewInject(R.id.tv_show_translate)
    private TextView showTranslateView;
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_question_count)
    private TextView questionCountView;
    @ViewInject(R.id.vp_questions)
    private QViewPager viewPager;
    @ViewInject(R.id.tv_continue)
    private TextView continueView;
    @ViewInject(R.id.tv_tip)
    private TextView tipView;
    @ViewInject(R.id.question_title)
    private TextView questionTitleView;
    /**
     * When true, each rebound row shows its Chinese line; it is reset to false on entering result
     * mode.
     */
    private boolean translationShown = false;
    /**
     * Once true, row clicks no longer start audio, rows show numbered blanks, and playAudio goes
     * to the current sub-question view instead of the dialogue.
     */
    private boolean showingResult = false;
    @ViewInject(R.id.lv_conversation)
    private ListView conversationListView;
    private Context context;
    private ConversationAdapter conversationAdapter;
    private ConversationPagerAdapter pagerAdapter;
    private QInfoEntity questionInfo;
    private QDetailEntity questionDetail;
    private QStateEntity stateEntity;
    private String questionGuid;
    /**
     * Index of the pager page and sub-question currently shown; it is clamped in selectSubQuestion
     * so it never exceeds the last index.
     */
    private int currentIndex;
    /**
     * List position of the row whose audio is playing, or -1 for none. List positions are shifted
     * by one because the header sits at position 0, so row p plays targets.get(p - 1).
     */
    private int playingIndex;
    /**
     * Speaker icon of the playing row. The playback listener toggles its visibility, and getView
     * re-points it when the playing row is rebound.
     */
    private ImageView playingHornView;
    private MediaPlayerController mediaPlayer;
    private AudioPlaybackCallbacks.PlaybackListener playerListener;
    private AudioPlaybackCallbacks.DataSourceCallback playerCallback;
    private QUserAnswerEntity userAnswer;
    /**
     * Set by setUserAnswer2. Pages created later read it so they also receive their stored
     * answers.
     */
    private boolean hasAnswered;

    public QConversationView(Context context) {
        super(context);
        initView(context);
    }

    public QConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QConversationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static QConversationView create(Context context) {
        return new QConversationView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        // EventBus throws if this object is already registered, and mediaPlayer is still null
        // until loadQuestion has run. Either exception is swallowed here, and the parent attach
        // still happens.
        try {
            EventBus.getDefault().register(this);
            // Releasing the shared player on attach stops audio left over from a previously shown
            // question.
            mediaPlayer.release();
        } catch (Exception e) {
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        super.onDetachedFromWindow();
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context)
                .inflate(R.layout.question_conversation_view, this, true);
        ViewUtils.inject(this);
    }

    @Override
    public void setQuestion(QInfoEntity info, QStateEntity stateEntity) {
        this.stateEntity = stateEntity;
        questionInfo = info;
        // Listeners are bound before loadQuestion, so the continue button is wired even if result
        // mode is entered right away.
        bindListeners();
        loadQuestion();
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return questionInfo;
    }

    @Override
    public void bindListeners() {
        continueView.setOnClickListener(this);
    }

    @Override
    public void loadQuestion() {
        // Order matters: initSubQuestions sets questionDetail, which the header and adapter read.
        // initAudioCallbacks sets mediaPlayer and playerListener, which row clicks use.
        // applySchemaMode may call showResultMode, which needs both adapters to exist.
        initSubQuestions();
        initAudioCallbacks();
        initConversationList();
        initPager();
        applySchemaMode();
    }

    private void initSubQuestions() {
        questionDetail = questionInfo.getQuestionDetail();
        questionGuid = questionInfo.question_guid;
        subQuestionList = questionInfo.subQuestionList;
        // Every sub-question view is created up front, so createPage only builds a view for a slot
        // that is still null.
        subQuestionViews = new QuestionView[subQuestionList.size()];
        for (int i = 0; i < subQuestionList.size(); i++) {
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = this.stateEntity.questionSchema;
            // Only the final sub-question is marked last, and only when this whole question is
            // itself the last one. For example, with 3 sub-questions inside a last question,
            // indexes 0, 1, 2 get false, false, true.
            stateEntity.isLast = this.stateEntity.isLast && i == subQuestionList.size() - 1;
            stateEntity.parentId = questionGuid;

            QuestionView questionView = QuestionHelper.createQuestionView(context, subQuestionList.get(i), stateEntity);
            subQuestionViews[i] = questionView;
        }
        playerCallback = new AudioPlaybackCallbacks.DataSourceCallback() {
            @Override
            public void finishCallback() {
                // Rows run from 1 to getCount() because of the header. While the finished row is
                // below the last one, scroll to the next row and click it; after the last row
                // (playingIndex == count), playback ends with -1.
                if (playingIndex < conversationAdapter.getCount()) {
                    LogUtil.log(TAG, "playNext");
                    conversationListView.smoothScrollToPosition(playingIndex + 1);
                    // The 500 ms delay gives the smooth scroll time to bring the next row on
                    // screen. getChildAt takes an index relative to the first visible position, so
                    // an off-screen row yields null, and the click handler then plays the row
                    // without a speaker icon.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            conversationListView.performItemClick(
                                    conversationListView
                                            .getChildAt(playingIndex + 1 - conversationListView.getFirstVisiblePosition()),
                                    playingIndex + 1,
                                    conversationAdapter.getItemId(playingIndex + 1));
                        }
                    }, 500);
                } else {
                    playingIndex = -1;
                }
            }
        };
    }

    private void initConversationList() {
        initHeader();
        conversationAdapter = new ConversationAdapter();
        conversationListView.setAdapter(conversationAdapter);
        conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the playing row again stops it. Any other row restarts the shared
                // player on that row, unless it is the header or result mode is active.
                if (position == playingIndex) {// stop it
                    LogUtil.log(TAG, "stop" + playingIndex + position);
                    mediaPlayer.stop();
                    playingIndex = -1;
                } else {// play
                    LogUtil.log(TAG, "playItem" + playingIndex + position);
                    if (position != 0 && !showingResult) {
                        mediaPlayer.stop();
                        playingHornView = view == null ? null : ((TargetViewHolder) view.getTag()).hornButton;
                        playingIndex = position;
                        mediaPlayer.setPlaybackListener(playerListener);
                        // Maps list position to target index by subtracting the header row. The
                        // 1000 passed to the shared player is a value whose meaning this class
                        // does not show.
                        mediaPlayer.play(questionDetail.targets.get(position - 1).audio_url, playerCallback, 1000);
                        if (playingHornView != null) {
                            playingHornView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    private void initAudioCallbacks() {
        // The controller is a shared singleton, so this view re-attaches its own listener before
        // each play rather than relying on one set earlier.
        mediaPlayer = MediaPlayerController.getInstance();
        playerListener = new AudioPlaybackCallbacks.PlaybackListener() {
            @Override
            public void onPause() {
                // Pause and stop hide the speaker icon, and start shows it. Completion is left to
                // playerCallback, which moves on to the next row.
                if (playingHornView != null) {
                    playingHornView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onStart() {
                if (playingHornView != null) {
                    playingHornView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onStop() {
                if (playingHornView != null) {
                    playingHornView.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onComplete() {

            }
        };
    }

    private void initPager() {
        pagerAdapter = new ConversationPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The counter shows the current number highlighted, followed by "/N". It starts at 1 and
        // onPageSelected rewrites it.
        questionCountView.setText(Html.fromHtml("<font color='#FF6C00'><big>1</big></font>/" + subQuestionList.size()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                questionCountView.setText(Html.fromHtml(
                        "<font color='#FF6C00'><big>" + (position + 1) + "</big></font>/" + subQuestionList.size()));
                // Changing page stops whatever the shared player is playing, whether a dialogue
                // line or the previous sub-question's audio.
                MediaPlayerController.getInstance().stop();
                // isPaged is true because the pager already moved, so selectSubQuestion must not
                // call setCurrentItem again.
                selectSubQuestion(position, true, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initHeader() {
        // The header becomes list position 0 and pushes every dialogue row down by one. Injecting
        // into the header binds questionTitleView and showTranslateView, which live in this
        // layout.
        View header = LayoutInflater.from(context).inflate(R.layout.question_reading_header, conversationListView, false);
        ViewUtils.inject(this, header);
        // HTML trunks replace the text title with a web view. Its height is capped at the screen
        // height minus 200 dp so the dialogue below stays reachable, and it keeps a 40 dp bottom
        // margin.
        if (questionDetail.trunk.isHtmlText()) {
            LinearLayout layout = (LinearLayout) header;
            layout.removeView(questionTitleView);
            MaxHeightWebView webView = new MaxHeightWebView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 40.0F));
            webView.setMaxHeight(DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200.0F));
            webView.setLayoutParams(layoutParams);
            layout.addView(webView);
            webView.loadDataWithBaseURL(null, questionDetail.trunk.content, "text/html", "UTF-8", null);
            webView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        } else {
            questionTitleView.setText(questionDetail.trunk.content);
        }
        // Called before setAdapter in initConversationList, which older platform versions require
        // when adding list headers.
        conversationListView.addHeaderView(header);
        showTranslateView.setOnClickListener(this);
    }

    private void applySchemaMode() {
        // setCanScroll is true only for the result and exam schemas. Result schema also switches
        // the view into result mode at once.
        if (stateEntity.questionSchema == QSchema.Schema_Show_Result) {
            showResultMode();
            viewPager.setCanScroll(true);
        } else if (stateEntity.questionSchema == QSchema.Schema_Exam) {
            viewPager.setCanScroll(true);
        } else {
            viewPager.setCanScroll(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_translate:
                // Flips the flag and rebinds every row, because getView reads translationShown to
                // show or hide the Chinese line.
                translationShown = !translationShown;
                showTranslateView.setText(translationShown ? "隐藏译文" : "显示译文");
                conversationAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_continue:
                showResultMode();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showResultMode() {
        // Hides the continue and translate controls, drops the translation, and rebinds rows so
        // blanks show as numbered underlines.
        continueView.setVisibility(GONE);
        showTranslateView.setVisibility(GONE);
        translationShown = false;
        conversationAdapter.notifyDataSetChanged();
        if (playingIndex != -1) {
            mediaPlayer.stop();
        }
        // Set after the rebind above, which still sees the old value. selectSubQuestion below then
        // shows the current page in result mode.
        showingResult = true;
        ((RelativeLayout.LayoutParams) conversationListView.getLayoutParams())
                .addRule(RelativeLayout.ABOVE, R.id.qbv_bottom);
        bottomView.setVisibility(VISIBLE);
        // Integer math divides before multiplying. For example, 1920 / 5 * 3 gives 384 * 3 = 1152.
        bottomView.setHeightDp(DisplayUtils.getScreenHeight(context) / 5 * 3);
        selectSubQuestion(viewPager.getCurrentItem(), true, false);
    }

    @Override
    public void setExtraText(String extraText) {
        // extraText is compared against sub-question guids. Nothing happens for an empty value or
        // a question without sub-questions.
        if (questionInfo.subQuestionList == null
                || questionInfo.subQuestionList.size() <= 0
                || TextUtils.isEmpty(extraText)) {
            return;
        }
        showResultMode();
        for (int i = 0; i < questionInfo.subQuestionList.size(); i++) {
            if (questionInfo.subQuestionList.get(i).question_guid.equals(extraText)) {
                // Result mode is entered first, then the pager jumps without animation to the
                // sub-question whose guid matches. If no guid matches, it stays on the current
                // page.
                selectSubQuestion(i, false, false);
                return;
            }
        }
    }

    @Override
    public int getDegree() {
        // Degree and correctness come only from the sub-question on screen, not from all of them.
        return subQuestionViews[currentIndex].getDegree();
    }

    @Override
    public boolean isCanSubmit() {
        // Submittable only when every sub-question view exists and is submittable. An empty array
        // returns true.
        for (QuestionView view : subQuestionViews) {
            if (view == null || !view.isCanSubmit())
                return false;
        }
        return true;
    }

    @Override
    public boolean isAnswerCorrect() {
        return subQuestionViews[currentIndex].isAnswerCorrect();
    }

    @Override
    public void playAudio() {
        if (!showingResult) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clicks list child 1, which is the first dialogue row only while the header
                    // is the first visible child, after a 500 ms delay so the list has laid out.
                    conversationListView
                            .performItemClick(conversationListView.getChildAt(1),
                                    1,
                                    conversationAdapter.getItemId(1));

                }
            }, 500);
        } else {
            subQuestionViews[currentIndex].playAudio();
        }
    }

    @Override
    public String getUserAnswerString() {
        // Side effect: copies each sub-view's answer, submittable flag, degree and correctness (1
        // or 0) into that sub-question's answer entity. Only the current sub-question's string is
        // returned.
        for (int i = 0; i < subQuestionViews.length; i++) {
            QUserAnswerEntity answerEntity = subQuestionList.get(i).getUserAnswer();
            answerEntity.answer = subQuestionViews[i].getUserAnswerString();
            answerEntity.can_submit = subQuestionViews[i].isCanSubmit();
            answerEntity.degree = subQuestionViews[i].getDegree();
            answerEntity.if_right = subQuestionViews[i].isAnswerCorrect() ? 1 : 0;
            subQuestionList.get(i).setUserAnswer(answerEntity);
        }
        return subQuestionViews[currentIndex].getUserAnswerString();
    }

    @Override
    public View getUserAnswerView() {
        return subQuestionViews[currentIndex].getUserAnswerView();
    }

    @Override
    public void setUserAnswer2(QUserAnswerEntity userAnswer) {
        // The given entity is stored, but each sub-view receives the answer entity held by its own
        // sub-question entry.
        this.userAnswer = userAnswer;
        hasAnswered = true;
        for (int i = 0; i < subQuestionViews.length; i++) {
            if (subQuestionViews[i] != null) {
                subQuestionViews[i].setUserAnswer2(subQuestionList.get(i).getUserAnswer());
            }

        }
        // Re-entering result mode rebinds the rows and reselects the current page now that answers
        // are set.
        if (showingResult) {
            showResultMode();
        }

    }

    @Override
    public void updateState(QStateEntity stateEntity) {
        this.stateEntity = stateEntity;
        // Rebuilds each child's state with the same rules as initSubQuestions, then reapplies the
        // schema, which may switch on result mode.
        for (int i = 0; i < subQuestionViews.length; i++) {
            if (subQuestionViews[i] != null) {
                QStateEntity newStateEntity = new QStateEntity();
                newStateEntity.questionSchema = this.stateEntity.questionSchema;
                newStateEntity.isLast = this.stateEntity.isLast && i == subQuestionViews.length - 1;
                newStateEntity.parentId = questionGuid;

                subQuestionViews[i].updateState(newStateEntity);
            }

        }
        applySchemaMode();
    }

    @Override
    public QuestionView getCurrentSubQuestionView() {
        return subQuestionViews[currentIndex];
    }

    @Override
    public void release() {

    }

    /**
     * Counts the "||text||" blank markers in all targets before targetIndex. For example, if
     * target 0 has two markers and target 1 has one, countBlanksBefore(2) returns 3. The regex
     * needs at least one non-pipe character between the double pipes.
     */
    public int countBlanksBefore(int targetIndex) {
        String regex = "[|]{2}[^|]+[|]{2}";
        Pattern pattern = Pattern.compile(regex);
        int totalCount = 0;
        for (int i = 0; i < targetIndex; i++) {
            Matcher matcher = pattern.matcher(questionDetail.targets.get(i).english_text);
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            totalCount += count;
        }
        return totalCount;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(QuestionEvent event) {
        LogUtil.log("onEventMainThread", "onEventMainThread");
        // Only events whose state has this question's guid as parentId are handled, which is the
        // parentId every child state built here carries.
        if (event.data instanceof QStateEntity
                && ((QStateEntity) event.data).parentId.equals(questionGuid)) {
            switch (event.action) {
                case QUESTION_NEXT:
                    // QUESTION_NEXT from a child moves to the next page. After the last page it is
                    // posted again with this question's own state, so the enclosing container
                    // advances instead.
                    if (currentIndex < pagerAdapter.getCount() - 1) {
                        selectSubQuestion(currentIndex + 1, false, true);
                    } else {
                        EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, stateEntity));
                    }
                    break;
                case QUESTION_SUBMIT:
                    // A child's submit is turned into a move to the next question for the
                    // container.
                    EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT, stateEntity));
                    break;

            }
        }
    }

    /**
     * 选择子题
     *
     * @param index      题号
     * @param isPaged    是否已经换页
     * @param noSmooth   是否平滑切换
     */
    private void selectSubQuestion(int index, boolean isPaged, boolean noSmooth) {
        // isChanged is computed before clamping, so an index past the end still counts as a change
        // even when it is clamped to the current page.
        boolean isChanged = index != currentIndex;

        currentIndex = (index >= subQuestionList.size()) ? subQuestionList.size() - 1 : index;

        if (!isPaged) {
            if (noSmooth) {
                // When noSmooth is true, the pager animates to the page; when false, it jumps.
                viewPager.setCurrentItem(currentIndex, true);
            } else {
                viewPager.setCurrentItem(currentIndex, false);
            }
        }

        if (isChanged) {
            // The newly selected sub-question starts its own audio, but only on a real page
            // change.
            if (subQuestionViews != null && subQuestionViews[currentIndex] != null) {
                subQuestionViews[currentIndex].playAudio();
            }
        }

        // Posted on every call, even when the page did not change.
        EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_SUB_NEXT_DONE));

    }

    /**
     * Holds the views of one row. Both the left and right row layouts must contain these ids,
     * because one holder type is injected into either.
     */
    class TargetViewHolder {
        @ViewInject(R.id.sv_user_icon)
        public SimpleDraweeView avatarView;

        @ViewInject(R.id.ib_horn)
        public ImageButton hornButton;

        @ViewInject(R.id.tv_english)
        public TextView englishView;

        @ViewInject(R.id.tv_name)
        public TextView nameView;

        @ViewInject(R.id.tv_chinese)
        public TextView chineseView;
    }

    /**
     * Rows map one-to-one onto questionDetail.targets. The header is added by the ListView, not by
     * this adapter, so its positions start at 0 with no offset.
     */
    public class ConversationAdapter extends BaseAdapter {
        /**
         * 记录最后一个当事人头像id，方便做item左右区分
         */
        private int lastAvatarId;
        private final int leftType = 0;
        private final int rightType = 1;
        private int viewType = 0;

        @Override
        public int getCount() {
            if (questionDetail.targets == null) return 0;
            return questionDetail.targets.size();
        }

        @Override
        public int getViewTypeCount() {
            // Two types let the ListView recycle left rows only into left rows and right rows only
            // into right rows, so getView never reuses a view of the wrong side.
            return 2;
        }

        /**
         * The side flips only when the speaker (avatar_id) changes from the previous row. For
         * example, avatars A, A, B, A give left, left, right, left. The side is worked out from
         * row 0 on each call, so the order in which positions are requested does not matter.
         */
        @Override
        public int getItemViewType(int position) {
            int type = leftType;
            for (int i = 1; i <= position; i++) {
                if (questionDetail.targets.get(i - 1).avatar_id != questionDetail.targets.get(i).avatar_id) {
                    type = (type + 1) % 2;
                }
            }
            return type;
        }

        @Override
        public Object getItem(int position) {
            // Items are just their positions; getView reads the target straight from
            // questionDetail.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getItemViewType is called again here to pick the row layout.
            final int viewType = getItemViewType(position);
            // A fresh holder is only used when inflating. A recycled row uses the holder stored in
            // its tag.
            TargetViewHolder holder = new TargetViewHolder();
            if (viewType == leftType) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.question_reading_left_item, parent, false);
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (TargetViewHolder) convertView.getTag();
                }
            } else if (viewType == rightType) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.question_reading_right_item, parent, false);
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (TargetViewHolder) convertView.getTag();
                }
            }
            QTargetEntity targetEntity = questionDetail.targets.get(position);
            holder.avatarView.setImageURI(ImageLoader2.getImageUri(targetEntity.avatar_url));

            // Outside result mode, the "||" markers are stripped so blanks read as plain words.
            String english = targetEntity.english_text.replace("||", "");
            holder.englishView.setText(english);

            holder.chineseView.setText(targetEntity.chinese_text);

            holder.nameView.setText(targetEntity.avatar_name);
            if (translationShown) {
                holder.chineseView.setVisibility(View.VISIBLE);
            } else {
                holder.chineseView.setVisibility(GONE);
            }
            // playingIndex counts the header, so this adapter position matches when playingIndex
            // is position + 1. Rebinding the playing row points playingHornView at the new icon.
            if (playingIndex == position + 1) {
                playingHornView = holder.hornButton;
                playingHornView.setVisibility(View.VISIBLE);
            } else {
                holder.hornButton.setVisibility(View.INVISIBLE);
            }

            if (showingResult) {
                // Blank numbers continue across rows. If earlier rows hold three blanks, this
                // row's first blank is shown as 4, the next as 5, and so on.
                int blankCountBefore = countBlanksBefore(position);
                String regex = "[|]{2}[^|]+[|]{2}";
                Pattern pattern = Pattern.compile(regex);
                String targetEnglishText = targetEntity.english_text;
                // Matching runs on the unmodified text while replacements go into a copy, so
                // inserted underline markup never affects later matches.
                Matcher matcher = pattern.matcher(targetEntity.english_text);
                while (matcher.find()) {
                    String target = matcher.group();
                    blankCountBefore++;
                    targetEnglishText = targetEnglishText.replace(target,
                            "<u>&nbsp;&nbsp;&nbsp;&nbsp;" + blankCountBefore + "&nbsp;&nbsp;&nbsp;&nbsp;</u>");
                }
                holder.englishView.setText(Html.fromHtml(targetEnglishText));
            }
            return convertView;
        }
    }

    /**
     * The page object returned for each position is the sub-question view itself, which is why
     * isViewFromObject compares by identity.
     */
    class ConversationPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return subQuestionList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return createPage(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is only detached. It stays in subQuestionViews and is re-added when the
            // page is instantiated again.
            container.removeView((View) object);
        }

        public View createPage(ViewGroup container, int position) {
            QStateEntity stateEntity = new QStateEntity();
            stateEntity.questionSchema = QConversationView.this.stateEntity.questionSchema;
            stateEntity.isLast = QConversationView.this.stateEntity.isLast && position == getCount() - 1;
            stateEntity.parentId = questionGuid;
            // A view is built here only for a slot still null after initSubQuestions. It plays
            // audio if it is the current page, and receives its stored answer if answers were
            // already set.
            if (subQuestionViews[position] == null) {
                QuestionView questionView = QuestionHelper.createQuestionView(context, subQuestionList.get(position), stateEntity);
                subQuestionViews[position] = questionView;
                if (currentIndex == position) {
                    questionView.playAudio();
                }
                if (QConversationView.this.hasAnswered) {
                    subQuestionViews[position].setUserAnswer2(subQuestionList.get(position).getUserAnswer());
                }
            }

            // Pages are reused from subQuestionViews, so the same view instance is added back each
            // time.
            container.addView(subQuestionViews[position]);
            return subQuestionViews[position];
        }


    }
}
