/*
 * Screen for changing the login password. The old and new password fields each have a show/hide
 * checkbox. Submit checks both fields locally, builds a ReqPerson with the current user id, and
 * hands it to PersonViewModel.checkPhoneBind. The outcome returns through the phoneBindStatus
 * LiveData to handleChangeResult, which opens AccountSettingActivity on success and toasts the
 * message otherwise. onCreate must bind the views and fetch the view model before initViews and
 * initToolbar run, because both use those fields.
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
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.person.activity.RetrievePwdActivity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

/**
 * 修改登录密码界面
 */
public class ModifyPwdActivity extends QKBaseActivity {

    @BindView(R.id.person_et_pwd_old)
    EditText personEtPwdOld;
    @BindView(R.id.person_cb_show_old)
    CheckBox personCbShowOld;

    @BindView(R.id.person_et_pwd_new)
    EditText personEtPwdNew;
    @BindView(R.id.person_cb_show_new)
    CheckBox personCbShowNew;

    @BindView(R.id.person_btn_submit)
    TextView personBtnSubmit;

    private PersonViewModel personViewModel;

    public static void start(Context context){
        Intent intent = new Intent(context, ModifyPwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDivider = false;
        setContentView(R.layout.me_modify_pwd_activity);
        titleView.setText("修改密码");
        ButterKnife.bind(this);

        // Activity-scoped, so it survives configuration changes, and initToolbar observes this
        // same instance.
        personViewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(personViewModel);

        initViews();
        // Observers are registered here, after setViewModel, with this activity as lifecycle
        // owner. They deliver only while the screen is active.
        initToolbar();
    }

    @OnClick({R.id.person_btn_submit, R.id.tv_forget_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.person_btn_submit:
                initTitleViews();
                break;
            // 跳转忘记密码
            case R.id.tv_forget_pwd:
                RetrievePwdActivity.start(this,true);
                break;
        }
    }

    private void initViews() {
        // Checked shows the password as plain text; unchecked masks it again. setSelection(length)
        // then puts the cursor after the last character, for example after the 8th of an
        // 8-character password.
        personCbShowOld.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                personEtPwdOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                personEtPwdOld.setSelection(personEtPwdOld.length());
            } else {
                personEtPwdOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
                personEtPwdOld.setSelection(personEtPwdOld.length());
            }
            // Reports the toggle to the analytics helper as a click on the checkbox.
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });

        personCbShowNew.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                personEtPwdNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                personEtPwdNew.setSelection(personEtPwdNew.length());
            } else {
                personEtPwdNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
                personEtPwdNew.setSelection(personEtPwdNew.length());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
        });
    }

    /**
     * Checks the old password first and returns on its first failure, so only one toast appears.
     * For example, an old password of "12345" gets the length message and the new one is never
     * checked.
     */
    private void initTitleViews() {
        String oldPwd = personEtPwdOld.getText().toString();
        if (!isValidPassword(oldPwd)) {
            return;
        }

        String newPwd = personEtPwdNew.getText().toString();
        if (!isValidPassword(newPwd)) {
            return;
        }

        ReqPerson reqPerson = new ReqPerson();
        reqPerson.old_password = oldPwd;
        reqPerson.new_password = newPwd;
        reqPerson.user_id = App.getUserId();

        // Shown before the request. handleChangeResult dismisses it when phoneBindStatus reports
        // back.
        showLoadingMessage("验证中,请稍后");
        personViewModel.checkPhoneBind(reqPerson);
    }

    /**
     * Empty input gets "密码不能为空", and fewer than 6 characters gets the length message. Anything
     * else passes. Length counts raw characters with no trimming, so six spaces pass.
     */
    private boolean isValidPassword(String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return false;
        } else if (pwd.length() < 6) {
            showToast("密码长度不能少于6位");
            return false;
        }

        return true;
    }

    private void handleLoadingState(Resource resource) {
        // Every resource from getResourceData goes to the base class's onRequestError.
        onRequestError(resource);
    }

    private void initToolbar() {
        personViewModel.getResourceData().observe(this, resource -> handleLoadingState(resource));

        personViewModel.phoneBindStatus.observe(this, resource -> onChangeResult(resource));
    }

    private void onChangeResult(Resource resource) {
        handleChangeResult(resource);
    }

    private void handleChangeResult(Resource resource) {
        dismissLoadingDialog();
        // On success, AccountSettingActivity opens with KEY_FIRST set to true, and this screen
        // finishes so Back does not return to it. Any other status toasts resource.message.
        if (resource.status == Resource.Status.SUCCESS) {
            // 跳转设置页面
            Intent mintent = new Intent(this, AccountSettingActivity.class);
            mintent.putExtra("KEY_FIRST", true);
            startActivity(mintent);
            finish();
        } else {
            ToastUtil.showToast(resource.message);
        }
    }
}
