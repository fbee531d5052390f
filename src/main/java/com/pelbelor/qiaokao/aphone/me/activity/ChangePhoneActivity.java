/*
 * Lets the user choose how to change their phone number, after showing the current number. One
 * choice opens the password check screen. The other opens the verification-code screen, with a
 * PhoneCodeFun that sets the phone-change flags and carries the current phone and the KEY_SECOND
 * extra.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.person.activity.VerificationCodeActivity;
import com.pelbelor.qiaokao.aphone.person.entity.PhoneCodeFun;

/**
 * description: 修改手机号
 */

public class ChangePhoneActivity extends QKBaseActivity {

    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_change_phone_by_pwd)
    TextView tvChangePhoneByPwd;
    @BindView(R.id.tv_change_phone_by_code)
    TextView tvChangePhoneByCode;

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_change_phone_activity);
        ButterKnife.bind(this);
        setTitle2("更换手机号");
        // Shows the full number from App.getUserInfo, with no masking.
        tvPhone.setText(App.getUserInfo().phone);
    }

    @OnClick({R.id.tv_change_phone_by_pwd, R.id.tv_change_phone_by_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_change_phone_by_pwd:
                //根据密码更换手机号
                CheckPwdActivity.start(ChangePhoneActivity.this);
                break;
            case R.id.tv_change_phone_by_code:
                //根据验证码更换手机号
                PhoneCodeFun phoneCodeFun = new PhoneCodeFun();
                // Sets the change-phone flag and clears the update-phone flag, for
                // VerificationCodeActivity to read.
                phoneCodeFun.updatePhoneFun = false;
                phoneCodeFun.changePhoneFun = true;
                phoneCodeFun.phone = App.getUserInfo().phone;
                // KEY_SECOND comes from this screen's own intent and defaults to false; start()
                // adds no extras, so it stays false when the screen is opened that way.
                phoneCodeFun.fromAccountSetting = getIntent().getBooleanExtra("KEY_SECOND",false);
                phoneCodeFun.audioGetCode = true;
                VerificationCodeActivity.start(ChangePhoneActivity.this, phoneCodeFun);
                break;
        }
    }
}
