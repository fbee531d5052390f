/*
 * Renders a choice question and records which options the user has picked. setQuestion stores the
 * question info and state, reads the standard answer and selection mode, fills the trunk (text or
 * HTML, image, optional audio), and builds one view per option. Option clicks toggle ids in
 * selectedIds and enable the next button, while setUserAnswer2 restores a saved selection and
 * release selects the standard answer instead. getUserAnswerView builds a result panel that shows
 * the correct options when the answer is wrong, followed by the analysis. Trunk audio goes through
 * the shared MediaPlayerController, and the listener animates the horn icon.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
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

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

public class QChooseView extends QuestionView {
    @ViewInject(R.id.tv_trunk_content)
    private TextView trunkText;

    @ViewInject(R.id.sdv_trunk_image)
    private SimpleDraweeView trunkImage;

    @ViewInject(R.id.btn_next)
    private Button nextButton;

    /**
     * Holds the trunk views followed by the option views; fillArrows keeps its first two children,
     * or three once the HTML web view is inserted after trunkText, and treats every later child as
     * an option.
     */
    @ViewInject(R.id.ll_arrows)
    private LinearLayout arrowsLayout;

    /**
     * One entry per clickable option, in option order, each tagged with its QArrowEntity; for
     * image options it holds the image views themselves, not their row layouts.
     */
    private ArrayList<View> arrowViews = new ArrayList<>();

    // 正确答案
    private String[] answerIds;
    // 题目状态
    private QStateEntity stateEntity;
    // 题目信息
    private QInfoEntity infoEntity;
    // 题型明细
    private QDetailEntity detailEntity;
    // 用户选中的答案
    private List<Integer> selectedIds = new ArrayList<>();
    // 是否多选
    private boolean multiSelect;
    // 音频
    private MediaPlayerController audioPlayer;
    /**
     * Created on the first playback and reused, then registered again on the shared player before
     * each play.
     */
    private AudioPlaybackCallbacks.PlaybackListener audioListener;
    // 题干音频
    public AnimationDrawable trunkAudioDrawable;

    //解析里面的结果
    private TextView correctAnswerText;
    private FlowLayout answerFlowLayout;
    /**
     * Built lazily by initResultView and reused; getUserAnswerView addresses its children by
     * position, so their order matters.
     */
    private LinearLayout resultLayout;


    public QChooseView(Context context) {
        super(context);
        initView(context);
    }

    public QChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static QChooseView create(Context context) {
        return new QChooseView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.question_choose_view, this, true);
        ViewUtils.inject(this);
    }

    /**
     * Must run before the other question methods, since loadQuestion and bindListeners read
     * infoEntity and stateEntity.
     */
    @Override
    public void setQuestion(QInfoEntity questionInfo, QStateEntity stateShow) {
        stateEntity = stateShow;
        infoEntity = questionInfo;
        loadQuestion();
        bindListeners();
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return infoEntity;
    }

    @Override
    public void bindListeners() {
        bindButton(nextButton, stateEntity);
        // The button stays disabled until an option is picked or setUserAnswer2 passes can_submit.
        nextButton.setEnabled(false);
    }

    @Override
    public void loadQuestion() {
        detailEntity = infoEntity.getQuestionDetail();
        String stdAnswer = infoEntity.answer.trim();
        // A standard answer of "2, 5" splits into "2" and " 5"; each part is trimmed where it is
        // compared, not here.
        answerIds = stdAnswer.split(",");
        // Model 5 is the only single-choice model; every other model allows several selections.
        multiSelect = infoEntity.model_id != 5;
        fillTrunk();
        fillArrows();
    }

    private void fillTrunk() {
        if (detailEntity.trunk.img_url.isEmpty()) {
            trunkImage.setVisibility(View.GONE);
        } else {
            ImageLoader2.loadImage(trunkImage, ImageLoader2.getImageUri(detailEntity.trunk.img_url));
        }
        // For HTML trunks, trunkText survives only as a "play audio" label when there is audio.
        // The content goes into a web view inserted right after trunkText, capped at the screen
        // height minus 200dp.
        if (detailEntity.trunk.isHtmlText()) {
            if (!detailEntity.trunk.audio_url.isEmpty()) {
                trunkText.setText("播放音频");
                LinearLayout.LayoutParams trunkLp = (LinearLayout.LayoutParams) trunkText.getLayoutParams();
                trunkLp.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 8));
            } else {
                trunkText.setVisibility(View.GONE);
            }
            MaxHeightWebView trunkWebView = new MaxHeightWebView(getContext());
            LinearLayout.LayoutParams lp_trunk = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp_trunk.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 40));
            trunkWebView.setMaxHeight(DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200));
            trunkWebView.setLayoutParams(lp_trunk);
            trunkWebView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
            arrowsLayout.addView(trunkWebView, arrowsLayout.indexOfChild(trunkText) + 1);
            trunkWebView.loadDataWithBaseURL(null, detailEntity.trunk.content, "text/html", "UTF-8", null);
        } else {
            trunkText.setText(detailEntity.trunk.content);
        }
        // With no audio, trunkAudioDrawable stays null, and playAudio and the listener callbacks
        // then do nothing.
        if (detailEntity.trunk.audio_url.isEmpty()) {
            trunkAudioDrawable = null;
            trunkText.setCompoundDrawables(null, null, null, null);
        } else {
            StateListDrawable hornDrawable = (StateListDrawable) getResources().getDrawable(R.drawable.horn_medium_selector);
            // The animation frame is taken from the selector here so the listener can start and
            // stop it later.
            trunkAudioDrawable = (AnimationDrawable) hornDrawable.getCurrent();
            hornDrawable.setBounds(0, 0, DisplayUtils.dp2px(getContext(),42), DisplayUtils.dp2px(getContext(), 42));
            trunkText.setCompoundDrawables(hornDrawable, null, null, null);
            trunkText.setOnClickListener(this);
            // Setting the selected state and then the empty state leaves the selector on its
            // default-state drawable.
            hornDrawable.setState(new int[]{android.R.attr.state_selected});
            hornDrawable.setState(new int[0]);
        }
    }

    private void registerAudioListener() {
        audioPlayer = MediaPlayerController.getInstance();
        // The listener is built once; the shared player only receives it when this view starts
        // playback.
        if (null == audioListener) {
            audioListener = new AudioPlaybackCallbacks.PlaybackListener() {
                @Override
                public void onStop() {
                    if (null != trunkAudioDrawable) {
                        trunkAudioDrawable.stop();
                        trunkAudioDrawable.selectDrawable(0);
                    }
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onStart() {
                    if (null != trunkAudioDrawable) {
                        trunkAudioDrawable.start();
                    }
                }

                @Override
                public void onComplete() {
                    if (null != trunkAudioDrawable) {
                        trunkAudioDrawable.stop();
                        trunkAudioDrawable.selectDrawable(0);
                    }
                }
            };
        }
        audioPlayer.setPlaybackListener(audioListener);
    }

    private void fillArrows() {
        // Removes the option views of an earlier load, keeping the trunk children at the top.
        if (detailEntity.trunk.isHtmlText()) {
            arrowsLayout.removeViews(3, arrowsLayout.getChildCount() - 3);
        } else {
            arrowsLayout.removeViews(2, arrowsLayout.getChildCount() - 2);
        }
        arrowViews.clear();
        LinearLayout.LayoutParams layoutParams;
        // Image options are laid out two per row. Arrows [imgA, imgB, imgC, textD] give rows (A,B)
        // and (C, empty slot), then a text row for D. An arrow with neither image nor text gets no
        // view.
        for (int i = 0; i < detailEntity.arrows.size(); i++) {
            QArrowEntity currentArrow = detailEntity.arrows.get(i);
            if (!TextUtils.isEmpty(currentArrow.img_url)) {
                LinearLayout imageLayout = (LinearLayout) inflate(getContext(), R.layout.question_choose_image_item, null);
                layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                imageLayout.setLayoutParams(layoutParams);

                SimpleDraweeView itemImage = (SimpleDraweeView) imageLayout.getChildAt(0);
                SimpleDraweeView itemImage2 = (SimpleDraweeView) imageLayout.getChildAt(1);
                itemImage.setImageURI(ImageLoader2.getImageUri(currentArrow.img_url));
                itemImage.setTag(currentArrow);
                itemImage.setOnClickListener(this);
                arrowViews.add(itemImage);
                // When the next arrow also has an image, it fills the second slot and i is
                // advanced so the loop does not visit it again.
                if (i + 1 < detailEntity.arrows.size() && !TextUtils.isEmpty(detailEntity.arrows.get(i + 1).img_url)) {
                    QArrowEntity nextArrow = detailEntity.arrows.get(i + 1);
                    itemImage2.setImageURI(ImageLoader2.getImageUri(nextArrow.img_url));
                    itemImage2.setTag(nextArrow);
                    itemImage2.setOnClickListener(this);
                    i += 1;
                    arrowViews.add(itemImage2);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space in the row.
                    itemImage2.setVisibility(INVISIBLE);
                }
                arrowsLayout.addView(imageLayout);
            } else if (!TextUtils.isEmpty(currentArrow.text)) {
                TextView arrowView = new TextView(getContext());
                LinearLayout.LayoutParams lp_arrow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp_arrow.setMargins(0, DisplayUtils.dp2px(getContext(), 12), 0, DisplayUtils.dp2px(getContext(), 13));
                arrowView.setLayoutParams(lp_arrow);
                arrowView.setMinWidth(DisplayUtils.dp2px(getContext(), 47));
                arrowView.setTextColor(getResources().getColor(R.color.common_txt_black));
                arrowView.setBackgroundResource(R.drawable.question_choose_selector);
                arrowView.setGravity(Gravity.CENTER_VERTICAL);
                arrowView.setPadding(DisplayUtils.dp2px(getContext(), 20), 0, DisplayUtils.dp2px(getContext(), 20), 0);
                arrowView.setTextSize(16);
                arrowView.setOnClickListener(this);
                arrowView.setText(currentArrow.text);
                arrowView.setTag(currentArrow);
                arrowsLayout.addView(arrowView);
                arrowViews.add(arrowView);
            }
        }
    }

    private void updateClickable() {
        // In result mode no option can be toggled; in every other schema all options can be
        // clicked.
        if (stateEntity.questionSchema.equals(QSchema.Schema_Show_Result)) {
            for (int i = 0; i < arrowViews.size(); i++) {
                arrowViews.get(i).setClickable(false);
            }
        } else {
            // 不管多少答案都可以点击
            for (int i = 0; i < arrowViews.size(); i++) {
                arrowViews.get(i).setClickable(true);
            }
        }
    }

    @Override
    public void setUserAnswer2(QUserAnswerEntity userAns) {

        // Clickability is reset even when userAns is null, so a fresh question starts with nothing
        // selected.
        clearSelection();
        updateClickable();
        selectedIds = new ArrayList<>();
        if (null != userAns && !DisplayUtils.isEmpty(userAns.answer)) {
            try {
                TypeToken<List<Integer>> type = new TypeToken<List<Integer>>() {
                };
                // The answer is stored as a JSON integer array such as "[2,4]", the form
                // getUserAnswerString produces. On a parse exception, selectedIds stays the empty
                // list set just above.
                selectedIds = Response2.getGson().fromJson(userAns.answer.toString(), type.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectedIds.size() > 0) {
                for (int i = 0; i < arrowViews.size(); i++) {
                    QArrowEntity tag = (QArrowEntity) arrowViews.get(i).getTag();
                    // Matching is by option id, so the views are restored even though the option
                    // order comes from detailEntity.
                    if (null != tag && selectedIds.contains(tag.id)) {
                        arrowViews.get(i).setSelected(true);
                        setSimpleDraweeBorder(arrowViews.get(i));
                    }
                }
            }
        }
        // The button state is only changed when a saved answer exists; otherwise it keeps its
        // current state.
        if (null != userAns) {
            nextButton.setEnabled(userAns.can_submit);
        }
    }

    @Override
    public void release() {
        // Shows the standard answer instead of the user's, comparing trimmed strings so " 5"
        // matches option id 5. selectedIds is left unchanged.
        clearSelection();
        for (int j = 0; j < answerIds.length; j++) {
            String id = answerIds[j].trim();
            for (int i = 0; i < arrowViews.size(); i++) {
                QArrowEntity tag = (QArrowEntity) arrowViews.get(i).getTag();
                if (null != tag && id.equals(String.valueOf(tag.id))) {
                    arrowViews.get(i).setSelected(true);
                    setSimpleDraweeBorder(arrowViews.get(i));
                }
            }
        }
    }

    private void clearSelection() {
        for (int i = 0; i < arrowViews.size(); i++) {
            arrowViews.get(i).setSelected(false);
            setSimpleDraweeBorder(arrowViews.get(i));
        }
    }

    @Override
    public int getDegree() {
        return infoEntity.degree_value;
    }

    @Override
    public boolean isCanSubmit() {
        // Any non-empty selection can be submitted; the number of answers is not checked.
        return selectedIds.size() > 0;
    }

    @Override
    public boolean isAnswerCorrect() {
        // A stored if_right of 1 wins. Otherwise answer "2,4" with selection [4,2] is correct,
        // because order is ignored. Selection [2] fails on the count check, and [2,3] fails on the
        // membership check.
        if (infoEntity.getUserAnswer().if_right == 1) {
            return true;
        }

        //答案个数相同,并且用户的答案包含正确的答案就是正确的
        //两个长度也不相同
        if (answerIds.length != selectedIds.size()) {
            return false;
        }
        for (String tid : answerIds) {
            tid = tid.trim();
            if (!selectedIds.contains(Integer.valueOf(tid))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getUserAnswerString() {
        // "[2, 4]" becomes "[2,4]", the JSON form that setUserAnswer2 parses back.
        return selectedIds.toString().replace(" ", "").trim();
    }

    @Override
    public View getUserAnswerView() {
        if (null == resultLayout) {
            initResultView();
        }

        // The panel is reused, so the images of a previous call are removed before the correct
        // options are added again.
        answerFlowLayout.removeAllViews();
        if (!isAnswerCorrect()) {
            // Child 0 is the "correct answer" label; the correct-answer case below hides it.
            resultLayout.getChildAt(0).setVisibility(VISIBLE);
            MarginLayoutParams params = new MarginLayoutParams(DisplayUtils.dp2px(getContext(), 66), DisplayUtils.dp2px(getContext(), 66));
            params.leftMargin = DisplayUtils.dp2px(getContext(), 8);
            params.bottomMargin = DisplayUtils.dp2px(getContext(), 8);

            StringBuilder answerStr = new StringBuilder();
            for (int i = 0; i < this.answerIds.length; i++) {
                String id = this.answerIds[i];
                // Each standard answer id is looked up among all arrows, not only the displayed
                // views; ids without a matching arrow are skipped.
                QArrowEntity selectEntity = findArrowById(Integer.valueOf(id.trim()));
                if (null != selectEntity) {
                    if (!TextUtils.isEmpty(selectEntity.img_url)) {
                        SimpleDraweeView sdv = new SimpleDraweeView(getContext());
                        sdv.setLayoutParams(params);
                        GenericDraweeHierarchy hierarchy = sdv.getHierarchy();
                        hierarchy.setFadeDuration(300);
                        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        float radius = getResources().getDimensionPixelSize(R.dimen.question_round);
                        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
                        roundingParams.setOverlayColor(getResources().getColor(R.color.quesion_wrong_bg));
                        roundingParams.setRoundAsCircle(false);
                        hierarchy.setRoundingParams(roundingParams);
                        sdv.setHierarchy(hierarchy);

                        sdv.setImageURI(ImageLoader2.getImageUri(selectEntity.img_url));
                        answerFlowLayout.addView(sdv);
                    } else if (!TextUtils.isEmpty(selectEntity.text)) {

                        // In multi-select, a correct option the user did not pick is shown in red.
                        // With answer "1,3" and selection [1], option 3 is red and option 1 is
                        // plain. Single-select never colours.
                        boolean isCorrectAnswer = (multiSelect && !selectedIds.contains(selectEntity.id));
                        if (isCorrectAnswer) {
                            answerStr.append("<font color=\"#E60012\">");
                        }

                        answerStr.append(selectEntity.text);
                        if (isCorrectAnswer) {
                            answerStr.append("</font>");
                        }
                        answerStr.append("<br/>");
                    }
                }
            }
            String htmlText = answerStr.toString();

            // Images and text are shown independently, so a question with only text options hides
            // the flow layout.
            if (answerFlowLayout.getChildCount() == 0) {
                answerFlowLayout.setVisibility(GONE);
            } else {
                answerFlowLayout.setVisibility(VISIBLE);
            }

            if (!TextUtils.isEmpty(htmlText)) {
                correctAnswerText.setText(Html.fromHtml(htmlText));
                correctAnswerText.setVisibility(VISIBLE);
            } else {
                correctAnswerText.setVisibility(GONE);
            }
        } else {
            // With five children the loop hides indices 0 to 2 (label, answer text, images) and
            // leaves the analysis title and text.
            for (int i = 0; i < resultLayout.getChildCount() - 2; i++) {
                resultLayout.getChildAt(i).setVisibility(GONE);
            }
        }

        return resultLayout;
    }

    private void initResultView() {
        // This one params object is shared by every child of the panel, so they all get the same
        // 8dp bottom margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 8);
        resultLayout = new LinearLayout(getContext());
        resultLayout.setLayoutParams(layoutParams);
        resultLayout.setOrientation(LinearLayout.VERTICAL);


        // Children are added in the order label, answer text, image flow, analysis title, analysis
        // text, which getUserAnswerView relies on.
        TextView tv = createResultText(layoutParams);
        tv.setText("正确答案是：");
        tv.setTextSize(18);
        resultLayout.addView(tv);


        correctAnswerText = createResultText(layoutParams);
        correctAnswerText.setLineSpacing(0, 1.3f);

        resultLayout.addView(correctAnswerText);


        answerFlowLayout = new FlowLayout(getContext());
        answerFlowLayout.setLayoutParams(layoutParams);
        resultLayout.addView(answerFlowLayout);

        TextView analysisTitle = createResultText(layoutParams);
        analysisTitle.setText("解析:");
        analysisTitle.setTextSize(18);
        analysisTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        resultLayout.addView(analysisTitle);
        TextView analysisTxt = createResultText(layoutParams);
        // The analysis is read once, when the panel is first built.
        analysisTxt.setText(infoEntity.analysis);
        resultLayout.addView(analysisTxt);

        if (TextUtils.isEmpty(infoEntity.analysis)) {
            analysisTitle.setVisibility(GONE);
            analysisTxt.setVisibility(GONE);
        }
    }

    private TextView createResultText(LinearLayout.LayoutParams layoutParams) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(layoutParams);
        tv.setTextColor(getResources().getColor(R.color.common_txt_black));
        tv.setTextSize(16);
        return tv;
    }

    /**
     * Linear search over the question's arrows by id; returns null when no arrow has that id.
     */
    private QArrowEntity findArrowById(int id) {
        for (int i = 0; i < detailEntity.arrows.size(); i++) {
            QArrowEntity entity = detailEntity.arrows.get(i);
            if (entity.id == id) {
                return entity;
            }
        }
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The trunk text only gets this view as its click listener when the trunk has audio.
        if (v.getId() == R.id.tv_trunk_content) {
            playAudio();
        } else if (null != v.getTag() && v.getTag() instanceof QArrowEntity) {
            QArrowEntity arrowEntity = (QArrowEntity) v.getTag();

            // In single-select, clicking the already selected option clears it and then selects it
            // again, so that option stays selected. Clicking another option moves the selection.
            if (!multiSelect) {
                //单选每次都要清除
                selectedIds.clear();
                clearSelection();
            }

            // The id list and the view's selected flag are toggled together, so selectedIds never
            // holds an id twice.
            if (!v.isSelected()) {
                selectedIds.add(arrowEntity.id);
            } else {
                selectedIds.remove(Integer.valueOf(arrowEntity.id));
            }
            v.setSelected(!v.isSelected());
            setSimpleDraweeBorder(v);
            // Re-enables or disables next from the new selection count; clicking off the last
            // option in multi-select disables it again.
            updateSubmitButton();
        }
        // Runs for every click, including trunk-audio clicks and views with no option tag.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Only image options get a border, since text options take their look from their background
     * selector. It assumes the image hierarchy already carries rounding params.
     */
    private void setSimpleDraweeBorder(View v) {
        if (v instanceof SimpleDraweeView) {
            SimpleDraweeView sdv = (SimpleDraweeView) v;
            RoundingParams roundingParams = sdv.getHierarchy().getRoundingParams();
            if (v.isSelected()) {
                // Selected images get a 6px border in the title colour; all others get a 1px grey
                // border.
                roundingParams.setBorder(getResources().getColor(R.color.common_title_bg_color), 6);
            } else {
                roundingParams.setBorder(getResources().getColor(R.color.image_border_gray), 1);
            }
            roundingParams.setRoundAsCircle(false);
            sdv.getHierarchy().setRoundingParams(roundingParams);
        }
    }

    private void updateSubmitButton() {
        if (isCanSubmit()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void updateState(QStateEntity state) {
        // Changing the schema, for example to result mode, immediately locks or unlocks the
        // options.
        stateEntity = state;
        updateClickable();
    }

    @Override
    public void playAudio() {
        // Playback only starts for trunks with audio, because trunkAudioDrawable is set only then.
        // The listener is registered first so the horn animates.
        if (null != trunkAudioDrawable) {
            registerAudioListener();
            audioPlayer.play(detailEntity.trunk.audio_url, null, 1000);
        }
    }
}
