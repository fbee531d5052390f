/*
 * Shows the result of a WeChat payment. The WeChat API, created with the WXAPP_ID manifest
 * meta-data, passes the launching or new intent to onResp. Success forwards the shared static
 * rechargeIntent to RechargeCallbackActivity; an error or a user cancel shows a failure message
 * and a toast and closes the screen.
 */
package com.pelbelor.hbqk.aphone.wxapi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelbelor.hbqk.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.recharge.RechargeCallbackActivity;
import com.pelbelor.qiaokao.aphone.common.util.ApiCallTimestamps;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    private TextView resultText;
    private TextView backView;
    private ImageView failIcon;
    /**
     * Shared with WXEntryActivity and never assigned in this class; while it is null, a successful
     * payment only clears the text and the screen stays open.
     */
    public static Intent rechargeIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is added before super.onCreate and setContentView.
        if (Build.VERSION.SDK_INT >= 19) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_recharge_wx_result_activity);

        backView = findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        resultText = findViewById(R.id.tv_wx_result);
        failIcon = findViewById(R.id.iv_fail_tip);
        failIcon.setVisibility(View.INVISIBLE);

        wxApi = WXAPIFactory.createWXAPI(this, DisplayUtils.getMetaData("WXAPP_ID", this));
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the first one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX || baseResp.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            // Any errCode other than 0, -1 or -2 leaves the screen unchanged.
            if (baseResp.errCode == 0) { // 0成功  -1 错误  -2用户取消
                resultText.setText("");
                // Clears the ApiCallTimestamps record kept under 113 after a successful payment.
                ApiCallTimestamps.clearApiTimestamp(113);
                if (rechargeIntent != null) {
                    rechargeIntent.setClass(WXPayEntryActivity.this, RechargeCallbackActivity.class);
                    startActivity(rechargeIntent);
                    finish();
                }
            } else if (baseResp.errCode == -1) {
                failIcon.setVisibility(View.VISIBLE);
                resultText.setText("支付失败，请联系管理员");
                ToastUtil.showToast("支付失败");
                finish();
            } else if (baseResp.errCode == -2) {
                failIcon.setVisibility(View.VISIBLE);
                resultText.setText("支付失败，用户取消支付");
                finish();
                ToastUtil.showToast("取消支付");
            }
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_back) {
            finish();
        }
        // Every click is reported to Sensors Analytics, including clicks that do not finish the
        // screen.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
