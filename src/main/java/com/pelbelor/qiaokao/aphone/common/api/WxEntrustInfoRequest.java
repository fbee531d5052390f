/*
 * Builds the entrust info request with the same PayParams keys, plateform and empty phone value as
 * WxContractPayRequest. It differs in using op_path pay.purchase.getwxentrustinfo and parsing the
 * reply into WXEntrustInfo, through sendBasic.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.WXEntrustInfo;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargePayHelper;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * Description :微信签约
 */
public class WxEntrustInfoRequest extends RequestFactory {
    public static Request2 getWxEntrustInfo(RechargePayHelper.PayParams payParams) {
        HashMap<String, Object> params = new HashMap<>();
        // The reply type is WXEntrustInfo, not the WXPayEntity that the contract and plain pay
        // order requests parse.
        TypeToken type = new TypeToken<WXEntrustInfo>() {
        };

        params.put("channel_id", payParams.payType);
        params.put("type", payParams.rechargeType);
        params.put("other_monery", payParams.amount);
        params.put("product_id", payParams.productType);
        params.put("or_member_type", payParams.goodsCount);
        params.put("benefit_uid", payParams.userId);
        params.put("voucher_id", payParams.subType);
        params.put("ifuse_remain_money", payParams.channelType);
        params.put("remark", payParams.remark);
        params.put("plateform", 1);
        params.put("phone", "");
        params.put("op_path", "pay.purchase.getwxentrustinfo");

        return new ApiRequest(type).sendBasic(params);
    }

    @Override
    public Request2 createRequest(Object... param) {
        // param[0] must be a RechargePayHelper.PayParams; other types throw ClassCastException.
        return getWxEntrustInfo((RechargePayHelper.PayParams) param[0]);
    }
}
