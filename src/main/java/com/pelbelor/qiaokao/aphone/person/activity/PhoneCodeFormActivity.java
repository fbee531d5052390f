/*
 * Shared base for screens that collect a phone number and an SMS code. A subclass calls setUpForm
 * from onCreate, which binds the views and subscribes to the view model; until that call, etPhone,
 * etCode and viewModel are null. The get-code button sends the phone with the subclass's codeType,
 * and a successful send restarts the inherited countdown that relabels the button. The submit
 * button validates the phone and code and sends them with the same type. A passed check reaches
 * onCodeChecked with the loading dialog still open.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.arch.lifecycle.ViewModelProviders;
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
 * A phone + SMS code form (register, phone binding): gets a code of the screen's type, counts
 * down, checks the code and hands the checked code to the screen.
 */
abstract class PhoneCodeFormActivity extends BaseValidateCodeActivity {
    protected EditText etPhone;
    protected EditText etCode;
    protected PersonViewModel viewModel;

    /** The code type the server sends and checks for this screen. */
    protected abstract int codeType();

    /**
     * Called with the view model's check result while the loading dialog is still open. Each
     * subclass either dismisses the dialog or keeps it for a follow-up request.
     */
    protected abstract void onCodeChecked(RspCodeValidate codeValidate);

    /** Shows the form layout (phone, code, get-code and submit views) and follows the view model. */
    protected void setUpForm(int layoutId, String title) {
        setContentView(layoutId);
        setTitle2(title);

        etPhone = (EditText) findViewById(R.id.person_login_et_phone);
        etCode = (EditText) findViewById(R.id.person_login_et_code);
        // codeButton is the inherited field that the countdown callbacks relabel.
        codeButton = (TextView) findViewById(R.id.person_login_tv_get_code);
        codeButton.setOnClickListener(v -> requestCode());
        findViewById(R.id.person_btn_submit).setOnClickListener(v -> checkCode());

        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(viewModel);
        // Every resource posted on this stream closes the open dialog and shows its message,
        // whether it came from a send or from a check.
        viewModel.getResourceData().observe(this, this::onRequestFailed);
        viewModel.sendCodeResult.observe(this, this::onCodeSent);
        viewModel.checkCodeResult.observe(this, this::onCodeChecked);
    }

    protected String inputPhone() {
        return etPhone.getText().toString().trim();
    }

    private void requestCode() {
        String phone = inputPhone();
        // The same number rule is applied again in checkCode, so neither request leaves with an
        // invalid phone.
        if (!PhoneNumberUtils.isValidPhoneNumber(phone)) {
            showToast("请输入有效的手机号码");
            return;
        }
        ReqPerson person = new ReqPerson();
        person.phone = phone;
        // The send and the check use the same codeType, so the code that is sent and the code that
        // is checked share one type.
        person.type = codeType();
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
        person.type = codeType();
        showLoadingMessage("验证中");
        viewModel.checkCode(person);
    }

    private void onCodeSent(String message) {
        dismissLoadingDialog();
        ToastUtil.showCenteredToast("验证码发送成功");
        // remainingSeconds is reset before the tick is scheduled, so each new send starts the
        // count again at totalSeconds.
        remainingSeconds = totalSeconds;
        scheduleTick();
        etCode.requestFocus();
    }

    private void onRequestFailed(Resource<String> resource) {
        dismissLoadingDialog();
        showToast(resource.message);
    }

    @Override
    protected void onCountdown(int seconds) {
        // For example, with 45 seconds left the button reads 重新获取（45s）.
        codeButton.setText("重新获取（" + seconds + "s）");
    }

    @Override
    protected void onCountdownFinished() {
        codeButton.setText("获取验证码");
    }
}
