/*
 * Holds a user's membership state: uid, expiry text, status, gold, remaining money, and a list of
 * per-type memberships, each with its own expiry and status. Both classes are serializable with
 * fixed serialVersionUIDs.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 用户会员信息
 */
public class UserMemberEntity implements Serializable{


    private static final long serialVersionUID = -435349526160078373L;

    public long uid;
    public String expiration_time_str;
    public int status;
    public int gold;
    public int remain_money;
    /**
     * May be null or empty; each element describes one member type.
     */
    public List<MemberInfo> member_info_list;


    /**
     * Static and serializable in its own right, so list elements serialize along with the outer
     * object.
     */
    public static class MemberInfo implements Serializable{
        private static final long serialVersionUID = 4595547581869582465L;

        public int member_type;
        public String expiration_time_str;
        public int status;

    }
}
