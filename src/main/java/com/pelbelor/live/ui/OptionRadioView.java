/*
 * Builds a quiz answer picker from a row of lettered radio buttons made at runtime, two arrow
 * images that swap a left and a right panel, and a submit button. setOptionNumbers creates up to
 * six buttons whose fixed resource ids let optionLetterOf map the checked button back to its
 * letter. The check listener enables submit while an option is checked and disables it when the
 * check is cleared. On a submit click, the letter goes to the registered OptionSubmitListener.
 * reset puts the panels and the selection back to their starting state.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import zhl.common.utils.DensityUtils;

public class OptionRadioView extends RelativeLayout implements View.OnClickListener {

    private Context context;
    private View leftView, rightView, submitView;
    private RadioGroup radioGroup;
    private OptionSubmitListener submitListener;

    public OptionRadioView(Context context) {
        this(context, null);
    }

    public OptionRadioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.live_layout_option_radio, this, true);
        leftView = findViewById(R.id.view_ai_center_limit_option_left);
        rightView = findViewById(R.id.view_ai_center_limit_option_right);
        submitView = findViewById(R.id.tv_live_option_submit);
        radioGroup = findViewById(R.id.radioGroup_live_option);

        findViewById(R.id.img_live_option_left).setOnClickListener(this);
        findViewById(R.id.img_live_option_right).setOnClickListener(this);
        findViewById(R.id.tv_live_option_submit).setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // RadioGroup reports -1 when the check is cleared, for example by clearCheck() in
                // reset or setOptionNumbers. Submit is then disabled so nothing can be sent
                // without a choice.
                if (checkedId != -1) {
                    if (!submitView.isEnabled()) {
                        submitView.setEnabled(true);
                    }
                } else {
                    submitView.setEnabled(false);
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The left arrow hides the left panel and shows the right one; the right arrow does the
        // reverse.
        if (v.getId() == R.id.img_live_option_left) {
            // 左箭头
            leftView.setVisibility(GONE);
            rightView.setVisibility(VISIBLE);
        } else if (v.getId() == R.id.img_live_option_right) {
            // 右箭头
            rightView.setVisibility(GONE);
            leftView.setVisibility(VISIBLE);
        } else if (v.getId() == R.id.tv_live_option_submit) {
            // 提交
            if (submitListener != null) {
                // If no button is checked, the id is -1 and the listener receives null.
                submitListener.onSubmit(optionLetterOf(radioGroup.getCheckedRadioButtonId()));
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Mirrors the ids given out in setOptionNumbers. Any id outside option_id_a to option_id_f,
     * including -1, yields null.
     */
    private String optionLetterOf(int resId) {
        if (resId == R.id.option_id_a) {
            return "A";
        } else if (resId == R.id.option_id_b) {
            return "B";
        } else if (resId == R.id.option_id_c) {
            return "C";
        } else if (resId == R.id.option_id_d) {
            return "D";
        } else if (resId == R.id.option_id_e) {
            return "E";
        } else if (resId == R.id.option_id_f) {
            return "F";
        }

        return null;
    }

    // 恢复状态
    public void reset() {
        // The starting state is the left panel visible, the right panel gone, and no option
        // checked.
        if (leftView.getVisibility() != View.VISIBLE) {
            leftView.setVisibility(View.VISIBLE);
        }
        if (rightView.getVisibility() != View.GONE) {
            rightView.setVisibility(View.GONE);
        }
        radioGroup.clearCheck();
    }

    /**
     * Creates one button per option, A first. A value of 4 gives A to D, anything above 6 still
     * stops at F, and 0 or less leaves the group empty.
     */
    public void setOptionNumbers(int number) {
        // Clearing before removal lets the check listener see -1 and disable submit when an option
        // was checked.
        radioGroup.clearCheck();
        radioGroup.removeAllViews();

        for (int i = 0; i < number; i++) {
            switch (i) {
                case 0:
                    radioGroup.addView(createOptionButton("A", R.id.option_id_a, i));
                    break;
                case 1:
                    radioGroup.addView(createOptionButton("B", R.id.option_id_b, i));
                    break;
                case 2:
                    radioGroup.addView(createOptionButton("C", R.id.option_id_c, i));
                    break;
                case 3:
                    radioGroup.addView(createOptionButton("D", R.id.option_id_d, i));
                    break;
                case 4:
                    radioGroup.addView(createOptionButton("E", R.id.option_id_e, i));
                    break;
                case 5:
                    radioGroup.addView(createOptionButton("F", R.id.option_id_f, i));
                    break;
            }
        }
    }

    /**
     * Each option is a 30 dp square. Every button after the first gets a 13 dp left gap, so the
     * row starts flush.
     */
    private RadioButton createOptionButton(String optionLetter, int optionId, int index) {
        RadioButton radioButton = new RadioButton(context);
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 30),
                DensityUtils.dp2px(context, 30));
        radioButton.setGravity(Gravity.CENTER);
        // A colour state list lets the text colour follow the checked state, alongside the
        // background selector.
        radioButton.setTextColor(getResources().getColorStateList(R.color.live_limit_answer_option_text_color));
        // With no button drawable, the background selector alone shows which option is checked.
        radioButton.setButtonDrawable(null);
        radioButton.setBackgroundResource(R.drawable.live_limit_answer_option_bg_selector);
        if (index != 0) {
            layoutParams.leftMargin = DensityUtils.dp2px(context, 13);
        }
        radioButton.setLayoutParams(layoutParams);
        radioButton.setText(optionLetter);
        // The id must be one that optionLetterOf recognises, or submitting this option yields
        // null.
        radioButton.setId(optionId);

        return radioButton;
    }

    public void setMySubmitClickListener(OptionSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public interface OptionSubmitListener {
        void onSubmit(String option);
    }

}
