/*
 * Shows the result of a payment made through the IWXAPI SDK. onCreate inflates the result layout.
 * initViews then creates the API with the app id read from the "WXAPP_ID" meta-data and passes the
 * launching intent to handleIntent, which reports back through onResp. onNewIntent does the same
 * for intents delivered to a running instance. On success onResp forwards the static payIntent to
 * RechargeCallbackActivity and finishes; on a general error or a user cancel it shows the fail
 * icon and a message.
 */
package com.pelbelor.qiaokao.aphone.activity.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.recharge.RechargeCallbackActivity;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    private TextView resultText;
    private ImageView failIcon;
    private IWXAPI wxApi;

   /**
    * Static, so it is shared by the class rather than set per instance. It is only read on a
    * successful payment, where its target class is replaced so that any extras it carries reach
    * RechargeCallbackActivity.
    */
   public static Intent payIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_recharge_wx_result_activity);
        initViews();
        initData();
    }

    protected void initViews() {
        setTitle("微信支付");
        resultText = findViewById(R.id.tv_wx_result);
        failIcon = findViewById(R.id.iv_fail_tip);
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so showing it on
        // failure does not move the text.
        failIcon.setVisibility(View.INVISIBLE);
        wxApi = WXAPIFactory.createWXAPI(this, DisplayUtils.getMetaData("WXAPP_ID", this));
        // Runs after the views are looked up because onResp writes to resultText and failIcon.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent() calls return this newer intent instead of the one that
        // started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }


    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only payment responses are handled; responses of any other type leave the screen
        // unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                resultText.setText("");
                // On success with no payIntent, the screen stays open with empty result text.
                if (payIntent != null) {
                    payIntent.setClass(this, RechargeCallbackActivity.class);
                    startActivity(payIntent);
                    finish();
                }

            } else if (resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                failIcon.setVisibility(View.VISIBLE);
                resultText.setText("支付失败，请联系客服");

            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                failIcon.setVisibility(View.VISIBLE);
                resultText.setText("支付失败，您取消了支付");
            }
        }
    }

    protected void initData() {

    }
}
