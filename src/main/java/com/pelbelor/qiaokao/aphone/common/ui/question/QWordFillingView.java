/*
 * Shows a word-filling question: a stem rendered either as plain text or in a height-capped web
 * view, an optional stem image, a horn icon that plays stem audio, and an edit box for a free-text
 * answer. setQuestion stores the question and state, loadQuestion normalises the standard answer
 * and binds the stem and the input, and bindListeners then wires the clicks and the action button.
 * A text watcher keeps userAnswer, canSubmit and the button's enabled state in step with the edit
 * box. isAnswerCorrect passes that answer to the shared isAnswerMatch rule. getUserAnswerView
 * builds a result panel once and re-toggles its rows on every call.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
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

import zhl.common.utils.DisplayUtils;

/**
 * 字词填空
 */
public class QWordFillingView extends QuestionView
{


    @ViewInject(R.id.tv_trunk_content)
    private TextView trunkText;

    @ViewInject(R.id.ll_arrows)
    private LinearLayout arrowsLayout;

    @ViewInject(R.id.sdv_trunk_image)
    private SimpleDraweeView trunkImage;

    @ViewInject(R.id.btn_next)
    private Button nextButton;

    @ViewInject(R.id.et_answer)
    private EditText answerEdit;

    /**
     * Current display state. bindAnswerInput and bindButton read it, and updateState replaces it.
     */
    private QStateEntity questionState;


    /**
     * While true, the text watcher returns at once and edits leave userAnswer and canSubmit
     * unchanged.
     */
    protected boolean ignoreTextChange;

    private QDetailEntity questionDetail;


    /**
     * Frame animation taken from the horn selector. It is non-null only when the stem has audio,
     * and playAudio uses that as its sign that there is audio to play.
     */
    private AnimationDrawable hornAnimation;


    private AudioPlaybackCallbacks.PlaybackListener audioListener;
    private MediaPlayerController audioPlayer;


    private QInfoEntity questionInfo;

    /**
     * Last non-blank input, trimmed, with each whitespace run collapsed to one space. Clearing the
     * box does not reset it; only canSubmit drops.
     */
    private String userAnswer = "";
    private boolean canSubmit;


    public QWordFillingView(Context context) {
        super(context);
        initView(context);
    }

    public QWordFillingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QWordFillingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public static QWordFillingView newInstance(Context context)
    {

        return new QWordFillingView(context);

    }

    /**
     * Inflates the layout into this view and then injects the annotated fields by id, so inflation
     * has to come first or the lookups find nothing.
     */
    private void initView(Context context)
    {

        LayoutInflater.from(context).inflate(R.layout.question_word_filling_view, this, true);
        ViewUtils.inject(this);


    }

    /**
     * The state and question are stored before loadQuestion because loadQuestion reads
     * questionInfo and bindAnswerInput reads questionState. bindListeners runs last because
     * bindButton also needs the state.
     */
    @Override
    public void setQuestion(QInfoEntity questionInfo, QStateEntity state)
    {

        questionState = state;

        this.questionInfo = questionInfo;

        loadQuestion();

        bindListeners();

    }

    @Override
    public QInfoEntity getQuestionInfo()   {return questionInfo;  }




    @Override
    public void bindListeners()
    {

        // Hides any soft keyboard left open when a new question is bound.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(answerEdit.getWindowToken(), 0);

        trunkText.setOnClickListener(this);

        // When the stem container takes focus, for example after onClick calls requestFocus on it,
        // the keyboard is closed. Tapping outside the answer box therefore dismisses input.
        arrowsLayout.setOnFocusChangeListener(new OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {

                if (hasFocus)
                {

                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(arrowsLayout.getWindowToken(), 0);

                }

            }

        });

        arrowsLayout.setOnClickListener(this);

        bindButton(nextButton, questionState);

        // Starts disabled; afterTextChanged or setUserAnswer2 enables it once there is an answer.
        nextButton.setEnabled(false);

    }

    @Override
    public void loadQuestion()
    {

        questionDetail = questionInfo.getQuestionDetail();

        // The full-width semicolon becomes ';' because isAnswerMatch splits alternatives only on
        // ';'. For example, "cat；kitten" becomes "cat;kitten".
        standardAnswer = questionInfo.answer.trim().replace("；", ";");

        bindTrunk();

        bindAnswerInput();

    }

    private void bindAnswerInput()
    {

        answerEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }


            @Override
            public void afterTextChanged(Editable s)
            {
                if (ignoreTextChange)
                {
                    return;
                }

                String input = s.toString().trim();


                // The input is already trimmed, so whitespace-only text counts as empty here.
                if (TextUtils.isEmpty(input.trim()))
                {

                    canSubmit = false;

                    nextButton.setEnabled(false);
                } else
                {

                    // For example, "  big   red  dog " is trimmed to "big   red  dog" and stored
                    // as "big red dog".
                    userAnswer = input.replaceAll("\\s+", " ");

                    canSubmit = true;

                    nextButton.setEnabled(true);
                }

            }
        });

        // A focused box always shows the filled style. On losing focus it falls back to the blank
        // style only if its trimmed text is empty.
        answerEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    view.setBackgroundResource(R.drawable.question_target_fill);
                } else {


                    String value = ((EditText) view).getText().toString().trim().trim();

                    if (TextUtils.isEmpty(value)) {
                        view.setBackgroundResource(R.drawable.question_gap_filling_blank);
                    } else {
                        view.setBackgroundResource(R.drawable.question_target_fill);
                    }
                }
            }
        });


        // In result mode the box cannot take focus, so the shown answer cannot be edited.
        if (questionState.questionSchema.equals(QSchema.Schema_Show_Result))
            answerEdit.setFocusable(false);
        else
            answerEdit.setFocusable(true);

    }




    /**
     * Fills the stem. The image is hidden when its URL is empty. HTML content goes into a new web
     * view added to arrowsLayout, and plain content goes straight into trunkText. A non-empty
     * audio URL adds a clickable horn icon to trunkText.
     */
    private void bindTrunk()
    {

        if (questionDetail.trunk.img_url.isEmpty())
        {

            trunkImage.setVisibility(View.GONE);

        }
        else
        {
            ImageLoader2.loadImage(trunkImage, ImageLoader2.getImageUri(questionDetail.trunk.img_url));
        }

        if ( questionDetail.trunk.isHtmlText()){

            // With HTML content, trunkText only serves as a "play audio" label, so it is hidden
            // when there is no audio.
            if (!questionDetail.trunk.audio_url.isEmpty()) {
                trunkText.setText("播放音频");
                // The cast requires trunkText to sit directly inside a LinearLayout.
                ViewGroup.LayoutParams p = trunkText.getLayoutParams();
                ((LinearLayout.LayoutParams) p).setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 8));
            }else {
                trunkText.setVisibility(View.GONE);
            }
            MaxHeightWebView webView = new MaxHeightWebView(getContext());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 0, 0, DisplayUtils.dp2px(getContext(), 40));
            // Caps the web view at the screen height minus 200dp, so long HTML does not push the
            // rest of the page off screen.
            webView.setMaxHeight(DisplayUtils.getScreenHeight(getContext()) - DisplayUtils.dp2px(getContext(), 200));
            webView.setLayoutParams(params2);
            arrowsLayout.addView(webView);
            String text = questionDetail.trunk.content;
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
            webView.setBackgroundColor(this.getResources().getColor(R.color.question_gray_bg));
        }else{

            trunkText.setText(questionDetail.trunk.content);

        }
        if (questionDetail.trunk.audio_url.isEmpty()) {

            hornAnimation = null;

            trunkText.setCompoundDrawables(null, null, null, null);

        } else {

            // The selector's current state must hold an animation-list, or the cast to
            // AnimationDrawable fails.
            StateListDrawable hornDrawable = (StateListDrawable) getResources().getDrawable(R.drawable.horn_medium_selector);

            Drawable current = hornDrawable.getCurrent();

            hornAnimation = (AnimationDrawable) current;

            // setCompoundDrawables uses the drawable's own bounds, so the 42dp square must be set
            // first or the icon would not show.
            hornDrawable.setBounds(0, 0, DisplayUtils.dp2px(getContext(), 42), DisplayUtils.dp2px(getContext(), 42));
            trunkText.setCompoundDrawables(hornDrawable, null, null, null);

            trunkText.setOnClickListener(this);

            hornDrawable.setState(new int[] {android.R.attr.state_selected});
            hornDrawable.setState(new int[] {});

        }

    }




    /**
     * Takes the shared player and replaces its listener with one tied to this view's horn
     * animation. Start runs the animation, and stop or completion halts it and rewinds to frame 0.
     * Pause leaves the animation as it is.
     */
    private void setupAudioPlayer()
    {
        audioPlayer = MediaPlayerController.getInstance();

        audioListener = new AudioPlaybackCallbacks.PlaybackListener()
        {
            @Override
            public void onStop()
            {
                if (hornAnimation != null)
                {
                    hornAnimation.stop();
                    hornAnimation.selectDrawable(0);
                }
            }

            @Override
            public void onStart()
            {
                if (hornAnimation != null)
                {
                    hornAnimation.start();
                }
            }

            @Override
            public void onPause()
            {

            }

            @Override
            public void onComplete()
            {
                if (hornAnimation != null)
                {
                    hornAnimation.stop();
                    hornAnimation.selectDrawable(0);
                }
            }
        };

        audioPlayer.setPlaybackListener(audioListener);

    }



    @Override
    public void setUserAnswer2(QUserAnswerEntity entity )
    {

        // A null entity leaves canSubmit false.
        canSubmit = entity != null && entity.can_submit;

        // The flag is cleared before setText, so the watcher runs on the restored text and
        // reassigns userAnswer and canSubmit from it. Only the button's enabled state then follows
        // entity.can_submit.
        ignoreTextChange = false;

        // A null entity or an empty answer clears the box and shows the blank style.
        if (entity == null || DisplayUtils.isEmpty(entity.answer))
        {


            answerEdit.setText("");
            answerEdit.setBackgroundResource(R.drawable.question_gap_filling_blank);


        } else
        {
            answerEdit.setText(entity.answer.toString());
            answerEdit.setBackgroundResource(R.drawable.question_target_fill);
        }

        if (entity != null) {

            nextButton.setEnabled(entity.can_submit);

        }


    }

    @Override
    public int getDegree() {
        return questionInfo.degree_value;
    }


    @Override
    public boolean isCanSubmit()
    {
        return canSubmit;
    }

    private String standardAnswer;


    @Override
    public boolean isAnswerCorrect()
    {

        // Returns false whenever there is no submittable text. userAnswer can still hold an
        // earlier value after the box is cleared, and this check stops it being graded.
        if (!isCanSubmit())
        {
            return false;
        }
        return isAnswerMatch(userAnswer, standardAnswer);

    }

    @Override
    public String getUserAnswerString()
    {

        return userAnswer;
    }



    private LinearLayout resultLayout;
    private LinearLayout.LayoutParams childLayoutParams;

    /**
     * Builds the panel on first use with four children in fixed order: the answer title, the
     * answer, the analysis title and the analysis. All four share one LayoutParams. Later calls
     * reuse the panel and only recompute correctness.
     */
    @Override
    public View getUserAnswerView()
    {

        if (resultLayout == null)
        {

            resultLayout = new LinearLayout(getContext());

            resultLayout.setOrientation(LinearLayout.VERTICAL);

            childLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            childLayoutParams.bottomMargin = DisplayUtils.dp2px(getContext(), 5);

            TextView errorTitle = new TextView(getContext());
            errorTitle.setLayoutParams(childLayoutParams);
            errorTitle.setTextSize(18);
            errorTitle.setTextColor(getResources().getColor(R.color.common_txt_black));
            errorTitle.setText("正确答案是 ：" );
            resultLayout.addView(errorTitle);



            TextView answerText = new TextView(getContext());
            answerText.setLayoutParams(childLayoutParams);
            answerText.setTextSize(16);
            if(!TextUtils.isEmpty(questionInfo.answer)){
                answerText.setText(questionInfo.answer.toString());
            }
            answerText.setTextColor(getResources().getColor(R.color.question_error_text));
            resultLayout.addView(answerText);

            TextView analysisTitle = new TextView(getContext());
            analysisTitle.setLayoutParams(childLayoutParams);
            analysisTitle.setTextColor(getResources().getColor(R.color.common_txt_black));
            analysisTitle.setText( "解析:" );
            analysisTitle.setTextSize(18);
            analysisTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            resultLayout.addView(analysisTitle);


            TextView analysisText = new TextView(getContext());
            analysisText.setLayoutParams(childLayoutParams);
            analysisText.setTextColor(getResources().getColor(R.color.common_txt_black));
            analysisText.setText(questionInfo.analysis);
            analysisText.setTextSize(16);
            resultLayout.addView(analysisText);

            // The analysis rows are hidden when there is no analysis text.
            if(TextUtils.isEmpty(questionInfo.analysis))
            {
                analysisText.setVisibility(GONE);
                analysisTitle.setVisibility(GONE);
            }
        }

        boolean correct = isAnswerCorrect();
        // Children 0 and 1 are the correct-answer title and text. They show only when the current
        // answer is wrong.
        resultLayout.getChildAt(0).setVisibility(correct ? View.GONE : View.VISIBLE);
        resultLayout.getChildAt(1).setVisibility(!correct ? View.VISIBLE : View.GONE);

        return resultLayout;

    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View v)
    {

        // A click on the stem text plays audio. A click on the stem container moves focus to it,
        // which through its focus listener hides the keyboard. The container case is last, so the
        // missing break has no effect.
        switch (v.getId())
        {
            case R.id.tv_trunk_content: {

                playAudio();
                break;
            }

            case R.id.ll_arrows: {


                v.requestFocus();


            }


        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * Does nothing when the stem has no audio. The player is set up on every call so that the
     * shared player's listener drives this view's animation.
     */
    @Override
    public void playAudio()
    {
        if (hornAnimation != null)
        {
            setupAudioPlayer();

            audioPlayer.play(questionDetail.trunk.audio_url, null, 1000);

        }

    }

    /**
     * Sets both focus flags, so in result mode the box also ignores touch focus.
     */
    @Override
    public void updateState(QStateEntity state)
    {

        this.questionState = state;
        if (this.questionState.questionSchema.equals(QSchema.Schema_Show_Result))
        {
            answerEdit.setFocusable(false);
            answerEdit.setFocusableInTouchMode(false);
        }
        else
        {
            answerEdit.setFocusable(true);
            answerEdit.setFocusableInTouchMode(true);
        }

    }

    @Override
    public void release() {

    }
}
