/*
 * Screen where the user types an SMS code sent to codeFun.phone. The PhoneCodeFun flags choose
 * among three flows: updating the phone number, the changePhoneFun flow, and a default flow that
 * opens SettingPwdActivity in modify mode. On start it either requests a code at once
 * (audioGetCode) or starts the resend countdown held in BaseValidateCodeActivity. A completed code
 * is checked through PersonViewModel. A valid result either submits the new number or opens the
 * next screen and finishes this one.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.me.activity.AccountSettingActivity;
import com.pelbelor.qiaokao.aphone.person.entity.PhoneCodeFun;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;
import com.pelbelor.qiaokao.aphone.person.view.PhoneCode;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

/**
 * 验证码
 */

public class VerificationCodeActivity extends BaseValidateCodeActivity {

    public static void start(Context context, PhoneCodeFun fun) {
        Intent intent = new Intent(context, VerificationCodeActivity.class);
        intent.putExtra("KEY_FIRST", fun);
        context.startActivity(intent);
    }

    @BindView(R.id.person_phone_code)
    PhoneCode personPhoneCode;
    @BindView(R.id.tv_phone_info)
    TextView tvPhoneInfo;
    @BindView(R.id.tv_phone_count_down)
    TextView tvPhoneCountDown;
    PhoneCodeFun codeFun;
    private PersonViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDivider = false;

        setContentView(R.layout.person_ver_code_activity);
        titleView.setText("请输入验证码");
        readArguments(savedInstanceState);
        ButterKnife.bind(this);

        // Stores the countdown view in the base class's codeButton. It must follow
        // ButterKnife.bind, which sets tvPhoneCountDown.
        codeButton = tvPhoneCountDown;
        personPhoneCode.requestInputFocus();


        // 根据自己的生命周期获取自己的ViewModel
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(viewModel);

        // Observers are registered before initViews, which may start a send-code request right
        // away.
        initTitleViews();
        initViews();
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle args = savedInstanceState;
        // Restored state takes precedence over the launch intent.
        if (args == null) args = getIntent().getExtras();
        if (args != null) {
            codeFun = args.getParcelable("KEY_FIRST");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key the launch intent uses, so readArguments treats both sources
        // alike.
        outState.putParcelable("KEY_FIRST", codeFun);

    }

    private void initViews() {
        personPhoneCode.setOnInputListener(new PhoneCode.OnInputListener() {
            @Override
            public void onComplete(String code) {
                verifyCode(code);
            }

            @Override
            public void onCleared() {

            }
        });


        tvPhoneInfo.setText("已经发送至手机 " + codeFun.phone);
        // audioGetCode requests a code immediately; otherwise the countdown starts as if a code
        // had just been sent.
        if (codeFun.audioGetCode) {
            onLoadMoreRequested();
        } else {
            scheduleTick();
        }

    }

    private void initTitleViews() {
        viewModel.sendCodeResult.observe(this, this::onSmsSent);
        viewModel.getResourceData().observe(this, this::onResourceChanged);
        viewModel.checkCodeResult.observe(this, this::onValidateResult);
        viewModel.changePhoneResult.observe(this, this::onPhoneChangeResult);
    }

    private void onSmsSent(String result) {
        onSmsSentSuccess(result);
    }

    private void onResourceChanged(Resource resource) {
        onRequestError(resource);
    }

    private void onValidateResult(RspCodeValidate codeValidate) {
        onCodeValidated(codeValidate);
    }

    private void onPhoneChangeResult(Boolean aBoolean) {
        onPhoneChanged(aBoolean);
    }

    /**
     * On success, the cached user's phone is replaced with the new number before
     * AccountSettingActivity opens with KEY_SECOND set to true. On failure the screen stays open
     * for another try.
     */
    private void onPhoneChanged(boolean b) {
        dismissLoadingDialog();
        if (b) {
            UserEntity user = App.getUserInfo();
            user.phone = codeFun.phone;
            App.upDateUserInfo(user);
            Intent intent = new Intent(this, AccountSettingActivity.class);
            intent.putExtra("KEY_SECOND", true);
            startActivity(intent);
            finish();
        } else {
            showToast("更换手机号失败");
        }
    }

    /**
     * The phone update keeps the loading dialog up and sends changePhone with the validated code.
     * The other flows dismiss the dialog, open the next screen and finish. The default flow passes
     * this activity's KEY_SECOND intent extra, false when absent, as the third-party flag.
     */
    private void onCodeValidated(RspCodeValidate codeValidate) {

        if (codeFun.updatePhoneFun) {//更换手机
            submitNewPhone(codeValidate.code);
        } else {
            dismissLoadingDialog();
            if (codeFun.changePhoneFun) {
                RetrievePwdActivity.start(this, false, codeFun.changePhoneFun);
            } else {
                SettingPwdActivity.start(this, SettingPwdActivity.TYPE_MODIFY, codeValidate, getIntent().getBooleanExtra("KEY_SECOND", false));
            }
            finish();
        }
    }

    /**
     * After a successful send, the countdown restarts and any digits already typed are cleared.
     */
    private void onSmsSentSuccess(String result) {
        ToastUtil.showCustomToast("验证码发送成功");
        scheduleTick();
        dismissLoadingDialog();
        personPhoneCode.clearCode();
    }

    @OnClick(R.id.tv_phone_count_down)
    public void onViewClicked() {
        // Sends a new code and resets the base class's remainingSeconds to totalSeconds.
        onLoadMoreRequested();
        remainingSeconds = totalSeconds;
    }

    @Override
    protected void onCountdown(int time_number) {
        String string = getResources().getString(R.string.person_code_send_again) + " ("
                + time_number + ")";
        tvPhoneCountDown.setText(string);
    }

    @Override
    protected void onCountdownFinished() {
        tvPhoneCountDown.setText(getResources().getString(R.string.person_code_send_again));
    }


    /**
     * Builds a send-code request for codeFun.phone with the type from doRefresh. Both the
     * automatic first send and manual resends use it.
     */
    private void onLoadMoreRequested() {
        ReqPerson person = new ReqPerson();
        person.phone = codeFun.phone;
        person.type = doRefresh();
        showLoading();
        viewModel.sendCode(person);

    }

    // 根据当前功能返回验证码类型
    private int doRefresh() {
        // updatePhoneFun is tested first, so when both flags are set the type is 3. changePhoneFun
        // alone gives 9, and neither flag gives 2. verifyCode uses the same value, so the check
        // matches the send.
        if (codeFun.updatePhoneFun) {
            return 3;
        } else if (codeFun.changePhoneFun) {
            return 9;
        }
        return 2;
    }

    private void verifyCode(String number) {
        ReqPerson person = new ReqPerson();
        person.phone = codeFun.phone;
        if (codeFun.updatePhoneFun) {
            // Only the phone update sends old_phone, taken from the cached user.
            person.old_phone = App.getUserInfo().phone;
        }
        person.type = doRefresh();
        person.code = number;
        showLoadingMessage("验证中");
        viewModel.checkCode(person);
    }

    /**
     * 更换手机 提交新手机
     */
    private void submitNewPhone(String code) {
        // Shows no loading message of its own: the dialog from verifyCode is still up, and
        // onPhoneChanged dismisses it.
        ReqPerson person = new ReqPerson();
        person.phone = codeFun.phone;
        person.code = code;
        viewModel.changePhone(person);
    }
}
