/*
 * Builds the contract pay order request from a RechargePayHelper.PayParams. It sends the fields
 * with plateform 1, an empty phone value and op_path pay.purchase.getwxcontractpayorder through
 * sendBasic, and the reply is parsed into WXPayEntity.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.WXPayEntity;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargePayHelper;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * Description :微信免密支付请求
 */
public class WxContractPayRequest extends RequestFactory {
    public static Request2 getWxContractPayOrder(RechargePayHelper.PayParams payParams) {
        HashMap<String, Object> params = new HashMap<>();
        TypeToken type = new TypeToken<WXPayEntity>() {
        };

        // The keys follow the same mapping as WxPayOrderRequest, for example amount under
        // other_monery and userId under benefit_uid. That request, however, sends no phone key and
        // goes through sendDefault.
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
        params.put("op_path", "pay.purchase.getwxcontractpayorder");

        return new ApiRequest(type).sendBasic(params);
    }

    @Override
    public Request2 createRequest(Object... param) {
        // param[0] must be a PayParams; other types throw ClassCastException.
        return getWxContractPayOrder((RechargePayHelper.PayParams) param[0]);
    }
}
