/*
 * Personal-information notice with a checkbox that must be ticked before the agree button works.
 * The text is one spannable string in which only the service agreement title is tappable, opening
 * that page in the app's web view activity. Agreeing dismisses the dialog, posts a Spacer event
 * and records acceptance in prefs for the current user's id.
 */
package com.pelbelor.qiaokao.aphone.home.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.home.event.Spacer;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人隐私弹窗
 */

public class UserProtocolDialog extends CenterDialog {

    private TextView agreeButton;
    private TextView protocolText;
    private CheckBox protocolCheckBox;

    public static UserProtocolDialog newInstance() {
        UserProtocolDialog dialog = new UserProtocolDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initView(View view) {
        agreeButton = (TextView) view.findViewById(R.id.tv_home_protocol_agree);
        protocolText = (TextView) view.findViewById(R.id.tv_home_person_protocol);
        protocolCheckBox = (CheckBox) view.findViewById(R.id.cb_home_protocol);
        // The agree button starts in whatever enabled state the layout gives it and from then on
        // follows the checkbox.
        protocolCheckBox.setOnCheckedChangeListener(this::onCheckChanged);
        agreeButton.setOnClickListener(this::onAgreeClick);
        setupProtocolText();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.home_person_protocol_dialog;
    }

    @SensorsDataInstrumented
    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's enabled state simply mirrors the checked state, so unticking disables agree
        // again.
        if (isChecked) {
            agreeButton.setEnabled(true);
        } else {
            agreeButton.setEnabled(false);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @SensorsDataInstrumented
    private void onAgreeClick(View view) {
        // The dialog is dismissed first; then the event is posted and acceptance is stored under
        // the current user's id.
        dismiss();
        EventBus.getDefault().post(new Spacer());
        long homeUserId = App.getUserInfo().user_id;
        AppPrefs.setPersonProtocol(getContext(), homeUserId, true);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setupProtocolText() {
        String appName =  getContext().getResources().getString(R.string.app_name);
        String content = "感谢您选择"+appName+"App！\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读";
        String userService = "《"+appName+"用户服务使用协议》";
        String privacyContent = "（内含《"+appName+"隐私政策》）内的所有条款尤其是：";
        String endContent = "1、我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款；\n" +
                "2、约定我们的限制责任、免责条款；\n" +
                "3、其他以颜色或加粗进行标识的重要条款。如您对以上协议有任何疑问，可通过人工客服或发送邮件；";
        // The pieces are joined in a fixed order, so the agreement title starts right after
        // content; the span offsets below depend on that order.
        SpannableStringBuilder ssb = new SpannableStringBuilder(content+userService+privacyContent+"\n"+endContent);
        // The clickable span covers exactly the agreement title, from content.length() to
        // content.length() plus the title length. For example, a 40-character content and
        // 12-character title give indices 40 to 52. Changing the text or order of the earlier
        // pieces must keep these offsets in step.
        ssb.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                logDebug("views/pages/qjUserService.html?content="+appName);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the title in the paint's link color without an underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }, content.length(), content.length()+userService.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fixed foreground color is applied over the same range as the clickable span.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#0d57aa")), content.length(), content.length()+userService.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan; without it the
        // title would not respond.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(Color.parseColor("#00000000"));
        protocolText.setText(ssb);
    }

    private void logDebug(String url) {
        // The relative path is turned into a full URL by AppConfig.resolveFromRoot. The app name
        // goes in as the content query value, as built in the span's onClick.
        url = AppConfig.resolveFromRoot(url);
        CommonWebViewActivity.start(getContext(), url);
    }

}
