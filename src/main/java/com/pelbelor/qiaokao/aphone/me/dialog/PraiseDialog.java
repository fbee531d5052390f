/*
 * Centered dialog whose title and tip are built from one string argument, with three buttons: two
 * forward the tap to a DialogClickListener and the third dismisses. newInstance stores the string
 * under "arg". initView reads it back, assembles the tip from five coloured pieces made by
 * buildColoredSpan, sets the title and routes all three buttons to onClick.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;

public class PraiseDialog extends CenterDialog implements View.OnClickListener {
    private TextView tvTip;
    private TextView tvTitle;
    private DialogClickListener itemClickListener;

    /**
     * Create the dialog through this method, because initView reads the "arg" argument from the
     * bundle without checking that arguments exist.
     */
    public static PraiseDialog newInstance(String string) {
        PraiseDialog dialog = new PraiseDialog();
        Bundle bundle = new Bundle();
        bundle.putString("arg", string);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initView(View view) {
        tvTip = (TextView) view.findViewById(R.id.dialog_tv_tip);
        tvTitle = (TextView) view.findViewById(R.id.dialog_tv_title);
        // A missing "arg" key yields null, which the concatenations below render as the text null
        // in both the title and the tip.
        String arg = getArguments().getString("arg");
        // The tip alternates grey (#818181) and orange (#fe6c00) pieces, and the builder keeps
        // each piece's span. With arg "VIP" the tip reads 将好评截图提交至我的客服-【奖励领取】,即可领取3天VIP会员奖励, with
        // the second and fourth pieces in orange, and the title becomes 好评送VIP会员.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(buildColoredSpan("将好评截图提交至",Color.parseColor("#818181")));
        spannableStringBuilder.append(buildColoredSpan("我的客服-【奖励领取】",Color.parseColor("#fe6c00")));
        spannableStringBuilder.append(buildColoredSpan(",即可领取",Color.parseColor("#818181")));
        spannableStringBuilder.append(buildColoredSpan("3天"+arg+"会员",Color.parseColor("#fe6c00")));
        spannableStringBuilder.append(buildColoredSpan("奖励",Color.parseColor("#818181")));
        tvTip.setText(spannableStringBuilder);
        tvTitle.setText("好评送"+arg+"会员");
        view.findViewById(R.id.dialog_to_score).setOnClickListener(this);
        view.findViewById(R.id.dialog_to_reward).setOnClickListener(this);
        view.findViewById(R.id.dialog_to_cancel).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The score and reward buttons both notify the listener, which tells them apart by view id
        // and decides whether to dismiss. Cancel dismisses without notifying. Every click is
        // tracked after the switch, whichever branch ran.
        switch (v.getId()) {
            case R.id.dialog_to_score:
                notifyItemClick(v);
                break;
            case R.id.dialog_to_reward:
                notifyItemClick(v);
                break;
            case R.id.dialog_to_cancel:
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void notifyItemClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, this);
        }
    }

    public void setItemClickListener(DialogClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.me_person_praise_dialog;
    }
    /**
     * Covers the whole string, index 0 to its length, with one foreground colour span.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking this colour,
     * so neighbouring pieces in the builder keep their own colours.
     */
    private SpannableString buildColoredSpan(String string, int color) {
        CharacterStyle span = new ForegroundColorSpan(color);
        SpannableString spannedString = new SpannableString(String.valueOf(string));
        spannedString.setSpan(span, 0, spannedString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannedString;
    }
}
