package com.pelbelor.qiaokao.aphone.person.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.PhoneNumberUtils;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

/**
 * 注册：手机号 + 短信验证码（type 1）。验证通过后进入设置密码和姓名（SettingPwdActivity.TYPE_REGISTER），
 * 那里提交注册信息并回到登录页。
 */
public class RegisterActivity extends BaseValidateCodeActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    private EditText etPhone;
    private EditText etCode;
    private TextView btnNext;
    private PersonViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_register_activity);
        setTitle2("注册");

        etPhone = (EditText) findViewById(R.id.person_login_et_phone);
        etCode = (EditText) findViewById(R.id.person_login_et_code);
        codeButton = (TextView) findViewById(R.id.person_login_tv_get_code);
        btnNext = (TextView) findViewById(R.id.person_btn_submit);

        codeButton.setOnClickListener(v -> requestCode());
        btnNext.setOnClickListener(v -> checkCode());

        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(viewModel);
        viewModel.getResourceData().observe(this, this::onRequestFailed);
        viewModel.sendCodeResult.observe(this, this::onCodeSent);
        viewModel.checkCodeResult.observe(this, this::onCodeChecked);
    }

    private String inputPhone() {
        return etPhone.getText().toString().trim();
    }

    private void requestCode() {
        String phone = inputPhone();
        if (!PhoneNumberUtils.isValidPhoneNumber(phone)) {
            showToast("请输入有效的手机号码");
            return;
        }
        ReqPerson person = new ReqPerson();
        person.phone = phone;
        person.type = ReqPerson.TYPPE_GET_VALIDATE_CODE_REGISTER;
        showLoading();
        viewModel.sendCode(person);
    }

    private void checkCode() {
        String phone = inputPhone();
        String code = etCode.getText().toString().trim();
        if (!PhoneNumberUtils.isValidPhoneNumber(phone)) {
            showToast("请输入有效的手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }
        ReqPerson person = new ReqPerson();
        person.phone = phone;
        person.code = code;
        person.type = ReqPerson.TYPPE_GET_VALIDATE_CODE_REGISTER;
        showLoadingMessage("验证中");
        viewModel.checkCode(person);
    }

    private void onCodeSent(String message) {
        dismissLoadingDialog();
        ToastUtil.showCenteredToast("验证码发送成功");
        remainingSeconds = totalSeconds;
        scheduleTick();
        etCode.requestFocus();
    }

    private void onCodeChecked(RspCodeValidate codeValidate) {
        dismissLoadingDialog();
        SettingPwdActivity.start(this, SettingPwdActivity.TYPE_REGISTER, codeValidate, false);
        finish();
    }

    private void onRequestFailed(Resource<String> resource) {
        dismissLoadingDialog();
        showToast(resource.message);
    }

    @Override
    protected void onCountdown(int seconds) {
        codeButton.setText("重新获取（" + seconds + "s）");
    }

    @Override
    protected void onCountdownFinished() {
        codeButton.setText("获取验证码");
    }
}
