/*
 * Shows a true/false question: a list of statements, each with a right and a wrong button, under a
 * header that holds the question stem (plain text or HTML, an optional image and optional audio).
 * The user's choices live in userAnswers as "1" or "0" strings, indexed like the statements and
 * like rightAnswers, which comes from the question's comma-separated answer. setQuestion loads the
 * data and builds the list. setUserAnswer2 restores a saved JSON answer and getUserAnswerString
 * writes one back out. release switches the rows to the correct answers, and getUserAnswerView
 * builds a summary that compares the correct answers with the user's.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

/**
 * Question view for judge-type questions; it also handles clicks on the stem text to play its
 * audio.
 */
public class QJudgeView extends QuestionView {


    @ViewInject(R.id.lv_arrows)
    private ListView arrowList;

    @ViewInject(R.id.btn_next)
    private Button nextButton;

    @ViewInject(R.id.tv_trunk_content)
    private TextView trunkText;

    @ViewInject(R.id.sdv_trunk_image)
    private SimpleDraweeView trunkImage;

    @ViewInject(R.id.rl_wrongInfo)
    private RelativeLayout wrongInfo;

    @ViewInject(R.id.fl_rightAnswers)
    private FlowLayout rightAnswerFlow;

    @ViewInject(R.id.fl_UserAnswers)
    private FlowLayout userAnswerFlow;

    @ViewInject(R.id.tv_analysis)
    private TextView analysisText;

    @ViewInject(R.id.tv_analysis_h)
    private TextView analysisHeader;

    /**
     * Scratch list that both parsing and serializing reuse; each entry pairs a 1-based statement
     * number (oid) with a result of 1 or 0.
     */
    private ArrayList<QUserAnswerEntity.JudgeAnswer> judgeAnswers = new ArrayList<>();

    private QInfoEntity infoEntity;
    private QDetailEntity detailEntity;
    private JudgeAdapter adapter;
    private QStateEntity stateEntity;
    /**
     * One entry per statement, "1" for true and "0" for false, in the same order as
     * detailEntity.arrows.
     */
    private String[] rightAnswers;
    /**
     * Same indexing as rightAnswers; a null or empty entry means the statement has not been
     * answered yet.
     */
    private String[] userAnswers;
    /**
     * Becomes true only when updateSubmittable finds every statement answered, or when a stored
     * answer supplies it.
     */
    private boolean canSubmit = false;
    /**
     * When true, rows show the correct answers instead of the user's, and button clicks are
     * ignored.
     */
    private boolean showingResult;
    private MediaPlayerController audioPlayer;
    private AudioPlaybackCallbacks.PlaybackListener playbackListener;
    /**
     * Non-null only when the stem has audio, so playAudio also uses it to decide whether there is
     * anything to play.
     */
    public AnimationDrawable audioAnimation;
    /**
     * Inflated on the first call to getUserAnswerView and reused after that.
     */
    private View userAnswerView;

    public QJudgeView(Context context) {
        super(context);
        initView(context);
    }

    public QJudgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QJudgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static QJudgeView create(Context context) {
        return new QJudgeView(context);
    }

    /**
     * The layout must be inflated into this view before injection, so the annotated fields can
     * find their ids; the header and summary fields are injected later from their own layouts.
     */
    public void initView(Context context) {
        inflate(getContext(), R.layout.question_judge_view, this);
        ViewUtils.inject(this);

    }

    /**
     * stateEntity is assigned before bindListeners so the button is bound with the current state,
     * and infoEntity before loadQuestion, which reads it.
     */
    @Override
    public void setQuestion(QInfoEntity questionEntity, QStateEntity questionState) {
        this.stateEntity = questionState;
        this.infoEntity = questionEntity;
        loadQuestion();
        bindListeners();
        adapter = new JudgeAdapter();
        arrowList.setAdapter(adapter);
    }

    @Override
    public QInfoEntity getQuestionInfo() {
        return infoEntity;
    }

    @Override
    public void bindListeners() {
        // For a new view canSubmit is false, so the next button stays disabled until an answer is
        // chosen or restored.
        bindButton(nextButton, stateEntity);

        nextButton.setEnabled(canSubmit);
    }


    @Override
    public void loadQuestion() {
        // With answer "1,0,1" and three statements, rightAnswers becomes ["1","0","1"] and
        // userAnswers becomes three nulls.
        detailEntity = infoEntity.getQuestionDetail();
        rightAnswers = infoEntity.answer.trim().split(",");
        userAnswers = new String[detailEntity.arrows.size()];
        addTrunkHeader();
        adapter = new JudgeAdapter();
        arrowList.setAdapter(adapter);
    }

    /**
     * Injects into this from the header view, so trunkText and trunkImage point into the list
     * header; those fields are only usable after this has run.
     */
    private void addTrunkHeader() {
        View headerView = LayoutInflater.from(getContext()).inflate(
                R.layout.question_trunk_view, arrowList, false);
        ViewUtils.inject(this, headerView);
        if (detailEntity.trunk.img_url.isEmpty()) {
            trunkImage.setVisibility(GONE);
        } else {
            ImageLoader2.loadImage(trunkImage, ImageLoader2.getImageUri(detailEntity.trunk.img_url));
        }
        // For HTML stems the text view only serves as the audio label, and the markup itself goes
        // into a WebView added under it.
        if (detailEntity.trunk.isHtmlText()) {
            if (!detailEntity.trunk.audio_url.isEmpty()) {
                trunkText.setText("播放音频");
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) trunkText.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 8.0F));
            } else {
                trunkText.setVisibility(GONE);
            }
            MaxHeightWebView mWebView = new MaxHeightWebView(getContext());

            LinearLayout.LayoutParams lP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            lP.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 40.0F));

            // Caps the WebView at the screen height minus 200dp, so a long stem cannot push the
            // statement rows off screen.
            mWebView.setMaxHeight(DisplayUtils.getScreenHeight(getContext())
                    - DisplayUtils.dp2px(getContext(), 200.0F));

            mWebView.setLayoutParams(lP);
            ((LinearLayout) headerView).addView(mWebView);

            mWebView.loadDataWithBaseURL(null, detailEntity.trunk.content, "text/html", "UTF-8", null);
            mWebView.setBackgroundColor(getResources().getColor(R.color.question_gray_bg));
        } else {
            trunkText.setText(detailEntity.trunk.content);
        }

        // Without audio the animation stays null and the text gets no speaker icon, so its clicks
        // never start playback.
        if (detailEntity.trunk.audio_url.isEmpty()) {
            audioAnimation = null;
            trunkText.setCompoundDrawables(null, null, null, null);
        } else {
            StateListDrawable drawable = (StateListDrawable) getResources().getDrawable(
                    R.drawable.horn_medium_selector);
            // The selector's current drawable is assumed to be an AnimationDrawable; the playback
            // callbacks start and stop it.
            audioAnimation = (AnimationDrawable) drawable.getCurrent();
            // setCompoundDrawables draws with the drawable's own bounds, so a 42dp square is set
            // first.
            drawable.setBounds(0, 0, DisplayUtils.dp2px(getContext(), 42.0F),
                    DisplayUtils.dp2px(getContext(), 42.0F));
            trunkText.setCompoundDrawables(drawable, null, null, null);
            trunkText.setOnClickListener(this);
            // Setting the selected state and then an empty state leaves the selector in its
            // unselected state.
            drawable.setState(new int[] {android.R.attr.state_selected});
            drawable.setState(new int[] {});
        }
        arrowList.addHeaderView(headerView);
    }

    /**
     * Registers a new listener on the shared player each time playback starts, so the player's
     * callbacks drive this view's animation. On stop or completion the animation halts and goes
     * back to its first frame; a pause changes nothing.
     */
    private void initAudioListener() {
        audioPlayer = MediaPlayerController.getInstance();
        playbackListener = new AudioPlaybackCallbacks.PlaybackListener() {

            @Override
            public void onStop() {
                if (audioAnimation != null) {
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                }
            }

            @Override
            public void onStart() {
                if (audioAnimation != null) {
                    audioAnimation.start();
                }
            }

            @Override
            public void onComplete() {
                if (audioAnimation != null) {
                    audioAnimation.stop();
                    audioAnimation.selectDrawable(0);
                }
            }

            @Override
            public void onPause() {

            }
        };
        audioPlayer.setPlaybackListener(playbackListener);
    }

    /**
     * The saved answer is a JSON list of statement number and result pairs; for example oid 2 with
     * result 0 sets userAnswers[1] to "0". userAnswers is rebuilt before it is filled, so choices
     * not in the saved list become unanswered. If parsing throws, judgeAnswers keeps its earlier
     * contents. showingResult is reset, so the rows show the user's choices again.
     */
    @Override
    public void setUserAnswer2(QUserAnswerEntity entity) {
        // The submit flag is taken from the stored answer only when one is given.
        canSubmit = entity != null ? entity.can_submit : canSubmit;
        if (entity != null && !DisplayUtils.isEmpty(entity.answer)) {

            TypeToken<ArrayList<QUserAnswerEntity.JudgeAnswer>> typeToken = new TypeToken<ArrayList<QUserAnswerEntity.JudgeAnswer>>() {};

            try {
                judgeAnswers = Response2.getGson().fromJson(entity.answer.toString(),
                        typeToken.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            userAnswers = new String[detailEntity.arrows.size()];
            if (judgeAnswers != null) {
                for (int i = 0; i < judgeAnswers.size(); i++) {
                    userAnswers[judgeAnswers.get(i).oid - 1] = String
                            .valueOf(judgeAnswers.get(i).result);
                }
            }
        }
        showingResult = false;
        adapter.notifyDataSetChanged();
        if (entity != null) {
            nextButton.setEnabled(entity.can_submit);
        }

    }

    /**
     * Puts the rows into result mode: they show the correct answers and stop taking clicks.
     */
    @Override
    public void release() {
        showingResult = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getDegree() {

        return infoEntity.degree_value;
    }

    @Override
    public boolean isCanSubmit() {
        return canSubmit;
    }

    /**
     * A statement that is unanswered counts as wrong. For example, userAnswers ["1",null] gives
     * false at index 1. rightAnswers needs at least as many entries as there are statements.
     */
    @Override
    public boolean isAnswerCorrect() {
        for (int i = 0; i < userAnswers.length; i++) {
            if (userAnswers[i] != null && userAnswers[i].equals(rightAnswers[i])) {

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes out only the answered statements, numbered from 1. For example, ["1",null,"0"]
     * becomes two entries, oid 1 with result 1 and oid 3 with result 0, which setUserAnswer2 reads
     * back into the same positions.
     */
    @Override
    public String getUserAnswerString() {
        judgeAnswers.clear();
        for (int i = 0; i < userAnswers.length; i++) {
            if (!TextUtils.isEmpty(userAnswers[i])) {
                QUserAnswerEntity.JudgeAnswer judgeAnswer = new QUserAnswerEntity.JudgeAnswer();
                judgeAnswer.oid = i + 1;
                judgeAnswer.result = Integer.valueOf(userAnswers[i]);
                judgeAnswers.add(judgeAnswer);
            }
        }
        return Response2.getGson().toJson(judgeAnswers);
    }

    @Override
    public View getUserAnswerView() {
        // Injection here rebinds wrongInfo, both flows and the analysis fields to the summary
        // layout, once only.
        if (userAnswerView == null) {
            userAnswerView = LayoutInflater.from(getContext())
                    .inflate(R.layout.question_judge_answer, this, false);
            ViewUtils.inject(this, userAnswerView);
            if (TextUtils.isEmpty(infoEntity.analysis)) {
                analysisText.setVisibility(GONE);
                analysisHeader.setVisibility(GONE);
            } else {
                analysisText.setText(infoEntity.analysis);
            }
        }

        // Correctness is checked again on every call, and both flows are cleared before they are
        // refilled, so repeated calls do not pile up icons.
        if (isAnswerCorrect()) {
            wrongInfo.setVisibility(GONE);
        } else {
            wrongInfo.setVisibility(VISIBLE);
            rightAnswerFlow.removeAllViews();
            for (int i = 0; i < rightAnswers.length; i++) {
                ImageView rightImage = createResultIcon(rightAnswers[i].equals("1"));
                rightAnswerFlow.addView(rightImage);
            }
            userAnswerFlow.removeAllViews();
            // Unanswered statements are skipped, so the user's icons can be fewer than the correct
            // ones and may not line up with them by position.
            for (int i = 0; i < rightAnswers.length; i++) {
                if(!TextUtils.isEmpty(userAnswers[i])){
                    ImageView userImage = createResultIcon(userAnswers[i].equals("1"));
                    userAnswerFlow.addView(userImage);
                }
            }
        }
        return userAnswerView;
    }

    /**
     * Builds a 30dp square icon with 8dp right and bottom margins that shows a tick when isTrue
     * holds and a cross otherwise.
     */
    private ImageView createResultIcon(boolean isTrue) {
        ImageView imageView = new ImageView(getContext());
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(DisplayUtils.dp2px(getContext(), 30.0F),
                DisplayUtils.dp2px(getContext(), 30.0F));
        layoutParams.rightMargin = DisplayUtils.dp2px(getContext(), 8.0F);
        layoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 8.0F);
        imageView.setLayoutParams(layoutParams);
        if (isTrue) {
            imageView.setImageResource(R.drawable.question_judeg_right_p);
        } else {
            imageView.setImageResource(R.drawable.question_judeg_wrong_p);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return imageView;
    }

    /**
     * Only the stem text registers this view as its click listener, and then only when audio
     * exists.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_trunk_content:
                playAudio();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Audio plays only when the header set up an animation, which happens only when the stem has
     * an audio URL.
     */
    @Override
    public void playAudio() {
        if (audioAnimation != null) {
            initAudioListener();
            audioPlayer.play(detailEntity.trunk.audio_url, null, 1000);
        }
    }

    /**
     * Stops at the first empty entry, so one unanswered statement keeps submission blocked.
     */
    public void updateSubmittable() {
        for (int i = 0; i < userAnswers.length; i++) {
            if (TextUtils.isEmpty(userAnswers[i])) {
                canSubmit = false;
                return;
            }
        }
        canSubmit = true;
    }

    /**
     * Redrawing the rows applies the new schema to the buttons' clickability; the adapter is null
     * until setQuestion has run.
     */
    @Override
    public void updateState(QStateEntity state) {
        this.stateEntity = state;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Supplies one row per statement and also handles clicks on each row's right and wrong
     * buttons.
     */
    private class JudgeAdapter extends BaseAdapter implements OnClickListener {

        @Override
        public int getCount() {
            return detailEntity.arrows.size();
        }

        @Override
        public Object getItem(int position) {

            return getArrow(position);
        }

        public QArrowEntity getArrow(int position) {
            return detailEntity.arrows.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the statement's own id rather than its position.
            return detailEntity.arrows.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArrowViewHolder arrowHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.question_judge_item, parent, false);
                arrowHolder = new ArrowViewHolder();
                ViewUtils.inject(arrowHolder, convertView);
                convertView.setTag(arrowHolder);
            } else {
                arrowHolder = (ArrowViewHolder) convertView.getTag();
            }

            QArrowEntity arrowEntity = getArrow(position);

            if (!TextUtils.isEmpty(arrowEntity.img_url)) {
                arrowHolder.arrowImage.setVisibility(View.VISIBLE);
                arrowHolder.arrowImage.setImageURI(ImageLoader2.getImageUri(arrowEntity.img_url));
            } else {
                arrowHolder.arrowImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(arrowEntity.text)) {

                arrowHolder.arrowText.setText(arrowEntity.text);
                arrowHolder.arrowText.setVisibility(View.VISIBLE);
            } else {
                arrowHolder.arrowText.setVisibility(GONE);
            }

            // In result mode the correct answer is selected, whatever the user chose.
            if (showingResult) {
                boolean isTrue = rightAnswers[position].equals("1");
                arrowHolder.rightButton.setSelected(isTrue);
                arrowHolder.wrongButton.setSelected(!isTrue);
            } else {
                if (!TextUtils.isEmpty(userAnswers[position])) {
                    boolean isTrue = userAnswers[position].equals("1");
                    arrowHolder.rightButton.setSelected(isTrue);
                    arrowHolder.wrongButton.setSelected(!isTrue);
                } else {
                    arrowHolder.rightButton.setSelected(false);
                    arrowHolder.wrongButton.setSelected(false);
                }
            }
            // The position is stored on each button so onClick can find which statement it belongs
            // to.
            arrowHolder.rightButton.setTag(position);
            arrowHolder.wrongButton.setTag(position);
            arrowHolder.rightButton.setOnClickListener(this);
            arrowHolder.wrongButton.setOnClickListener(this);

            // In the show-result schema the buttons ignore taps, so the displayed answers cannot
            // be changed.
            if (stateEntity.questionSchema.equals(QSchema.Schema_Show_Result)) {
                arrowHolder.rightButton.setClickable(false);
                arrowHolder.wrongButton.setClickable(false);
            } else {
                arrowHolder.rightButton.setClickable(true);
                arrowHolder.wrongButton.setClickable(true);
            }
            return convertView;
        }

        class ArrowViewHolder {
            @ViewInject(R.id.sdv_arrow_image)
            SimpleDraweeView arrowImage;

            @ViewInject(R.id.tv_arrow_text)
            TextView arrowText;

            @ViewInject(R.id.ib_right)
            ImageButton rightButton;

            @ViewInject(R.id.ib_wrong)
            ImageButton wrongButton;
        }

        /**
         * The selection on every sibling in the clicked button's parent is cleared first, so that
         * only the tapped choice ends up selected. It is stored as "1" or "0" at the tagged
         * position, and then the submit flag and the next button are refreshed. Taps in result
         * mode, or on views without an Integer tag, change nothing.
         */
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (!showingResult && (v.getTag() != null) && (v.getTag() instanceof Integer)) {
                int position = (Integer) v.getTag();
                ViewGroup parent = (ViewGroup) v.getParent();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    parent.getChildAt(i).setSelected(false);
                }
                if (v.getId() == R.id.ib_right) {
                    userAnswers[position] = "1";
                } else if (v.getId() == R.id.ib_wrong) {
                    userAnswers[position] = "0";
                }
                updateSubmittable();
                v.setSelected(true);
                nextButton.setEnabled(canSubmit);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}
