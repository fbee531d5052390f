/*
 * Receives WeChat callbacks through the share SDK. When WeChat sends a show-message request while
 * WXPayEntryActivity holds a pending recharge intent, it sends that intent to
 * RechargeCallbackActivity in a new task and closes itself.
 */
package com.pelbelor.hbqk.aphone.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.pelbelor.qiaokao.aphone.activity.recharge.RechargeCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && WXPayEntryActivity.rechargeIntent != null) {
            WXPayEntryActivity.rechargeIntent.setClass(this, RechargeCallbackActivity.class);
            WXPayEntryActivity.rechargeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(WXPayEntryActivity.rechargeIntent);
            finish();
        }
    }
}
