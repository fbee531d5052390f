/*
 * Request body for the account calls in PersonViewModel, adding phone, code, password, name, id
 * and device fields to BaseReqEntity, whose op_path the view model sets per call. The int
 * constants are values for the type field; callers pick one before requesting a code.
 */
package com.pelbelor.qiaokao.aphone.person.entity;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

/**
 * The missing-CREATOR lint check is suppressed; this class declares no CREATOR of its own.
 */
@SuppressLint("ParcelCreator")
public class ReqPerson extends BaseReqEntity {
    //注册1;忘记密码2;修改手机号3;
    //老手机号绑定9;新手机号绑定6
    public static final int TYPPE_GET_VALIDATE_CODE_REGISTER = 1;
    public static final int TYPPE_GET_VALIDATE_CODE_FORGET_PWD = 2;
    public static final int TYPPE_GET_VALIDATE_CODE_MODIFY_PHONE = 3;
    public static final int TYPPE_GET_VALIDATE_CODE_OLD_PHONE_BIND = 9;
    public static final int TYPPE_GET_VALIDATE_CODE_PHONE_BIND = 6;


    /**
     * 重置密码
     */
    public String password;
    /**
     * 用户手机号
     */
    public String phone;
    /**
     * 短息验证码
     */
    public String code;
    /**
     * 类型
     */
    public int type;
    /**
     * 真实姓名
     */
    public String real_name;
    /**
     * 用户Id
     */
    public long user_id;
    /**
     * 设备Id(设备唯一标识)
     */
    public String device_id;
    /**
     * 老密码
     */
    public String old_password;
    /**
     * 新密码
     */
    public String new_password;
    //绑定手机需要
    public String old_phone;

    //登录需要
    public static final int CODE_REQUEST_TYPE_LOGIN_15 = 15;

}
