/*
 * Final step of binding a new phone to a third-party sign-in: it collects a password and a name,
 * completes the user object and submits the bind. The user arrives under
 * PhoneBindActivity.KEY_THIRD_PARTY_USER, and the screen closes at once without it. ButterKnife
 * binds the four views and routes the submit button to onViewClicked. That method validates the
 * input, fills in password and content, runs PhoneBindActivity.prepareBinding and calls
 * queryThreeBind. The view model answers on threeBindResult, which is checked the same way
 * PhoneBindActivity checks its own result and then passed to returnToLogin, or on its resource
 * stream, whose message is shown as a toast.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

import zhl.common.share.ThirdPartyUser;

/**
 * 三方登录绑定新手机号时设置登录密码和姓名，然后提交绑定（code 124），结果带回 LoginActivity。
 * The ThirdPartyUser arrives from PhoneBindActivity with phone and verified code filled in.
 */
public class SettingPwd4ThreePartyActivity extends QKBaseActivity {

    public static void start(Context context, ThirdPartyUser user) {
        Intent intent = new Intent(context, SettingPwd4ThreePartyActivity.class);
        intent.putExtra(PhoneBindActivity.KEY_THIRD_PARTY_USER, user);
        context.startActivity(intent);
    }

    @BindView(R.id.person_et_pwd)
    EditText personEtPwd;
    @BindView(R.id.person_cb_show)
    CheckBox personCbShow;
    @BindView(R.id.person_btn_submit)
    TextView personBtnSubmit;
    @BindView(R.id.person_register_et_name)
    EditText personRegisterEtName;

    private ThirdPartyUser user;
    private PersonViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = (ThirdPartyUser) getIntent().getSerializableExtra(PhoneBindActivity.KEY_THIRD_PARTY_USER);
        if (user == null) {
            finish();
            return;
        }
        showDivider = false;
        setContentView(R.layout.person_setting_pwd_activity);
        ButterKnife.bind(this);
        setTitle2(getString(R.string.person_setting_pwd_title));

        personCbShow.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checked shows the password as plain text and unchecked masks it; after the switch,
            // the cursor is put back at the end of the password.
            personEtPwd.setTransformationMethod(isChecked
                    ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance());
            personEtPwd.setSelection(personEtPwd.length());
        });
        // Starts disabled. The watcher below enables it at six or more characters: five typed
        // keeps it off, six turns it on.
        personBtnSubmit.setEnabled(false);
        personEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                personBtnSubmit.setEnabled(s.length() >= 6);
            }
        });
        // Prefills the name from the third-party profile when there is one; the user can still
        // edit it.
        if (!TextUtils.isEmpty(user.name)) {
            personRegisterEtName.setText(user.name);
        }

        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(viewModel);
        viewModel.getResourceData().observe(this, this::onRequestFailed);
        viewModel.threeBindResult.observe(this, this::onBound);
    }

    @OnClick(R.id.person_btn_submit)
    public void onViewClicked() {
        // The password is not trimmed, so spaces count toward the six characters, unlike the name
        // below.
        String pwd = personEtPwd.getText().toString();
        // The empty check and the length check are separate so each gets its own message, even
        // though the button is normally disabled below six characters.
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }
        if (pwd.length() < 6) {
            showToast("密码长度不能少于6位");
            return;
        }
        String name = personRegisterEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        user.password = pwd;
        // The bind request carries the account name in "content".
        user.content = name;
        // Runs after content is set, so prepareBinding keeps the typed name and only fills appId
        // and sex if they are still empty.
        PhoneBindActivity.prepareBinding(user);
        showLoadingMessage("数据提交中");
        viewModel.queryThreeBind(user);
    }

    private void onBound(ThreeIsBindEntity entity) {
        dismissLoadingDialog();
        // A null entity or a user_id of 0 counts as failure; the form stays filled in so the user
        // can submit again.
        if (entity == null || entity.user_id == 0) {
            showToast("绑定失败，请重试");
            return;
        }
        PhoneBindActivity.returnToLogin(this, entity);
    }

    /**
     * Closes the dialog opened on submit and shows the message carried by the resource.
     */
    private void onRequestFailed(Resource<String> resource) {
        dismissLoadingDialog();
        showToast(resource.message);
    }
}
