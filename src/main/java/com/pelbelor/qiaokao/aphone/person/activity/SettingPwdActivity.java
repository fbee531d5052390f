/*
 * Screen for setting a password after a code check, either to register (name plus password) or to
 * change the password. start packs the mode, the validated code response and a third-party flag
 * into the intent. onCreate reads mode and the response back, sets the title and name row, and
 * subscribes to PersonViewModel results. A submit tap validates the input, then sends a register
 * or change-password request built from the response's code and uid. The matching LiveData result
 * leads to LoginActivity or, in the third-party case, to AccountSettingActivity.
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
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.me.activity.AccountSettingActivity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

/**
 * 注册/修改密码页面
 */
public class SettingPwdActivity extends QKBaseActivity {
    /**
     * 注册
     */
    public static final int TYPE_REGISTER = 1;
    /**
     * 修改密码
     */
    public static final int TYPE_MODIFY = 2;

    /**
     * 根据 mode model 区分是注册还是修改密码
     */
    public static void start(Context context, int mode, RspCodeValidate codeValidate, boolean isThreePart) {
        // Keys are shared with readArguments and onLoadMoreRequested: KEY_FIRST holds the mode,
        // KEY_SECOND the code response and KEY_THIRD the third-party flag.
        Intent intent = new Intent(context, SettingPwdActivity.class);
        intent.putExtra("KEY_FIRST", mode);
        intent.putExtra("KEY_SECOND", codeValidate);
        intent.putExtra("KEY_THIRD", isThreePart);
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
    @BindView(R.id.view_name)
    LinearLayout viewName;
    private int mode; // 类型
    private RspCodeValidate validate;
    private PersonViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showDivider = false;
        setContentView(R.layout.person_setting_pwd_activity);
        ButterKnife.bind(this);

        // Must run before the title branch below, which depends on mode.
        readArguments(savedInstanceState);


        // A mode other than 1 or 2 keeps the layout's default title and leaves the name row
        // visible.
        if (mode == TYPE_REGISTER) {// 根据类型设置标题
            titleView.setText(R.string.person_setting_pwd_title);
        } else if (mode == TYPE_MODIFY) {
            titleView.setText(R.string.person_modify_pwd_title);
            viewName.setVisibility(View.GONE);
        }

        // Attaches listeners to the bound views, so it must follow ButterKnife.bind.
        doRefresh();

        // 根据自己的生命周期获取自己的ViewModel
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(viewModel);

        observeViewModel();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only mode and the code response are saved; KEY_THIRD is read later from the activity's
        // intent, which the platform keeps across recreation.
        outState.putParcelable("KEY_SECOND", validate);
        outState.putInt("KEY_FIRST", mode);

    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle args = savedInstanceState;
        // Saved state takes precedence over the launch extras. If both are null, mode stays 0 and
        // validate stays null.
        if (args == null) args = getIntent().getExtras();
        if (args != null) {
            mode = args.getInt("KEY_FIRST");
            validate = args.getParcelable("KEY_SECOND");
        }
    }


    @OnClick(R.id.person_btn_submit)
    public void onViewClicked() {
        initViews();
    }

    /**
     * Checks run in order and stop at the first failure with a toast: empty password, then fewer
     * than 6 characters, then an empty name in register mode only. For example, "abc" gets the
     * length message, and "abcdef" in modify mode goes straight to initToolbar.
     */
    private void initViews() {
        String pwd = personEtPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showToast("密码不能为空");
            return;
        }

        if (pwd.length() < 6) {
            showToast("密码长度不能少于6位");
            return;
        }

        if (mode == TYPE_REGISTER) {
            String name = personRegisterEtName.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showToast("请输入姓名");
                return;
            }
            initTitleViews();
        } else if (mode == TYPE_MODIFY) {
            initToolbar();
        }

    }

    /**
     * The register request carries password and real_name, plus code and user_id from the
     * validated response. The loading dialog shown here is dismissed in onRegisterSuccess.
     */
    private void initTitleViews() {
        ReqPerson person = new ReqPerson();
        person.code = validate.code;
        person.password = personEtPwd.getText().toString();
        person.user_id = validate.uid;
        person.real_name = personRegisterEtName.getText().toString();
        showLoadingMessage("数据提交中");
        viewModel.submitStudentInfo(person);
    }

    /**
     * The change-password request sends the text as new_password rather than password. Its reply
     * arrives through updatePasswordResult.
     */
    private void initToolbar() {
        ReqPerson person = new ReqPerson();
        person.code = validate.code;
        person.user_id = validate.uid;
        person.new_password = personEtPwd.getText().toString();
        person.real_name = personRegisterEtName.getText().toString();
        showLoadingMessage("数据提交中");
        viewModel.updateForgetPassword(person);
    }

    private void onUserLoaded(UserEntity user) {
        onRegisterSuccess(user);
    }

    private void observeViewModel() {
        // submitStudentInfoResult and updatePasswordResult lead to different exits; resource
        // changes report request errors.
        viewModel.submitStudentInfoResult.observe(this, this::onUserLoaded);
        // Each observer is tied to this activity's lifecycle, so delivery stops once it is
        // destroyed.
        viewModel.getResourceData().observe(this, this::onResourceChanged);
        viewModel.updatePasswordResult.observe(this, this::onSubmitResult);
    }

    private void onResourceChanged(Resource resource) {
        onRequestError(resource);
    }

    private void onSubmitResult(String s) {
        onLoadMoreRequested();
    }

    /**
     * Reads KEY_THIRD from the launching intent, defaulting to false. If true, it opens
     * AccountSettingActivity with KEY_FIRST set to true; otherwise it shows a success toast and
     * returns to login with no user attached.
     */
    private void onLoadMoreRequested() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        boolean isThreePart = bundle.getBoolean("KEY_THIRD", false);
        if (isThreePart) {
            Intent intentSu = new Intent(this, AccountSettingActivity.class);
            intentSu.putExtra("KEY_FIRST", true);
            startActivity(intentSu);
            finish();
        } else {
            ToastUtil.showCustomToast("修改密码成功");
            goToLogin(null);
        }
    }

    /**
     * Only register mode shows the success toast and passes the user on to the login screen; in
     * any other mode the method only hides the loading dialog.
     */
    private void onRegisterSuccess(UserEntity entity) {
        dismissLoadingDialog();
        if (mode == TYPE_REGISTER) {
            ToastUtil.showCustomToast("注册成功");
            goToLogin(entity);
        }
    }

    private void goToLogin(UserEntity user) {
        Intent intent = new Intent(this, LoginActivity.class);
        // A null user, as after a password change, leaves KEY_FIRST out of the intent.
        if (user != null) intent.putExtra("KEY_FIRST", user);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化一些简单的操作
     */
    private void doRefresh() {
        // 是否显示密码
        personCbShow.setOnCheckedChangeListener((buttonView, isChecked) -> onShowPasswordChanged(buttonView, isChecked));

        // 密码长度不少于6位时才允许提交
        personEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the submit button enabled exactly when the text has 6 or more characters,
                // matching the length check in initViews. For example, deleting down to 5
                // characters disables it and typing the 6th enables it again.
                if (s.length() >= 6) {
                    if (!personBtnSubmit.isEnabled()) personBtnSubmit.setEnabled(true);
                } else {
                    if (personBtnSubmit.isEnabled()) personBtnSubmit.setEnabled(false);
                }
            }
        });
    }

    @SensorsDataInstrumented
    private void onShowPasswordChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text, unchecked masks it. In both cases the cursor
        // is put back at the end of the text.
        if (isChecked) {
            personEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            personEtPwd.setSelection(personEtPwd.length());
        } else {
            personEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            personEtPwd.setSelection(personEtPwd.length());
        }
        // Reports the toggle to the Sensors Data analytics helper as a click on the checkbox.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }
}
