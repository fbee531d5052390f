/*
 * A result panel shows whether a question was answered correctly and, for a wrong answer, the
 * user's answer view inside a height-limited ScrollView. setData stores the QuestionView, activity
 * and paper, then calls refreshAnswerView. That method detaches any previous answer view and sets
 * the background and tip text. For a wrong answer it moves the QuestionView's answer view into the
 * ScrollView. adjustScrollHeight then waits for the next pre-draw to read the measured height,
 * caps the ScrollView at half the screen height and re-adds the view with a fixed height of at
 * least 90 dp.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.question.PaperEntity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;

public class QAnswerAnalysisView extends LinearLayout implements View.OnClickListener {

    /**
     * Filled by ViewUtils.inject in init, and left null in edit mode.
     */
    @ViewInject(R.id.rl_main)
    private RelativeLayout rlMain;

    @ViewInject(R.id.tv_result_tip1)
    private TextView tvResultTip;

    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;



    /**
     * Answer view currently hosted in the ScrollView; it comes from the QuestionView and is null
     * after a correct answer.
     */
    private View userAnswerView;
    private QuestionView questionView;
    private QInfoEntity questionInfo;
    private boolean isWrongAnswer;
    private int screenWidth;
    private int screenHeight;

    /**
     * Computed once at class load from the application context: a 90 dp floor for the answer view
     * and half the screen height as the ScrollView cap.
     */
    private static final int minScrollHeight = DisplayUtils.dp2px(App.getOauthApplicationContext(), 90);
    private static final int maxAnalysisHeight = DisplayUtils.getScreenHeight(App.getOauthApplicationContext()) / 2;

    private PaperEntity paperEntity;
    private BaseActivity activity;

    public QAnswerAnalysisView(Context context) {
        super(context);
        init(context);
    }

    public QAnswerAnalysisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public QAnswerAnalysisView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Inflated before injection because the injected fields point into this layout.
        LayoutInflater.from(context).inflate(R.layout.question_answer_analysis_view, this, true);
        screenWidth = DisplayUtils.getScreenWidth(context);
        screenHeight = DisplayUtils.getScreenHeight(context);
        // Skipped in edit mode, so the annotated fields stay null in layout previews.
        if (!this.isInEditMode()) {
            ViewUtils.inject(this);
            this.afterInject();
        }
    }

    private void afterInject() {
    }


    private void showWrongResult() {

        isWrongAnswer = true;
        rlMain.setBackgroundResource(R.drawable.question_result_wrong_bg);
        tvResultTip.setText("回答错误");
        tvResultTip.setTextColor(getResources().getColor(R.color.red_xx));
    }

    private void showRightResult() {

        isWrongAnswer = false;
        rlMain.setBackgroundResource(R.drawable.question_result_right_bg);
        tvResultTip.setText("回答正确");
        tvResultTip.setTextColor(Color.parseColor("#77d300"));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setReultAlpha(float alpha) {

        // Alpha is applied only on API 11 and newer; on older versions the call has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rlMain.setAlpha(alpha);
        }

    }

    private void adjustScrollHeight() {
        final View answerView = userAnswerView;
        // Runs once the answer view has been measured inside the ScrollView. The listener removes
        // itself first so it fires once, and it stops early if refreshAnswerView has since swapped
        // in another view.
        answerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                answerView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (userAnswerView != answerView) {
                    return true;
                }
                int measureHeight = userAnswerView.getMeasuredHeight();
                // Example: on a 1920 px screen the cap is 960, so a 1200 px answer gets a 960 px
                // ScrollView to scroll in, while a 400 px answer lets it wrap.
                if (measureHeight > maxAnalysisHeight) {
                    scrollView.getLayoutParams().height = maxAnalysisHeight;
                } else {
                    scrollView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                }

                // 手工设置高度
                measureHeight = Math.max(minScrollHeight, measureHeight);
                // Re-adding with the measured height fixes the child's size instead of letting it
                // wrap, and heights below 90 dp are raised to that floor.
                scrollView.removeView(userAnswerView);
                scrollView.addView(userAnswerView, new LayoutParams(LayoutParams.MATCH_PARENT, measureHeight));
                return true;
            }
        });
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Reports the click to the Sensors Analytics SDK and takes no other action.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void adjustLayoutWidth() {
        MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        layoutParams.width = screenWidth - layoutParams.rightMargin;
        layoutParams.leftMargin = getLeft();
        int[] location = new int[2];
        getLocationOnScreen(location);
        layoutParams.bottomMargin = screenHeight - location[1] - getHeight();
    }


    public QuestionView getQuestionView() {
        return questionView;
    }

    public void setData(QuestionView questionView2, BaseActivity activity,PaperEntity paperEntity) {
        this.questionView = questionView2;
        // questionView2 is read immediately, so it must already hold its question info.
        questionInfo = questionView.getQuestionInfo();
        this.activity = activity;
        this.paperEntity = paperEntity;

        refreshAnswerView();
    }

    private void refreshAnswerView() {
        if (userAnswerView != null) {
            // Detached from whatever parent holds it, so the following removeView on the
            // ScrollView finds nothing left to remove in that case.
            if (userAnswerView.getParent() != null) {
                ((ViewGroup) userAnswerView.getParent()).removeView(userAnswerView);
            }
            scrollView.removeView(userAnswerView);
        }

        // A correct answer shows no answer view and lets the ScrollView wrap its content.
        if (questionView.isAnswerCorrect()) {
            showRightResult();
            userAnswerView = null;
            scrollView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        } else {
            showWrongResult();
            userAnswerView = questionView.getUserAnswerView();
            // The view may still be attached inside the QuestionView, and a View can have only one
            // parent, so it is detached before being added here.
            if (userAnswerView.getParent() != null) {
                ((ViewGroup) userAnswerView.getParent()).removeView(userAnswerView);
            }
            scrollView.addView(userAnswerView);
            adjustScrollHeight();
        }

    }
}
