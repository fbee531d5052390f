/*
 * Shows an arrow-style fill-in-the-blank question. It renders the trunk as plain text or as HTML
 * in a web view, with an optional image and audio. It then builds one QGapFillingItemView per
 * arrow entry and gives each one its correct answers from the comma-separated answer string. Every
 * item reports edits through one shared CheckQuestionListener, which enables the next button once
 * all blanks are filled. setQuestion has to run before the other calls, because loadQuestion fills
 * questionDetail, answerParts and itemViews, which they read. Saved answers come in as JSON
 * through setUserAnswer2 and go back out through getUserAnswerString.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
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
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader2;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

/**
 * 箭头型填空题
 */
public class QGapFillingView extends QuestionView {

    @ViewInject(R.id.tv_trunk_content)
    private TextView trunkText;
    @ViewInject(R.id.sdv_trunk_image)
    private SimpleDraweeView trunkImage;
    @ViewInject(R.id.btn_next)
    private Button nextButton;
    @ViewInject(R.id.ll_arrows)
    private LinearLayout arrowsLayout;

    /**
     * Current display schema; it is given to every item view and to bindButton, and checkListener
     * reads it to decide whether to touch the next button.
     */
    private QStateEntity stateEntity;

    /**
     * Filled by addArrowItems in arrow order; index i here matches child i + 1 of userAnswerView.
     */
    private ArrayList<QGapFillingItemView> itemViews = new ArrayList<>();

    private QDetailEntity questionDetail;

    private QInfoEntity questionInfo;

    /**
     * One instance is shared by all item views, so any item's change re-checks every item.
     */
    private QGapFillingView.CheckQuestionListener checkListener;

    /**
     * 是否可以提交答案
     */
    private boolean canSubmit;

    /**
     * 根据题意写的答案数组
     */
    private String[] answerParts;

    /**
     * True only with exactly one arrow group whose answer parts each trim to at most one
     * character; it is passed to every item view.
     */
    private boolean wordFilling = false;

    /**
     * Pairs of blank id (oid) and text. setUserAnswer2 replaces it with parsed JSON, and
     * getUserAnswerString clears and rebuilds it.
     */
    private ArrayList<QUserAnswerEntity.GapFillingAnswer> userAnswers;

    private MediaPlayerController audioPlayer;

    /**
     * Re-created on every playAudio call through initAudio and registered on the shared
     * controller.
     */
    private AudioPlaybackCallbacks.PlaybackListener audioListener;

    /**
     * 题干区音频的动画资源
     */
    private AnimationDrawable audioAnimation;

    public QGapFillingView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public QGapFillingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public QGapFillingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public static QGapFillingView create(Context context) {
        return new QGapFillingView(context);
    }

    /**
     * The layout is attached to this view before ViewUtils.inject runs, because injection looks up
     * the ids inside the inflated children.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.question_gap_filling_view, this, true);
        ViewUtils.inject(this);
    }

    /**
     * State is stored before loadQuestion because the item views and checkListener read
     * stateEntity. bindListeners runs last since bindButton needs the state.
     */
    @Override
    public void setQuestion(QInfoEntity question, QStateEntity state) {
        this.stateEntity = state;
        questionInfo = question;
        loadQuestion();
        bindListeners();
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return questionInfo;
    }

    /**
     * When the arrows container gets focus, the soft keyboard is hidden; onClick requests that
     * focus, so tapping outside a blank closes the keyboard.
     */
    @Override
    public void bindListeners() {
        arrowsLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(arrowsLayout.getWindowToken(), 0);
                }
            }
        });
        arrowsLayout.setOnClickListener(this);

        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(arrowsLayout.getWindowToken(), 0);

        bindButton(nextButton, stateEntity);
        // The button starts disabled and is only enabled by checkListener or setUserAnswer2.
        nextButton.setEnabled(false);
    }

    @Override
    public void loadQuestion() {
        questionDetail = questionInfo.getQuestionDetail();
        userAnswers = new ArrayList<>();

        checkListener = new CheckQuestionListener() {
            @Override
            public void onCheckChanged() {
                // canSubmit stays true only if every item reports isAllFilled; with no items it
                // stays true.
                canSubmit = true;
                for (int i = 0; i < itemViews.size(); i++) {
                    if (!itemViews.get(i).isAllFilled()) {
                        canSubmit = false;
                        break;
                    }
                }
                // In the show-result schema the button's enabled state is left as it was.
                if(!stateEntity.questionSchema.equals(QSchema.Schema_Show_Result)) {
                    nextButton.setEnabled(canSubmit);
                }
            }
        };

        String answer = questionInfo.answer.trim();
        // Only the whole string is trimmed, so "a, b" gives "a" and " b"; parts reach
        // setStandardAnswer untrimmed.
        answerParts = answer.split(",");

        // 判断arrows的个数, 如果只有一组箭头, 且所有答案都是一个字符长
        if (questionDetail.arrows != null && questionDetail.arrows.size() == 1) {
            wordFilling = true;
            for (int i = 0; i < answerParts.length; i++) {
                if (answerParts[i].trim().length() > 1) {
                    wordFilling = false;
                    break;
                }
            }
        }

        // The trunk goes first so that any web view added by bindTrunk sits above the arrow items
        // in arrowsLayout.
        bindTrunk();
        addArrowItems();
    }

    @SuppressWarnings("deprecation")
    private void bindTrunk() {
        // An empty img_url hides the image view; otherwise the image is loaded from the URI built
        // by ImageLoader2.
        if(questionDetail.trunk.img_url.isEmpty()) {
            trunkImage.setVisibility(GONE);
        } else {
            ImageLoader2.loadImage(trunkImage, ImageLoader2.getImageUri(questionDetail.trunk.img_url));
        }

        if (questionDetail.trunk.isHtmlText()) {
            // 正文为html格式, 用webView显示
            if(!questionDetail.trunk.audio_url.isEmpty()) {
                trunkText.setText("播放音频");
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) trunkText.getLayoutParams();
                params.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 8.0F));
            } else {
                trunkText.setVisibility(GONE);
            }

            MaxHeightWebView webView = new MaxHeightWebView(getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 40.0F));
            // The web view height is capped at screen height minus 200dp, so the arrow items below
            // it stay reachable.
            webView.setMaxHeight(DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200.0F));
            webView.setLayoutParams(params);
            arrowsLayout.addView(webView);

            webView.loadDataWithBaseURL(null, questionDetail.trunk.content, "text/html", "UTF-8", null);
            webView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        } else { // 正常的文字格式
            trunkText.setText(questionDetail.trunk.content);
        }

        // 这个trunk_text 是否还有音频
        if (questionDetail.trunk.audio_url.isEmpty()) {
            audioAnimation = null;
            trunkText.setCompoundDrawables(null, null, null, null);
        } else {
            StateListDrawable drawable = (StateListDrawable) getResources().getDrawable(R.drawable.horn_medium_selector);
            // The selector's current drawable is cast to AnimationDrawable, so the horn selector's
            // default state must be an animation.
            audioAnimation = (AnimationDrawable) drawable.getCurrent();
            // Bounds must be set explicitly because setCompoundDrawables draws with the drawable's
            // own bounds; here that is a 42dp square.
            drawable.setBounds(0, 0, DisplayUtils.dp2px(getContext(), 42.0F), DisplayUtils.dp2px(getContext(), 42.0F));
            trunkText.setCompoundDrawables(drawable, null, null, null);
            trunkText.setOnClickListener(this);
            drawable.setState(new int[]{android.R.attr.state_selected});
            drawable.setState(new int[]{});
        }
    }

    private void initAudio() {
        // The controller is a shared instance, so setting the listener here replaces whatever
        // listener was registered before.
        audioPlayer = MediaPlayerController.getInstance();
        audioListener = new AudioPlaybackCallbacks.PlaybackListener() {
            @Override
            public void onStart() {
                if (audioAnimation != null) {
                    audioAnimation.start();
                }
            }

            @Override
            public void onPause() {

            }

            // Stop and complete both stop the horn animation and reset it to its first frame;
            // pause leaves it unchanged.
            @Override
            public void onStop() {
                if (audioAnimation != null) {
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                }
            }

            @Override
            public void onComplete() {
                if (audioAnimation != null) {
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                }
            }
        };
        audioPlayer.setPlaybackListener(audioListener);
    }

    public void addArrowItems() {
        // With no arrows, no items are created, checkListener never fires and the next button
        // stays disabled.
        if (questionDetail.arrows == null || questionDetail.arrows.size() == 0) {
            return;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 10.0F);

        for (int i = 0; i < questionDetail.arrows.size(); i++) {
            QGapFillingItemView item = new QGapFillingItemView(getContext());

            item.setIsWordFilling(wordFilling);
            // Every item shares this one params object, which has a 10dp bottom margin.
            item.setLayoutParams(layoutParams);
            item.setQuestionText(questionDetail.arrows.get(i).text.trim());
            item.setCheckQuestion(checkListener);
            item.setQStateEntity(stateEntity);
            itemViews.add(item);

            // Correct answers are set before the item is added to the layout.
            setRightAnswers(item);

            arrowsLayout.addView(item);
        }
    }

    /**
     * Blank ids are 1-based positions into answerParts, so blank 3 gets answerParts[2]. An id
     * larger than answerParts.length throws ArrayIndexOutOfBoundsException.
     */
    private void setRightAnswers(QGapFillingItemView item) {
        List<Integer> blankList = item.getBlankIds();

        for (int i = 0; i < blankList.size(); i++) {
            int blankIndex = blankList.get(i);

            // 设置每个括号中的正确答案
            item.setStandardAnswer(blankIndex, answerParts[blankIndex - 1]);
        }
    }

    /**
     * Scans every saved answer for this item and applies only those whose oid belongs to the item;
     * an item with no blanks gets nothing.
     */
    private void setUserAnswers(QGapFillingItemView item){
        List<Integer> blankList = item.getBlankIds();
        for (int i = 0; i < userAnswers.size(); i++) {
            if (blankList.size() > 0){
                QUserAnswerEntity.GapFillingAnswer userAnswer = userAnswers.get(i);
                if (blankList.contains(userAnswer.oid)) {
                    item.setUserAnswer(userAnswer.oid,userAnswer.input_text);
                }
            }
        }
    }

    @Override
    public void setUserAnswer2(QUserAnswerEntity questionUserAnswer) {
        // A null entity leaves canSubmit, the answers and the button unchanged.
        if (questionUserAnswer != null) {
            canSubmit = questionUserAnswer.can_submit;
        }

        if (questionUserAnswer != null && !DisplayUtils.isEmpty(questionUserAnswer.answer)) {
            Type listType = new TypeToken<ArrayList<QUserAnswerEntity.GapFillingAnswer>>() {}.getType();
            // If parsing fails, the stack trace is printed and userAnswers keeps its previous
            // list, which is empty after loadQuestion, yet the items still redraw.
            try {
                userAnswers = Response2.getGson().fromJson(questionUserAnswer.answer.toString(), listType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < itemViews.size(); i++) {
                setUserAnswers(itemViews.get(i));
                itemViews.get(i).showUserAnswers();
            }
        }
        if(questionUserAnswer != null) {
            nextButton.setEnabled(questionUserAnswer.can_submit);
        }
    }

    /**
     * Switches each item to display its standard answers.
     */
    @Override
    public void release() {
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).showStandardAnswers();
        }
    }

    @Override
    public int getDegree() {
        return questionInfo.degree_value;
    }

    @Override
    public boolean isCanSubmit() {
        return canSubmit;
    }

    @Override
    public boolean isAnswerCorrect() {
        // Returns true only if every item is fully correct; with no items it returns true.
        for (int i = 0; i < itemViews.size(); i++) {
            if (!itemViews.get(i).isAllCorrect()) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String getUserAnswerString() {
        // Rebuilt from the item views, so the output follows item order and then each item's map
        // insertion order.
        userAnswers.clear();

        for (int i = 0; i < itemViews.size(); i++) {
            LinkedHashMap<Integer, String> itemUserAnswers = itemViews.get(i).getUserAnswer();
            Set<Integer> blankIds = itemUserAnswers.keySet();
            for (Integer id : blankIds) {
                QUserAnswerEntity.GapFillingAnswer answer = new QUserAnswerEntity.GapFillingAnswer();
                answer.oid = id;
                //判空并替换(可能包含空格，回车和制表符)为一个空格
                if (TextUtils.isEmpty(itemUserAnswers.get(id))){
                    answer.input_text = " ";
                }else {
                    answer.input_text = itemUserAnswers.get(id).replaceAll("\\s+", " ");
                }
                userAnswers.add(answer);
            }
        }
        // Output is a JSON array of oid and input_text objects, the same shape setUserAnswer2
        // parses.
        return Response2.getGson().toJson(userAnswers);
    }

    /**
     * Built once and cached. Child 0 is the tip, children 1 to n hold one result per item, and the
     * analysis title and text follow.
     */
    private LinearLayout userAnswerView = null;

    @Override
    public View getUserAnswerView() {
        if (userAnswerView == null) {
            userAnswerView = new LinearLayout(getContext());
            userAnswerView.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 8.0F);

            TextView tip = createTextView(layoutParams);
            tip.setTextSize(18);
            tip.setText("正确答案是 ：");
            userAnswerView.addView(tip);

            for (int i = 0; i < itemViews.size(); i++) {
                TextView answer = createTextView(layoutParams);
                userAnswerView.addView(answer);
            }

            TextView tipAnalysis = createTextView(layoutParams);
            tipAnalysis.setText("解析:");
            tipAnalysis.setTextSize(18);
            tipAnalysis.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            userAnswerView.addView(tipAnalysis);

            TextView analysis = createTextView(layoutParams);
            analysis.setText(questionInfo.analysis);
            userAnswerView.addView(analysis);

            // Analysis visibility is decided only on first build, because questionInfo.analysis is
            // read only then.
            if(TextUtils.isEmpty(questionInfo.analysis)) {
                tipAnalysis.setVisibility(GONE);
                analysis.setVisibility(GONE);
            }
        }

        // Refreshed on every call. When all answers are correct, the tip and the per-item results
        // are hidden; otherwise each item's HTML result string is shown.
        boolean allCorrect = isAnswerCorrect();
        for (int i = 0; i < itemViews.size(); i++) {

            // Offset by one because child 0 is the tip line.
            TextView child = (TextView) userAnswerView.getChildAt(i + 1);
            if (!allCorrect) {
                child.setText(Html.fromHtml(itemViews.get(i).getResultString()));
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(GONE);
            }
        }
        userAnswerView.getChildAt(0).setVisibility(allCorrect ? GONE : VISIBLE);
        return userAnswerView;
    }

    private TextView createTextView(LinearLayout.LayoutParams layoutParams) {
        TextView ret = new TextView(getContext());
        ret.setLayoutParams(layoutParams);
        ret.setTextColor(getResources().getColor(R.color.common_txt_black));
        ret.setTextSize(16);
        return ret;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tapping the trunk text plays audio; tapping the arrows container takes focus, which
        // hides the keyboard through the focus listener.
        switch (v.getId()) {
            case R.id.tv_trunk_content:
                playAudio();
                break;
            case R.id.ll_arrows:
                v.requestFocus();
                break;
            default:
                break;
        }
        // Every click is passed to the analytics tracker, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void playAudio() {
        // Does nothing when the trunk has no audio, because audioAnimation is null in that case.
        if (audioAnimation != null) {
            initAudio();
            audioPlayer.play(questionDetail.trunk.audio_url, null, 1000);
        }
    }

    @Override
    public void updateState(QStateEntity stateEntity) {
        this.stateEntity = stateEntity;
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setQStateEntity(this.stateEntity);
        }
    }

    /**
     * Implemented once in loadQuestion and handed to each item view through setCheckQuestion.
     */
    interface CheckQuestionListener {
        void onCheckChanged();
    }
}
