/*
 * Asks the user to re-enter their current password before the phone number can be changed. The
 * input is checked locally, then sent to PersonViewModel as a ReqPerson. The verification result
 * arrives through the view model's bindResult LiveData: on SUCCESS it opens RetrievePwdActivity,
 * and otherwise it shows the message as a toast. The view model's general resource stream goes
 * separately to the base class error handling. A checkbox switches the field between masked and
 * plain text.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.person.activity.RetrievePwdActivity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

/**
 * 校验密码
 */

public class CheckPwdActivity extends QKBaseActivity {
    @BindView(R.id.person_et_pwd_old)
    EditText personEtPwdOld;
    @BindView(R.id.person_cb_show_old)
    CheckBox personCbShowOld;
    private PersonViewModel viewModel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CheckPwdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDivider = false;
        setContentView(R.layout.me_check_pwd_activity);
        // Binding has to come after setContentView so the ids exist; the EditText and CheckBox
        // fields stay null until this call.
        ButterKnife.bind(this);
        setTitle2("更换手机号");
        // The view model is scoped to this activity. It is registered with the base class, and the
        // observers are attached only after the views are bound.
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(viewModel);
        initViews();
        observeViewModel();
    }

    @OnClick({R.id.tv_forget_pwd, R.id.person_btn_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.person_btn_submit:
                submit();
                break;
            case R.id.tv_forget_pwd:
                RetrievePwdActivity.start(this, true);
                break;
        }
    }

    private void initViews() {
        // Each check change of the show-password box goes through togglePwdVisible, so the
        // visibility and the analytics click event stay together.
        personCbShowOld.setOnCheckedChangeListener((buttonView, isChecked) -> {
            togglePwdVisible(buttonView, isChecked);
        });
    }

    /**
     * 切换密码是否可见
     */
    @SensorsDataInstrumented
    private void togglePwdVisible(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            personEtPwdOld.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance()); //显示密码不隐藏
            // Both branches move the cursor to the end of the text after swapping the
            // transformation, so typing continues after the existing characters.
            personEtPwdOld.setSelection(personEtPwdOld.length());
        } else {
            personEtPwdOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
            personEtPwdOld.setSelection(personEtPwdOld.length());
        }
        // Reports the toggle to the analytics SDK as a view click; the annotation marks the method
        // as already instrumented for that SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    private void submit() {
        String password = personEtPwdOld.getText().toString();
        // validatePassword shows its own toast when the input is rejected, so submit just stops
        // and no request is made.
        if (!validatePassword(password)) return;
        ReqPerson person = new ReqPerson();
        person.password = password;
        // The loading message stays up until handleResult calls hideLoadingDialog once bindResult
        // emits.
        showLoadingMessage("验证中");
        viewModel.updatePhone(person);
    }

    /**
     * 验证密码格式
     */
    private boolean validatePassword(String password) {
        // TextUtils.isEmpty treats null and an empty string alike.
        if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
            return false;
        }
        // Example: a 5-character entry passes the empty check but is rejected here, while a
        // 6-character one is accepted. No other character rules are applied.
        if (password.length() < 6) {
            showToast("密码长度不能少于6位");
            return false;
        }
        return true;
    }

    private void handleVerifyState(Resource resource) {
        // Only delegates to onRequestError; the verification outcome is handled by
        // handleResetResult.
        onRequestError(resource);
    }

    private void observeViewModel() {
        viewModel.getResourceData().observe(this, this::handleVerifyState);
        viewModel.bindResult.observe(this, this::handleResetResult);
    }

    /**
     * 处理验证结果
     */
    private void handleResetResult(Resource resource) {
        handleResult(resource);
    }

    /**
     * 处理结果
     */
    private void handleResult(Resource resource) {
        // Any status other than SUCCESS shows resource.message. The loading dialog is hidden in
        // both branches.
        if (resource.status == Resource.Status.SUCCESS) {
            RetrievePwdActivity.start(this, false, true);
        } else {
            showToast(resource.message);
        }
        hideLoadingDialog();
    }

}
