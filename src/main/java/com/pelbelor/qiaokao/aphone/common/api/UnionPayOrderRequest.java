/*
 * Builds the UnionPay order request by copying RechargePayHelper.PayParams fields into the
 * parameter map under the server's keys. It adds plateform 1 and op_path
 * pay.purchase.getupmporder, then sends through sendDefault with the reply parsed as
 * UnionPayEntity.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.UnionPayEntity;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargePayHelper;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * <p>
 * 获取订单请求
 */
public class UnionPayOrderRequest extends RequestFactory {
    public static Request2 getUnionPayOrder(RechargePayHelper.PayParams payParams) {
        HashMap<String, Object> params = new HashMap<>();
        // The keys differ from the PayParams field names: payType goes to channel_id, rechargeType
        // to type, amount to other_monery, goodsCount to or_member_type, userId to benefit_uid,
        // subType to voucher_id and channelType to ifuse_remain_money.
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
        params.put("op_path", "pay.purchase.getupmporder");
        params.put("plateform", 1);


        TypeToken type = new TypeToken<UnionPayEntity>() {
        };
        return new ApiRequest(type).sendDefault(params);


    }

    @Override
    public Request2 createRequest(Object... param) {

        // param[0] must be a PayParams; any other type throws ClassCastException.
        return getUnionPayOrder((RechargePayHelper.PayParams) param[0]);
    }
}
