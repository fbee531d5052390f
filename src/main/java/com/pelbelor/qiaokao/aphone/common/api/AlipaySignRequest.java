/*
 * Requests an Alipay payment signature. It copies the fields of a RechargePayHelper.PayParams into
 * the server's parameter names and sends them through ApiRequest's default channel, with the reply
 * parsed into AlipayEntity. createRequest expects the PayParams as args[0].
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.AlipayEntity;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargePayHelper;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * 阿里支付签名接口
 */

public class AlipaySignRequest extends RequestFactory {

    public static Request2 getAlipaySign(RechargePayHelper.PayParams payParams) {
        HashMap<String, Object> map = new HashMap<>();
        // Server keys differ from the PayParams field names: payType goes as channel_id, amount as
        // other_monery, and so on down the map. A rename on either side must keep this mapping in
        // step.
        map.put("channel_id", payParams.payType);
        map.put("type", payParams.rechargeType);
        map.put("other_monery", payParams.amount);
        map.put("product_id", payParams.productType);
        map.put("or_member_type", payParams.goodsCount);
        map.put("benefit_uid", payParams.userId);
        map.put("voucher_id", payParams.subType);
        map.put("ifuse_remain_money", payParams.channelType);
        map.put("remark", payParams.remark);
        map.put("plateform", 1);
        map.put("op_path", "pay.purchase.getalipaysign");
        TypeToken<AlipayEntity> type = new TypeToken<AlipayEntity>() {
        };
        return new ApiRequest<AlipayEntity>(type).sendDefault(map);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return getAlipaySign((RechargePayHelper.PayParams) args[0]);
    }
}
