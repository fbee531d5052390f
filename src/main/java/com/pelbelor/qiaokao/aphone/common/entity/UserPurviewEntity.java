/*
 * Lists a user's permissions for one member type; each entry has a name, code, status and expiry
 * time.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import com.pelbelor.qiaokao.aphone.App;

import java.io.Serializable;
import java.util.List;

/**
 * 用户权限
 */
public class UserPurviewEntity implements Serializable {


    private static final long serialVersionUID = -9132205310425806613L;
    /**
     * Filled from App.getUserId() each time an instance is constructed, so it reflects the user at
     * that moment; Java deserialization restores the stored value instead of calling this again.
     */
    public long userId = App.getUserId();

    // 会员类型
    public int member_type;

    public List<PurviewInfo> purview_info_list;


    /**
     * Static and serializable, so the list elements serialize with the outer object.
     */
    public static class PurviewInfo implements Serializable{

        private static final long serialVersionUID = 4505014584925516795L;
        public String name;//权限名字
        public String code;//权限编码
        public int status;//状态 1:生效中,2:未生效
        public int expired_time;//到期时间,单位:秒
    }
}
