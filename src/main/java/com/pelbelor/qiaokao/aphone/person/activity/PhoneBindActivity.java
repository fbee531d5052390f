/*
 * Binds a phone number to a third-party sign-in, built on the shared phone-and-code form. The
 * ThirdPartyUser comes in through the intent under KEY_THIRD_PARTY_USER. After the base form
 * confirms the code, onCodeChecked writes the phone and code into that user and then either hands
 * it to SettingPwd4ThreePartyActivity or submits the bind itself. Both this screen and the
 * password screen use the static prepareBinding and returnToLogin, so the user is filled in and
 * the result is delivered the same way on either path.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;

import zhl.common.share.ThirdPartyUser;

/**
 * 三方（微信/QQ）首次登录时绑定手机号：手机号 + 验证码（type 6）。验证通过后，
 * 手机号已有密码的帐号直接提交绑定（code 124）；新号码先到 SettingPwd4ThreePartyActivity 设置密码和姓名。
 * 绑定结果（含 token）带回 LoginActivity（extra LoginActivity.THREE_IS_BIND_KEY），由它完成登录。
 */
public class PhoneBindActivity extends PhoneCodeFormActivity {

    /**
     * SettingPwd4ThreePartyActivity reads the user back under this same key.
     */
    static final String KEY_THIRD_PARTY_USER = "KEY_FIRST";

    public static void start(Context context, ThirdPartyUser user) {
        Intent intent = new Intent(context, PhoneBindActivity.class);
        intent.putExtra(KEY_THIRD_PARTY_USER, user);
        context.startActivity(intent);
    }

    /**
     * Hands the bind result back to the login screen below in the stack, which logs in with it
     * in onNewIntent.
     */
    static void returnToLogin(Activity activity, ThreeIsBindEntity entity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // CLEAR_TOP together with SINGLE_TOP closes the screens above an existing LoginActivity
        // and delivers the intent to that instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(LoginActivity.THREE_IS_BIND_KEY, entity);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Fills the fields the bind request sends that the sign-in left empty.
     */
    static void prepareBinding(ThirdPartyUser user) {
        // Each field is set only when it is empty, so values from the sign-in, or from an earlier
        // call, are kept. If name is empty as well, content stays empty.
        if (TextUtils.isEmpty(user.appId)) {
            user.appId = user.appKey;
        }
        if (TextUtils.isEmpty(user.sex)) {
            user.sex = String.valueOf(user.gender);
        }
        if (TextUtils.isEmpty(user.content)) {
            user.content = user.name;
        }
    }

    private ThirdPartyUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (ThirdPartyUser) getIntent().getSerializableExtra(KEY_THIRD_PARTY_USER);
        // Without a user there is nothing to bind, so the screen closes before the form is built.
        if (user == null) {
            finish();
            return;
        }
        setUpForm(R.layout.person_phone_bind_activity, "绑定手机号");
        // Observed in addition to the base form's observers, because only this path can submit the
        // bind from this screen.
        viewModel.threeBindResult.observe(this, this::onBound);
    }

    @Override
    protected int codeType() {
        return ReqPerson.TYPPE_GET_VALIDATE_CODE_PHONE_BIND;
    }

    @Override
    protected void onCodeChecked(RspCodeValidate codeValidate) {
        user.phone = inputPhone();
        // Prefers the code returned with the check result and falls back to the typed code,
        // trimmed the same way the base form sends it.
        user.code = codeValidate.code != null ? codeValidate.code : etCode.getText().toString().trim();
        prepareBinding(user);
        // Only the value 0 takes the password path; any other value submits the bind directly.
        if (codeValidate.has_password == 0) {
            // A phone without an account password: the password and name are set first.
            dismissLoadingDialog();
            // The loading dialog from the code check is closed first, because this screen finishes
            // and no bind result will come back to it.
            SettingPwd4ThreePartyActivity.start(this, user);
            finish();
        } else {
            showLoadingMessage("绑定中");
            viewModel.queryThreeBind(user);
        }
    }

    private void onBound(ThreeIsBindEntity entity) {
        dismissLoadingDialog();
        // A null entity or a user_id of 0 counts as failure; the screen stays open so the user can
        // try again.
        if (entity == null || entity.user_id == 0) {
            showToast("绑定失败，请重试");
            return;
        }
        returnToLogin(this, entity);
    }
}
