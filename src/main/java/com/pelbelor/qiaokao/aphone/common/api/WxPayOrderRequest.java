/*
 * Builds the pay order request by copying RechargePayHelper.PayParams fields into the map with
 * plateform 1 and op_path pay.purchase.getwxpayorder. It sends through sendDefault and parses the
 * reply into WXPayEntity.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.WXPayEntity;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargePayHelper;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * <p>
 * 微信充值请求
 */
public class WxPayOrderRequest extends RequestFactory {
    public static Request2 getWxPayOrder(RechargePayHelper.PayParams payParams) {
        HashMap<String, Object> params = new HashMap<>();
        // A raw TypeToken still records WXPayEntity through its anonymous subclass; being raw only
        // drops compile-time type checking where it is passed to ApiRequest.
        TypeToken type = new TypeToken<WXPayEntity>() {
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
        params.put("op_path", "pay.purchase.getwxpayorder");

        return new ApiRequest(type).sendDefault(params);

    }

    @Override
    public Request2 createRequest(Object... param) {
        // param[0] must be a PayParams; any extra arguments are ignored.
        return getWxPayOrder((RechargePayHelper.PayParams) param[0]);
    }
}
