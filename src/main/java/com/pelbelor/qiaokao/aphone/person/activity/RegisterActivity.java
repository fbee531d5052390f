/*
 * Registration screen built on the shared phone-and-code form: it requests codes of the register
 * type and, once a code checks out, passes the check result to SettingPwdActivity and closes.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;

/**
 * 注册：手机号 + 短信验证码（type 1）。验证通过后进入设置密码和姓名（SettingPwdActivity.TYPE_REGISTER），
 * 那里提交注册信息并回到登录页。
 */
public class RegisterActivity extends PhoneCodeFormActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpForm(R.layout.person_register_activity, "注册");
    }

    @Override
    protected int codeType() {
        return ReqPerson.TYPPE_GET_VALIDATE_CODE_REGISTER;
    }

    @Override
    protected void onCodeChecked(RspCodeValidate codeValidate) {
        // The dialog left open by the code check is closed here, because this screen finishes
        // right after.
        dismissLoadingDialog();
        SettingPwdActivity.start(this, SettingPwdActivity.TYPE_REGISTER, codeValidate, false);
        finish();
    }
}
