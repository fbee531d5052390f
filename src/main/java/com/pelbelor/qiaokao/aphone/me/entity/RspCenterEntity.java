/*
 * Serializable response holding a user's counters, balances, expiry and membership fields, and a
 * list of member info entries.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;

import java.io.Serializable;
import java.util.List;

public class RspCenterEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
     * changes. Changing the value makes those instances fail to deserialize.
     */
    private static final long serialVersionUID = -435349526160068373L;
    public int uid;
    public int message_count;
    public int gold;
    public int recharge_gold;
    public int favorite_count;
    public int discount_voucher_count;
    public int subscribe_count;
    public int attention_count;
    public int study_records_count;
    public int note_count;
    public int order_count;
    public int remain_money;
    public int expire_time;
    public int member_type;
    public String expiration_time_str;
    public List<UserMemberEntity.MemberInfo> member_info_list;

}
