/*
 * Renders a sentence-ordering question and records the order in which the user picks its pieces.
 * Each arrow entry gets a movable button in the main flow layout and an invisible twin button with
 * the same id. Tapping a button appends its twin to the mirror flow layout and animates the button
 * onto it. Tapping again removes the twin, sends the button back and re-animates the buttons after
 * it. The user's answer is the id list of twins in mirror order, and it is correct when it matches
 * the ids sorted ascending.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.event.QuestionEvent;
import com.pelbelor.qiaokao.aphone.common.entity.question.QArrowEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QDetailEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QSchema;
import com.pelbelor.qiaokao.aphone.common.entity.question.QStateEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QUserAnswerEntity;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.ui.FlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

/**
 * 题目类型: 句子排序
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class QSortView extends QuestionView {
    /**
     * Injected by ViewUtils.inject in setQuestion, so every view field stays null until
     * setQuestion has run; loadQuestion, bindListeners and the other methods need that call first.
     */
    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;
    /**
     * Holds the attached twin buttons in tap order. Its child order is the user's answer, and its
     * child count decides whether submitting is allowed.
     */
    @ViewInject(R.id.fl_mirror)
    private FlowLayout mirrorLayout;
    /**
     * Holds, for each arrow, the button's background view followed by the button, plus the
     * separator lines that setupLineView inserts at index 1.
     */
    @ViewInject(R.id.fl_main)
    private FlowLayout mainLayout;
    @ViewInject(R.id.ll_trunk)
    private LinearLayout trunkLayout;
    @ViewInject(R.id.iv_trunk)
    private SimpleDraweeView trunkImage;
    @ViewInject(R.id.tv_trunk)
    private TextView trunkText;
    @ViewInject(R.id.btn_next)
    private Button nextButton;

    /**
     * Current frame set of the horn selector, or null when the trunk has no audio; playAudio uses
     * null as its guard.
     */
    public AnimationDrawable animationDrawable;
    /**
     * Arrow ids in ascending order joined with commas, e.g. ids 3,1,2 give "1,2,3".
     */
    private String correctAnswer;
    /**
     * Copy of the arrows sorted by id; the answer panel lists its items in this order, so item i
     * lines up with position i of correctAnswer.
     */
    private ArrayList<QArrowEntity> sortedArrows;
    /**
     * Built on the first getUserAnswerView call and reused afterwards; only the item colours
     * change on later calls.
     */
    private View userAnswerView;

    private QInfoEntity questionInfo = null;
    private QDetailEntity questionDetail = null;
    private QStateEntity questionState = null;
    /**
     * 7dp in pixels, set in loadQuestion and used both as each button's margin and in the
     * line-height arithmetic.
     */
    private int itemMargin = 0;
    /**
     * Parallel to mirrorButtons: index i of both lists belongs to the same arrow, and the click
     * listener maps a button to its twin through that index.
     */
    private List<MovableButton> movableButtons = null;
    private List<Button> mirrorButtons = null;
    private AudioPlaybackCallbacks.PlaybackListener audioListener;
    private MediaPlayerController audioPlayer;

    public QSortView(Context context) {
        super(context);
        // Inflation only adds the child views; the annotated fields are bound later by
        // ViewUtils.inject in setQuestion.
        LayoutInflater.from(context).inflate(R.layout.question_sort_view, this, true);
    }

    public QSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.question_sort_view, this, true);
    }

    public QSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.question_sort_view, this, true);
    }

    public static QSortView create(Context context) {
        QSortView root = new QSortView(context);
        return root;
    }

    @Override
    public void setQuestion(QInfoEntity question, QStateEntity questionState) {
        // Must run before bindListeners and loadQuestion, which both dereference the injected
        // views.
        ViewUtils.inject(this);
        this.questionInfo = question;
        this.questionDetail = question.getQuestionDetail();
        this.questionState = questionState;
        bindListeners();
        loadQuestion();
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return questionInfo;
    }

    @Override
    public void loadQuestion() {
        final Context context = getContext();
        // Stays disabled until isCanSubmit finds at least one twin in the mirror layout.
        nextButton.setEnabled(false);
        itemMargin = DisplayUtils.dp2px(context, 7);
        movableButtons = new ArrayList<MovableButton>();
        mirrorButtons = new ArrayList<Button>();

        setupTrunk();
        setupButtonView(context);
        prepareCorrectAnswer();

        // 多次布局完成后移除监听并添加横线
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int layoutCount = 0;

            @Override
            public void onGlobalLayout() {
                if (++layoutCount > 2) {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setupLineView(context);
                }
            }
        });
    }

    @Override
    public void bindListeners() {
        super.bindButton(nextButton, questionState);
    }

    private void setupTrunk() {
        // init trunk image
        if (questionDetail.trunk.img_url.isEmpty()) {
            trunkImage.setVisibility(View.GONE);
        } else {
            ImageLoader2.loadImage(trunkImage, ImageLoader2.getImageUri(questionDetail.trunk.img_url));
        }

        // init trunk text
        if (questionDetail.trunk.isHtmlText()) {
            if (!questionDetail.trunk.audio_url.isEmpty()) {
                trunkText.setText("播放音频");
                ((LinearLayout.LayoutParams) trunkText.getLayoutParams()).setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 8));
            } else {
                trunkText.setVisibility(View.GONE);
            }

            MaxHeightWebView webView = new MaxHeightWebView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DisplayUtils.dp2px(getContext(), 15), 0, DisplayUtils.dp2px(getContext(), 15), DisplayUtils.dp2px(getContext(), 40));
            webView.setLayoutParams(layoutParams);
            // Caps the WebView height at the screen height minus 200dp; for example, a 1920px
            // screen at density 3 gives 1920 - 600 = 1320px.
            webView.setMaxHeight(DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200));
            String html = questionDetail.trunk.content;

            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
            webView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));

            // Inserting at trunkText's index plus one puts the WebView directly below the tap
            // target inside the trunk layout.
            trunkLayout.addView(webView, trunkLayout.indexOfChild(trunkText) + 1);
        } else {
            trunkText.setText(questionDetail.trunk.content);
        }

        // init trunk audio
        if (questionDetail.trunk.audio_url.isEmpty()) {
            animationDrawable = null;
            trunkText.setCompoundDrawables(null, null, null, null);
        } else {
            StateListDrawable loudIcon = (StateListDrawable) getResources().getDrawable(R.drawable.horn_medium_selector);
            // getCurrent returns the drawable for the selector's present state; the cast requires
            // that item to be an AnimationDrawable.
            animationDrawable = (AnimationDrawable) loudIcon.getCurrent();
            loudIcon.setBounds(0, 0, DisplayUtils.dp2px(getContext(), 42),
                    DisplayUtils.dp2px(getContext(), 42));
            trunkText.setCompoundDrawables(loudIcon, null, null, null);
            trunkText.setOnClickListener(this);
            loudIcon.setState(new int[]{android.R.attr.state_selected});
            loudIcon.setState(new int[]{});
        }
    }

    private void setupButtonView(Context context) {
        // With no arrows, no buttons are created and both parallel lists stay empty.
        if (questionDetail.arrows == null || questionDetail.arrows.size() == 0) {
            return;
        }
        // 加载子节点
        for (int i = 0; i < questionDetail.arrows.size(); i++) {
            QArrowEntity arrow = questionDetail.arrows.get(i);

            // Every button gets the same margin on all four sides; setupLineView relies on this
            // when it adds itemMargin twice to the button height.
            MarginLayoutParams margin = new MarginLayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            margin.setMargins(itemMargin, itemMargin, itemMargin, itemMargin);

            MovableButton button = new MovableButton(context);
            button.setTextColor(getResources().getColor(R.color.common_txt_black));
            button.setPadding(DisplayUtils.dp2px(context, 10), 0, DisplayUtils.dp2px(context, 10), 0);
            button.setBackgroundResource(R.drawable.question_sort_item_bg);
            button.setText(arrow.text);
            button.setOnClickListener(itemClickListener);
            // The id and the tag are both the arrow id. getUserAnswerString counts only children
            // whose tag equals their id, and findButtonById searches by id.
            button.setId(arrow.id);
            button.setTag(arrow.id);
            button.setAllCaps(false);
            // Keeps a long sentence piece within one row: screen width minus the left and right
            // margins.
            button.setMaxWidth(DisplayUtils.getScreenWidth(context) - itemMargin * 2);

            // The button's background view is added just before the button in the main layout.
            mainLayout.addView(button.getBtnBackgroundView());
            mainLayout.addView(button, margin);
            movableButtons.add(button);

            // The twin copies the text, id and tag but stays invisible and detached. It joins
            // mirrorLayout only on a tap, using the button's layout params so it takes a slot of
            // the same size.
            Button mirror = new Button(context);
            button.setPadding(DisplayUtils.dp2px(context, 10), 0, DisplayUtils.dp2px(context, 10), 0);
            mirror.setText(arrow.text);
            mirror.setAllCaps(false);
            mirror.setVisibility(View.INVISIBLE);
            mirror.setId(arrow.id);
            mirror.setTag(arrow.id);

            mirrorButtons.add(mirror);

            // In result-display mode the buttons are created with touch movement off, the same
            // rule updateState applies later.
            if (questionState.questionSchema == QSchema.Schema_Show_Result) {
                button.setMovableByTouch(false);
            }
        }
    }

    private void setupLineView(Context context) {
        // 调整镜像流布局顶部
        MarginLayoutParams mirrorLayoutParams = (MarginLayoutParams) mirrorLayout.getLayoutParams();
        // Moves the mirror layout down by the trunk height, so its rows start where the button
        // rows of the main layout start.
        mirrorLayoutParams.topMargin = trunkLayout.getMeasuredHeight();

        // 计算所需要行数
        int mainRealHeight = movableButtons.get(movableButtons.size() - 1).getBottom() + itemMargin - trunkLayout.getMeasuredHeight();
        int lineHeight = movableButtons.get(0).getMeasuredHeight() + itemMargin * 2;
        int lineCount = mainRealHeight / lineHeight;

        // Rounds up only when the leftover exceeds half a line; in the example 21 is not above 81,
        // so lineCount stays 3 and becomes 5 after the +2 below.
        if (mainRealHeight % lineHeight > lineHeight / 2) {
            lineCount++;
        }

        // 创建行
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 0.5f));
        params.setMargins(0, lineHeight, 0, 0);
        lineCount += 2;
        for (int i = 0; i < lineCount; i++) {
            View v = new View(context);
            // 0.5dp的高 + 颜色
            v.setBackgroundColor(getResources().getColor(R.color.question_gray_line));
            // Index 1 places each new line after the first child and ahead of the lines inserted
            // before it.
            mainLayout.addView(v, 1, params);
        }

        // 保存按钮当前位置
        for (final MovableButton button : movableButtons) {
            button.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    button.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    button.saveOriginalBounds();
                }
            });
        }
    }

    /**
     * Each playAudio call creates a new listener and registers it on the shared
     * MediaPlayerController instance. The horn animation starts on playback start and rewinds to
     * frame 0 on completion or stop.
     */
    private void setupAudioListener() {
        audioPlayer = MediaPlayerController.getInstance();
        audioListener = new AudioPlaybackCallbacks.PlaybackListener() {

            @Override
            public void onComplete() {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }

            @Override
            public void onStart() {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    animationDrawable.selectDrawable(0);
                }
            }
        };
        audioPlayer.setPlaybackListener(audioListener);
    }

    private void prepareCorrectAnswer() {
        // Orders arrows by ascending id; the expected sentence order is taken to be that id order.
        Comparator comparator = new Comparator<QArrowEntity>() {
            @Override
            public int compare(QArrowEntity item1, QArrowEntity item2) {
                if (item1.id > item2.id) {
                    return 1;
                }
                return -1;
            }
        };

        // Sorting a copy keeps questionDetail.arrows in its display order, which the buttons were
        // built from.
        sortedArrows = new ArrayList<QArrowEntity>(questionDetail.arrows);
        Collections.sort(sortedArrows, comparator);

        Integer[] sortedIds = new Integer[sortedArrows.size()];
        for (int i = 0; i < sortedArrows.size(); i++) {
            sortedIds[i] = sortedArrows.get(i).id;
        }
        correctAnswer = joinArray(sortedIds);
    }

    /**
     * Joins with commas and no trailing comma, e.g. [1,2,3] gives "1,2,3"; a null or empty array
     * gives "".
     */
    private String joinArray(Object[] array) {
        StringBuffer sb = new StringBuffer();
        sb.append("");
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; i++) {
                sb.append(array[i].toString());
                if (i != array.length - 1)
                    sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Same joining as joinArray but uses String.valueOf, e.g. list [2,1] gives "2,1", and a null
     * element becomes "null".
     */
    private String joinList(List array) {
        StringBuffer sb = new StringBuffer();
        sb.append("");
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                sb.append(String.valueOf(array.get(i)));
                if (i != array.size() - 1)
                    sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Reads a JSON integer array such as "[2,1]". Input that DisplayUtils.isEmpty rejects, and any
     * parse exception (printed), both yield an empty list.
     */
    private List parseAnswerList(String answer) {
        if (DisplayUtils.isEmpty(answer)) {
            return new ArrayList<Object>();
        }
        try {
            Type type = new TypeToken<List<Integer>>() {
            }.getType();
            return Response2.getGson().fromJson(answer, type);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<Object>();
    }

    /**
     * Besides returning the result, this enables the next button whenever at least one twin has
     * been attached.
     */
    @Override
    public boolean isCanSubmit() {
        if (mirrorLayout.getChildCount() > 0) {
            nextButton.setEnabled(true);
            return true;
        } else {
            nextButton.setEnabled(false);
            return false;
        }
    }

    @Override
    public String getUserAnswerString() {
        // Walks the mirror children in order. It skips non-buttons, id 0, and any tag that is not
        // equal to the id, then serialises the ids, e.g. "[2,1,3]".
        List<Integer> userAnswer = new ArrayList<Integer>();

        for (int i = 0; i < mirrorLayout.getChildCount(); i++) {
            View v = mirrorLayout.getChildAt(i);
            if (!(v instanceof Button) || v.getId() == 0) {
                continue;
            }
            if (v.getTag() == null ||
                    !v.getTag().equals(v.getId())) {
                continue;
            }
            userAnswer.add(v.getId());
        }
        return Response2.getGson().toJson(userAnswer);
    }

    @Override
    public boolean isAnswerCorrect() {
        String userAnswerStr = getUserAnswerString();
        Type type = new TypeToken<List<Integer>>() {
        }.getType();
        List<Integer> userAnswer = Response2.getGson().fromJson(userAnswerStr, type);
        // Example: user "[1,2,3]" joins to "1,2,3" and matches correctAnswer, giving true; a
        // partial "[1,2]" gives false, and an empty list is false before any comparison.
        return userAnswer.size() > 0 && joinList(userAnswer).equals(correctAnswer);
    }

    @Override
    public int getDegree() {
        return questionInfo.degree_value;
    }

    @Override
    public View getUserAnswerView() {
        // When any piece holds more than one space-separated word, the items stack vertically
        // without padding. Otherwise a flow layout is used, and each item gets a trailing space so
        // single words read as a sentence.
        if (userAnswerView == null) {
            boolean needSpace = false;
            for (int i = 0; i < sortedArrows.size(); i++) {
                if (sortedArrows.get(i).text.trim().split(" ").length > 1) {
                    needSpace = true;
                    break;
                }
            }
            ViewGroup container = null;
            final List<TextView> arrows = new ArrayList<TextView>();
            if (needSpace) {
                container = new LinearLayout(getContext());
                ((LinearLayout) container).setOrientation(LinearLayout.VERTICAL);
            } else {
                container = new FlowLayout(getContext());
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.bottomMargin = DisplayUtils.dp2px(getContext(), 8);

            TextView label = new TextView(getContext());
            label.setLayoutParams(params);
            label.setTextSize(15.5f);
            label.setTextColor(getResources().getColor(R.color.common_txt_black));
            label.setText("正确答案是：");
            container.addView(label);

            for (int i = 0; i < sortedArrows.size(); i++) {
                TextView item = new TextView(getContext());
                item.setLayoutParams(params);
                item.setTextSize(15);
                item.setTextColor(getResources().getColor(R.color.common_txt_black));
                item.setText(sortedArrows.get(i).text + (needSpace ? "" : " "));
                arrows.add(item);
                container.addView(item);
            }

            TextView analysisTitle = new TextView(getContext());
            analysisTitle.setLayoutParams(params);
            analysisTitle.setTextColor(getResources().getColor(R.color.common_txt_black));
            analysisTitle.setText("解析:");
            analysisTitle.setTextSize(18);
            analysisTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            container.addView(analysisTitle);

            TextView analysis = new TextView(getContext());
            analysis.setText(questionInfo.analysis);
            analysis.setLayoutParams(params);
            analysis.setTextColor(getResources().getColor(R.color.common_txt_black));
            analysis.setTextSize(15);
            container.addView(analysis);
            if (TextUtils.isEmpty(questionInfo.analysis)) {
                analysis.setVisibility(GONE);
                analysisTitle.setVisibility(GONE);
            }

            // Storing the item views as the tag lets later calls recolour them without rebuilding
            // the panel.
            container.setTag(arrows);
            userAnswerView = container;
        }

        List<TextView> items = (List<TextView>) userAnswerView.getTag();

        // Item i turns black when the user's i-th id equals the correct i-th id, otherwise red,
        // including positions past the end of the user's list; e.g. correct "1,2,3" against user
        // [1,3] gives black, red, red.
        String[] correctArrayId = correctAnswer.split(",");

        String userAnswerString = getUserAnswerString();
        List<Object> userAnswerArray = parseAnswerList(userAnswerString);

        for (int i = 0; i < correctArrayId.length; i++) {
            if(userAnswerArray.size() > 0
                    && i <= userAnswerArray.size() - 1
                    && String.valueOf(userAnswerArray.get(i)).equals(correctArrayId[i]))
                items.get(i).setTextColor(getResources().getColor(R.color.common_txt_black));
            else
                items.get(i).setTextColor(getResources().getColor(R.color.red_xx));
        }
        return userAnswerView;
    }

    /**
     * A first tap attaches the twin at the end of mirrorLayout, then animates the button onto it
     * after 100ms so the twin has been laid out. A second tap detaches the twin, returns the
     * button and re-animates every button whose twin shifted.
     */
    OnClickListener itemClickListener = new OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(final View v) {
            // A view that is not clickable is only tracked and otherwise ignored; the tap itself
            // clears clickability before the move.
            if (!v.isClickable()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            v.setClickable(false);
            // The button's index in movableButtons selects its twin from the parallel list.
            int index = movableButtons.indexOf(v);
            final Button mirror = mirrorButtons.get(index);
            if (mirrorLayout.indexOfChild(mirror) == -1) { // item add -> mirror layout
                mirrorLayout.addView(mirror, v.getLayoutParams());
                mirrorLayout.invalidate();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MovableButton) v).animateToView(mirror);
                    }
                }, 100);

            } else { // item remove mirror layout -> move back -> reset mirrorIndexs
                // Twins after the removed one move up by one position; e.g. twins A,B,C with B
                // removed leave C at index 1, and C's button animates to the new spot.
                final int frontIndex = mirrorLayout.indexOfChild(mirror);
                mirrorLayout.removeView(mirror);
                mirrorLayout.invalidate();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((MovableButton) v).animateToOrigin();
                        for (int i = frontIndex; i < mirrorLayout.getChildCount(); i++) {
                            View newView = mirrorLayout.getChildAt(i);
                            if (newView instanceof Button) {
                                MovableButton button = movableButtons.get(mirrorButtons.indexOf(newView));
                                button.animateToView(newView);
                            }
                        }
                    }
                }, 100);
            }
            // Re-evaluates the next button after the mirror layout has changed.
            isCanSubmit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The trunk text plays the question audio; the next button posts a QUESTION_NEXT event on
        // the default EventBus.
        switch (v.getId()) {
            case R.id.tv_trunk:
                playAudio();
                break;
            case R.id.btn_next:
                EventBus.getDefault().post(new QuestionEvent(QuestionEvent.QuestionAction.QUESTION_NEXT));
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Restores a saved answer, given as a JSON string or a list. Each id is clicked in order with
     * the move animation off, so the twins rebuild the saved sequence. can_submit then overrides
     * the enablement that the clicks set.
     */
    @Override
    public void setUserAnswer2(QUserAnswerEntity answer) {
        if (answer != null && answer.answer != null) {
            List<Object> userDoAnswers = new ArrayList<Object>();
            if (answer.answer instanceof String)
                userDoAnswers = this.parseAnswerList(String.valueOf(answer.answer));
            else if (answer.answer instanceof List<?>)
                userDoAnswers = (List<Object>) answer.answer;
            for (int i = 0; i < userDoAnswers.size(); i++) {
                MovableButton btn = findButtonById(Integer.parseInt(userDoAnswers.get(i).toString()));
                btn.setNeedMoveAnima(false);
                btn.performClick();
            }
        }
        if (answer != null) {
            nextButton.setEnabled(answer.can_submit);
        }
    }

    private MovableButton findButtonById(int id) {
        for (MovableButton v : this.movableButtons) {
            if (v.getId() == id) {
                return v;
            }
        }
        return null;
    }

    /**
     * Only trunks with audio reach playback: the listener is registered first so the horn
     * animation follows the player's callbacks.
     */
    @Override
    public void playAudio() {
        if (animationDrawable != null) {
            setupAudioListener();
            audioPlayer.play(questionDetail.trunk.audio_url, null, 1000);
        }
    }

    /**
     * Re-applies touch movability to every button for the new schema; before loadQuestion has run,
     * the list is null and only the state is stored.
     */
    @Override
    public void updateState(QStateEntity questionState) {
        this.questionState = questionState;
        if (movableButtons != null) {
            for (int i = 0; i < movableButtons.size(); i++) {
                if (this.questionState.questionSchema == QSchema.Schema_Show_Result) {
                    movableButtons.get(i).setMovableByTouch(false);
                } else {
                    movableButtons.get(i).setMovableByTouch(true);
                }
            }
        }
    }

    /**
     * Releases nothing; calling it has no effect on the view or the shared player.
     */
    @Override
    public void release() {
    }
}
