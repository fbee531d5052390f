/*
 * Consent dialog for the service agreement and privacy policy, with texts built around the app
 * name from resources. Agree stores a true flag under privacyKey and then notifies the listener,
 * while disagree only notifies it. Tapping either document title opens that document through
 * PolicyLinks. The listener is supplied with setListener and decides what happens to the dialog
 * afterwards.
 */
package com.pelbelor.qiaokao.aphone.home.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.PolicyLinks;

/**
 * 用户服务协议和用户隐私弹窗
 */

public class ServicePrivacyDialog extends CenterDialog implements View.OnClickListener {

    /**
     * Public preference key, so other code can read whether consent was given.
     */
    public final static String privacyKey = "SERVICE_PRIVACY_KEY";
    private TextView serviceDescText;
    private TextView privacyDescText;
    private TextView contentDescText;

    private DialogClickListener clickListener;

    public static ServicePrivacyDialog newInstance() {
        ServicePrivacyDialog dialog = new ServicePrivacyDialog();
        Bundle bundle = new Bundle();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initView(View view) {
        contentDescText = (TextView) view.findViewById(R.id.tv_content_desc);
        serviceDescText = (TextView) view.findViewById(R.id.tv_service_desc);
        privacyDescText = (TextView) view.findViewById(R.id.tv_privacy_desc);
        view.findViewById(R.id.btn_agree).setOnClickListener(this);
        view.findViewById(R.id.btn_disagree).setOnClickListener(this);
        serviceDescText.setOnClickListener(this);
        privacyDescText.setOnClickListener(this);
        // The texts are filled in when the view is created, from the app_name string, so the
        // wording follows whatever that resource holds.
        bindContent();
    }

    private void bindContent() {
        String appName = getContext().getResources().getString(R.string.app_name);
        String content = "亲爱的用户，感谢您使用"+ appName+"！请您务必仔细阅读以下“用户协议”、“用户隐私政策”等内容，并审慎点击同意；如您点击同意，则表示您充分理解并同意协议条款内容。";
        contentDescText.setText(content);
        String serviceDesc = "《"+appName+"软件用户服务使用协议》";
        String privacyDesc = "《"+appName+"用户隐私保护政策》";
        serviceDescText.setText(serviceDesc);
        privacyDescText.setText(privacyDesc);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_disagree:
                // Both buttons pass the clicked view and this dialog to the listener, so one
                // listener can tell agree from disagree by the view id.
                if (clickListener != null) {
                    clickListener.onItemClick(view, this);
                }
                break;
            case R.id.btn_agree:
                // The consent flag is written only when a listener is set; with no listener,
                // agreeing stores nothing.
                if (clickListener != null) {
                    AppPrefs.putBoolean(getContext(), privacyKey, true);
                    clickListener.onItemClick(view, this);
                }
                break;
            case R.id.tv_service_desc:
                PolicyLinks.showUserAgreement(getContext());
                break;
            case R.id.tv_privacy_desc:
                PolicyLinks.showPrivacyPolicy(getContext());
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public DialogClickListener getListener() {
        return clickListener;
    }

    public void setListener(DialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.service_privacy_dialog;
    }

}
