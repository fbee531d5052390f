/*
 * Runs the login screen. It offers four ways in: one-key login through JVerificationInterface,
 * phone plus SMS code, phone plus password, and QQ or WeChat authorization through
 * ThreeLoginHelper. The screen switches between a selection view and a phone form (viewMode), and
 * inside the form between code and password entry (loginType). The password, code and third-party
 * routes each store an OAuth TokenEntity and then run one shared request chain: type 112 gates the
 * device limit, type 18 fetches the user, and goToMainActivity records that user and opens
 * MainActivity. Replies come back through the typed onSuccess/onFailure callbacks, PersonViewModel
 * LiveData observers, ThreeLoginHelper callbacks and EventBus.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.JVerifyUIClickCallback;
import cn.jiguang.verifysdk.api.JVerifyUIConfig;

import com.lidroid.xutils.exception.DbException;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.cache.AdCache;
import com.pelbelor.qiaokao.aphone.common.entity.AdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.entity.VerificationEntity;
import com.pelbelor.qiaokao.aphone.common.util.PhoneNumberUtils;
import com.pelbelor.qiaokao.aphone.common.util.PolicyLinks;
import com.pelbelor.qiaokao.aphone.common.util.SensorsTracker;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.person.entity.PhoneLoginEntity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;
import com.pelbelor.qiaokao.aphone.person.event.BooleanFlag;
import com.pelbelor.qiaokao.aphone.person.event.UserProfile;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.share.ThirdPartyUser;
import zhl.common.share.ThreeLoginHelper;
import zhl.common.utils.AppConfig;
import zhl.common.utils.CacheUtils;
import zhl.common.utils.DisplayUtils;

/**
 * Implements RequestCallback for the typed requests sent with executeRequest, and
 * ThreeLoginHelper.LoginCallback for QQ and WeChat authorization. codeButton, closeButton and the
 * countdown fields are inherited from BaseValidateCodeActivity, since none of them is declared
 * here.
 */
public class LoginActivity extends BaseValidateCodeActivity implements RequestCallback, ThreeLoginHelper.LoginCallback  {

    /**
     * Intent extra read by onNewIntent. When a relaunch of this activity carries a bind entity
     * under this key, the screen logs in with it at once.
     */
    public static final String THREE_IS_BIND_KEY = "KEY_THREE_IS_BIND_ENTITY";

    /**
     * Cache key for the last phone number used. onCreate reads it to prefill the phone field, and
     * goToMainActivity and onLoginSucceeded write it after a login.
     */
    public static final String PREF_LOGIN_PHONE = "aph";
    //选择登录方式页
    public static final int VIEW_MODE_SELECT = 2;
    //手机号登录页
    public static final int VIEW_MODE_PHONE = 1;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final int STATE_FOUR = 4;


    @BindView(R.id.tv_login_app_name)
    TextView tvLoginAppName;
    @BindView(R.id.person_cb_show)
    CheckBox personCbShow;
    @BindView(R.id.person_login_pwd_clear)
    ImageView personLoginPwdClear;
    @BindView(R.id.person_login_phone_clear)
    ImageView personLoginPhoneClear;
    @BindView(R.id.person_login_code_clear)
    ImageView personLoginCodeClear;
    @BindView(R.id.person_login_et_phone)
    EditText personLoginEtPhone;
    @BindView(R.id.person_login_et_pwd)
    EditText personLoginEtPwd;
    @BindView(R.id.person_login_btn_register)
    TextView personLoginBtnRegister;
    @BindView(R.id.login_btn_register)
    TextView loginBtnRegister;
    @BindView(R.id.person_login_btn_forget_pwd)
    TextView personLoginBtnForgetPwd;
    @BindView(R.id.person_login_et_code)
    EditText personLoginEtCode;
    @BindView(R.id.box_login)
    CheckBox boxLogin;
    @BindView(R.id.view_login_select)
    View viewLoginSelect;
    @BindView(R.id.view_login_old)
    View viewLoginOld;
    @BindView(R.id.iv_code)
    View viewCode;
    @BindView(R.id.iv_pwd)
    View viewPwd;
    @BindView(R.id.view_code_input)
    View viewCodeInput;
    @BindView(R.id.view_pwd_input)
    View viewPwdInput;
    @BindView(R.id.tv_login_old_title)
    TextView tvLoginOldTitle;
    @BindView(R.id.tv_login_old_desc)
    TextView tvLoginOldDesc;
    @BindView(R.id.tv_login_select_protocol)
    TextView tvLoginSelectProtocol;
    @BindView(R.id.tv_login_service_privacy)
    TextView tvLoginServicePrivacy;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    /**
     * Created in onCreate and released in onDestroy. Its authorization results come back through
     * onLoginSuccess, onError and onCancel.
     */
    private ThreeLoginHelper shareHelper;
    /**
     * Filled by the type 18 reply and read by goToMainActivity, so that reply must arrive before
     * the main screen opens from the request chain.
     */
    private UserEntity userEntity;


    /**
     * Last bind lookup from the type 110 reply. It is kept so that handlePhoneBind can log in once
     * phone binding finishes, and it may be null or carry user_id 0.
     */
    private ThreeIsBindEntity threeIsBindEntity;
    /**
     * Third-party profile kept from onLoginSuccess and passed to PhoneBindActivity when the lookup
     * shows no bound account.
     */
    private ThirdPartyUser shareInfo;

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * Starts in selection mode. showPhoneLoginMode and showOneKeyMode change it together with the
     * close button's visibility, and onRetryClicked reads it.
     */
    private int viewMode = VIEW_MODE_SELECT;

    /**
     * 1 means SMS code entry and 2 means password entry. The iv_code and iv_pwd toggles set it;
     * the login button and the phone watcher's colour rule read it.
     */
    private int loginType = 1;

    private PersonViewModel viewModel;


    /**
     * Handles a relaunch of the existing activity. An intent without the bind extra is ignored;
     * one with it starts the token-based login under a loading dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThreeIsBindEntity bindInfo = (ThreeIsBindEntity) intent.getSerializableExtra(THREE_IS_BIND_KEY);
        if (bindInfo != null) {
            showLoadingDialog();
            loginWithThreeBind(bindInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        // codeButton is looked up by hand because it is an inherited field, not one of the
        // @BindView fields that ButterKnife fills on the next line.
        codeButton = findViewById(R.id.person_login_tv_get_code);
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
        EyeShieldManager.getInstance().close();
        // The view model must exist before observeViewModel registers its observers and before any
        // button can send a request through it.
        viewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(viewModel);
        observeViewModel();
        // Hides the close button and wires the password toggle and the three text watchers; see
        // the method for the rules each watcher keeps.
        onLoadMoreRequested();
        shareHelper = new ThreeLoginHelper(this, this, "104", "103");
        String phone = CacheUtils.getString(this.getApplicationContext(), PREF_LOGIN_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            personLoginEtPhone.setText(phone);
            // Moves the cursor past the prefilled number so typing continues at its end.
            personLoginEtPhone.setSelection(personLoginEtPhone.getText().length());
        }
        //设置隐私信息
        setAgreementText(tvLoginSelectProtocol, Color.WHITE);
        setAgreementText(tvLoginServicePrivacy, getResources().getColor(R.color.textColorSecondary));
        // Subscribes handlePhoneBind to BooleanFlag events; onDestroy pairs this with unregister.
        EventBus.getDefault().register(this);
        // The permission result can leave this screen at once: if everything is granted and a user
        // is already logged in, MainActivity opens.
        checkPermissions();
        viewLoginSelect.setVisibility(View.VISIBLE);
    }

    /**
     * Installs the screen's listeners. The close button starts hidden because the selection view
     * is shown first.
     */
    private void onLoadMoreRequested() {
        closeButton.setVisibility(View.GONE);

        closeButton.setOnClickListener(view -> onRetryClicked(view));
        tvLoginAppName.setText("欢迎来到" + getApplication().getResources().getString(R.string.app_name));
        personCbShow.setOnCheckedChangeListener((buttonView, isChecked) -> onPasswordVisibilityChanged(buttonView, isChecked));
        personLoginEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icons switch between VISIBLE and INVISIBLE, not GONE, so they keep
                // their layout space and the field does not shift while typing.
                if (s.length() > 0) {
                    if (personLoginPhoneClear.getVisibility() != View.VISIBLE) {
                        personLoginPhoneClear.setVisibility(View.VISIBLE);
                    }
                } else if (s.length() == 0) {
                    if (personLoginPhoneClear.getVisibility() != View.INVISIBLE) {
                        personLoginPhoneClear.setVisibility(View.INVISIBLE);
                    }
                }

                // In code mode the get-code button turns blue only at exactly 11 characters; 10 or
                // 12 characters give the hint colour. The colour is only a cue: requestVerifyCode
                // still validates the number on its own.
                if (loginType == 1 && codeButton != null) {
                    if (s.length() == 11)
                        codeButton.setTextColor(getApplicationContext().getResources().getColor(R.color.textColorPrimaryBlue));
                    else {
                        codeButton.setTextColor(getApplicationContext().getResources().getColor(R.color.textColorHint));
                    }
                }
            }
        });
        personLoginEtPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (personLoginPwdClear.getVisibility() != View.VISIBLE) {
                        personLoginPwdClear.setVisibility(View.VISIBLE);
                    }
                } else if (s.length() == 0) {
                    if (personLoginPwdClear.getVisibility() != View.INVISIBLE) {
                        personLoginPwdClear.setVisibility(View.INVISIBLE);
                    }
                }
                // An empty password disables the login button. The code watcher also toggles this
                // same button, so its state follows whichever of the two fields changed last.
                if (s.length() == 0) {
                    loginBtnRegister.setEnabled(false);
                } else {
                    if (!loginBtnRegister.isEnabled()) {
                        loginBtnRegister.setEnabled(true);
                    }
                }
            }
        });

        personLoginEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    if (personLoginCodeClear.getVisibility() != View.VISIBLE) {
                        personLoginCodeClear.setVisibility(View.VISIBLE);
                    }
                } else if (s.length() == 0) {
                    if (personLoginCodeClear.getVisibility() != View.INVISIBLE) {
                        personLoginCodeClear.setVisibility(View.INVISIBLE);
                    }
                }
                // Code entry expects exactly 4 characters. Typing 3 or 5 leaves the login button
                // disabled, and reaching 4 enables it again.
                if (s.length() == 4) {
                    loginBtnRegister.setEnabled(true);
                } else {
                    if (loginBtnRegister.isEnabled()) {
                        loginBtnRegister.setEnabled(false);
                    }
                }
            }
        });
    }


    /**
     * Called by the inherited countdown with the seconds left. For 45 the button reads 重新获取（45s）.
     */
    @Override
    protected void onCountdown(int time) {
        codeButton.setText("重新获取（" + time + "s）");
    }

    /**
     * Delivered by EventBus on the main thread. It reuses the entity from the last type 110 reply,
     * and does nothing if no lookup has happened yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePhoneBind(BooleanFlag booleanFlag) {
        if (threeIsBindEntity != null) {
            showLoadingDialog();
            loginWithThreeBind(threeIsBindEntity);
        }
    }


    /**
     * Puts back the get-code label and the blue colour that onCodeSent greyed out.
     */
    @Override
    protected void onCountdownFinished() {
        codeButton.setText("获取验证码");
        codeButton.setTextColor(getApplicationContext().getResources().getColor(R.color.textColorPrimaryBlue));

    }


    private CommonCenterDialog permissionDialog;
    private boolean exitRequested;
    private RxPermissions permissions;


    /**
     * One handler for every form and selection button, dispatched by view id.
     */
    @OnClick({R.id.iv_code, R.id.login_btn_select_phone, R.id.iv_pwd, R.id.iv_qq, R.id.iv_wx, R.id.tv_forget_pwd
            , R.id.login_btn_select_qq, R.id.login_btn_select_wx, R.id.login_btn_register, R.id.person_login_btn_register
            , R.id.person_login_btn_forget_pwd, R.id.person_login_phone_clear, R.id.person_login_tv_get_code, R.id.person_login_pwd_clear, R.id.person_login_code_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Switches the form to SMS code entry. The code input and the icon for switching to
            // password show; the password input, the code icon and the forgot-password link hide.
            case R.id.iv_code:
                loginType = 1;
                tvForgetPwd.setVisibility(View.INVISIBLE);
                viewCodeInput.setVisibility(View.VISIBLE);
                viewPwd.setVisibility(View.VISIBLE);
                viewPwdInput.setVisibility(View.GONE);
                viewCode.setVisibility(View.GONE);
                tvLoginOldTitle.setText("手机验证码登录");
                tvLoginOldDesc.setText("若该手机号未注册，我们将自动为您注册");
                break;
            // Mirror of the code case for password entry. loginType 2 makes the login button call
            // loginWithPassword.
            case R.id.iv_pwd:
                tvForgetPwd.setVisibility(View.VISIBLE);
                loginType = 2;
                viewCodeInput.setVisibility(View.GONE);
                viewPwd.setVisibility(View.GONE);
                viewPwdInput.setVisibility(View.VISIBLE);
                viewCode.setVisibility(View.VISIBLE);
                tvLoginOldTitle.setText("密码登录");
                tvLoginOldDesc.setText("请输入密码直接登录");
                break;
            case R.id.iv_qq://qq
                // The agreement checkbox boxLogin must be ticked before the form's QQ, WeChat and
                // login buttons do anything.
                if (!boxLogin.isChecked()) {
                    ToastUtil.showCenteredToast("同意下方协议才可继续登录");
                    return;
                }
                doRefresh();
                break;
            case R.id.iv_wx://微信
                if (!boxLogin.isChecked()) {
                    ToastUtil.showCenteredToast("同意下方协议才可继续登录");
                    return;
                }
                onRefresh();
                break;
            case R.id.login_btn_register:
                if (!boxLogin.isChecked()) {
                    ToastUtil.showCenteredToast("同意下方协议才可继续登录");
                    return;
                }
                // Each route also sends its own tracking event after starting the login.
                if (loginType == 1) {
                    loginWithCode();
                    SensorsTracker.trackPhoneCodeLogin();
                } else if (loginType == 2) {
                    loginWithPassword();
                    SensorsTracker.trackPasswordLogin();
                }
                break;
            // Tries one-key login, which falls back to the phone form when it is unavailable.
            case R.id.login_btn_select_phone:
                startOneKeyLogin();
                SensorsTracker.trackPhoneLogin();
                break;
            case R.id.login_btn_select_qq:
                doRefresh();
                break;
            case R.id.login_btn_select_wx:
                onRefresh();
                break;
            case R.id.person_login_btn_forget_pwd:
            // Both forgot-password buttons open password recovery prefilled with the current phone
            // text.
            case R.id.tv_forget_pwd:

                RetrievePwdActivity.start(this, personLoginEtPhone.getText().toString(), false);
                break;
            case R.id.person_login_btn_register://注册
                RegisterActivity.start(this);
                break;
            case R.id.person_login_tv_get_code:
                requestVerifyCode();
                // 获取验证码后同时清空已输入的验证码
            case R.id.person_login_code_clear:
                personLoginEtCode.setText(null);
                break;
            case R.id.person_login_phone_clear:
                personLoginEtPhone.setText(null);
                break;
            case R.id.person_login_pwd_clear:
                personLoginEtPwd.setText(null);
                break;
            default:
                break;
        }
    }

    /**
     * Starts QQ authorization only when the QQ client is installed; the tracking event is sent
     * either way. onError, onCancel or the later request chain closes the loading dialog opened
     * here.
     */
    private void doRefresh() {
        if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.QQ)) {
            showLoadingDialog();
            shareHelper.login(SHARE_MEDIA.QQ);
        } else {
            showToast("未安装QQ客户端");
        }

        SensorsTracker.trackQqLogin();
    }

    /**
     * Same steps as doRefresh, but for WeChat and its client check.
     */
    private void onRefresh() {
        if (UMShareAPI.get(LoginActivity.this).isInstall(LoginActivity.this, SHARE_MEDIA.WEIXIN)) {
            showLoadingDialog();
            shareHelper.login(SHARE_MEDIA.WEIXIN);
        } else {
            showToast("未安装微信客户端");
        }

        SensorsTracker.trackWechatLogin();
    }

    /**
     * 一键登录，不可用时切换到手机号登录
     */
    private void startOneKeyLogin() {
        // If the SDK did not initialize or reports that verification is unavailable, the phone
        // form opens instead of the authorization page.
        boolean isInited = JVerificationInterface.isInitSuccess();
        boolean isVerifyEnable = JVerificationInterface.checkVerifyEnable(this);
        if (!isInited || !isVerifyEnable) {
            showPhoneLoginMode();
            return;
        }
        tryOneKeyLogin();
    }

    private void tryOneKeyLogin() {
        requestOneKeyLogin();
    }


    /**
     * The custom page layout has to be set before loginAuth opens the page. The loading dialog
     * covers the wait until the callback arrives.
     */
    private void requestOneKeyLogin() {
        showLoadingDialog();
        setOneKeyUi();
        JVerificationInterface.loginAuth(this, true, (code, content, operator) -> onOneKeyLoginResult(code, content, operator));
    }

    /**
     * Code 6000 hands content to viewModel.loginByToken under a fresh loading dialog. Code 6002
     * only closes the dialog and leaves the view as it was. Any other code opens the phone form.
     * Tracking runs in all three cases.
     */
    private void onOneKeyLoginResult(int code, String content, String operator) {
        dismissLoadingDialog();
        if (code == 6000) {
            showLoadingDialog();
            viewModel.loginByToken(content);
        } else if (code == 6002) {
        } else {
            showPhoneLoginMode();
        }

        SensorsTracker.trackOnceClickLogin();
    }


    private void setOneKeyUi() {
        JVerificationInterface.setCustomUIWithConfig(buildUiConfig());
    }


    /**
     * Builds the authorization page. The SDK draws the logo, number, slogan, login button and
     * privacy line at vertical offsets 80, 190, 220 and 254 plus a privacy offset of 40. An added
     * text link sits 350 dp from the top and is centred horizontally.
     */
    private JVerifyUIConfig buildUiConfig() {
        JVerifyUIConfig.Builder builder = new JVerifyUIConfig.Builder();

        TextView textView = new TextView(this);
        textView.setText("其他登录方式");
        textView.setTextColor(getResources().getColor(R.color.textColorPrimaryBlue));
        textView.setTextSize(16);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // 350 dp is converted to pixels for the device density before being used as the top
        // margin.
        layoutParams.setMargins(0, DisplayUtils.dp2px(this, 350), 0, 0);
        textView.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(getApplicationContext());
        imageView.setImageResource(R.drawable.umcsdk_load_dot_white);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(imageParams);

        //设置授权界面背景图
        builder.setAuthBGImgPath("main_bg")
                //设置导航返回按钮
                .setNavReturnImgPath("plat_title_back")
                //设置Logo
                .setLogoWidth(90)
                .setLogoHeight(90)
                .setLogoHidden(false)
                //号码，slogan字体颜色
                .setNumberColor(getResources().getColor(R.color.textColorPrimary))
                .setSloganTextColor(getResources().getColor(R.color.textColorSecondary))
                //设置登录按钮样式
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnTextSize(16)
                .setLogBtnImgPath("common_button_bg")
                .setLogBtnHeight(40)
                .setAppPrivacyColor(getResources().getColor(R.color.textColorSecondary), getResources().getColor(R.color.textColorPrimaryBlue))
                .setUncheckedImgPath("ic_qk_privece_nomal")
                .setCheckedImgPath("ic_qk_privece_checked")
                .setPrivacyCheckboxSize(18)

                .setLogoOffsetY(80)
                .setLogoImgPath("icon_launcher")
                .setNumFieldOffsetY(190)
                .setSloganOffsetY(220)
                .setLogBtnOffsetY(254)
                .setNumberSize(18)

                .setPrivacyState(true)
                .setNavTransparent(true)
                .setPrivacyOffsetY(40)
                .setPrivacyTextSize(12)

                .addCustomView(textView, true, new JVerifyUIClickCallback() {
                    // A click on the added text switches this activity to the phone form and
                    // records the choice.
                    @Override
                    public void onClicked(Context context, View view) {
                        showPhoneLoginMode();
                        SensorsTracker.trackOtherLogin();
                    }
                });
        return builder.build();
    }


    /**
     * Shows the phone form together with the close button, which onRetryClicked uses to return to
     * the selection view.
     */
    private void showPhoneLoginMode() {
        viewLoginSelect.setVisibility(View.GONE);
        viewLoginOld.setVisibility(View.VISIBLE);
        viewMode = VIEW_MODE_PHONE;

        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showPhoneLoginMode: the selection view comes back and the close button hides.
     */
    private void showOneKeyMode() {
        viewLoginSelect.setVisibility(View.VISIBLE);
        viewLoginOld.setVisibility(View.GONE);
        viewMode = VIEW_MODE_SELECT;
        closeButton.setVisibility(View.GONE);
    }


    /**
     * Kept so a running task is reused. A finished one is replaced, because an AsyncTask instance
     * can execute only once.
     */
    private LoginTask loginTask;

    /**
     * Checks the phone, then the password, shows a progress message and runs App.loginOauth off
     * the main thread.
     */
    private void loginWithPassword() {
        String phone = personLoginEtPhone.getText().toString();
        String pwd = personLoginEtPwd.getText().toString();
        if (!PhoneNumberUtils.isValidPhoneNumber(phone)) {
            showToast("请输入有效的手机号码");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码");
            return;
        }
        showLoadingMessage("登录中，请稍后");

        if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
            loginTask = new LoginTask();
        }
        loginTask.execute(phone, pwd);
    }


    /**
     * Shared final step of the logins that reach it. It reports the user id to tracking when it is
     * positive, posts UserProfile to EventBus subscribers, opens MainActivity and closes this
     * screen.
     */
    private void goToMain() {
        if (App.getUserInfo() != null && App.getUserInfo().user_id > 0) {
            SensorsTracker.login2(String.valueOf(App.getUserInfo().user_id));
        }
        EventBus.getDefault().post(new UserProfile());
        startActivity(new Intent(LoginActivity.this, MainActivity.class));
        finish();
    }


    /**
     * Runs the blocking OAuth login in doInBackground and hands the response back on the main
     * thread in onPostExecute.
     */
    private class LoginTask extends AsyncTask<String, Void, Response2<Boolean>> {

        @Override
        protected Response2<Boolean> doInBackground(String... params) {
            return loginInBackground(params);
        }

        @Override
        protected void onPostExecute(Response2<Boolean> response) {
            onLoginResult(response);
        }

        protected Response2<Boolean> loginInBackground(String... params) {
            String phone = params[0];
            String pwd = params[1];
            // The parameters arrive as phone then password, in the order loginWithPassword passes
            // them.
            return App.loginOauth(BaseApplication.get(), phone, pwd, new ApiRequest<>(), false);

        }

        /**
         * A true data flag moves on to the type 112 request with the dialog still showing.
         * Otherwise the dialog closes and the server message is shown.
         */
        protected void onLoginResult(Response2<Boolean> result) {

            if (result.getData()) {
                fetchStudentInfo();
            } else {
                dismissLoadingDialog();
                showToast(result.getMessage());
            }

        }
    }

    /**
     * First request of the shared chain after a token is stored; its reply arrives in onSuccess
     * under type 112.
     */
    private void fetchStudentInfo() {
        executeRequest(RequestFactory.create(112), LoginActivity.this);
    }

    /**
     * Routes every reply by its request type. Any non-success reply, whatever its type, ends the
     * flow with a retry toast.
     */
    @Override
    public void onSuccess(Request2 req, Response2 rsp) {
        if (rsp.isSuccess()) {
            switch (req.getType()) {
                // Type 111 follows a stored third-party token. A non-empty list is saved to
                // AdCache after the first entry's last_show_time is overwritten, and the chain
                // then moves on to type 112 in either case.
                case 111:

                    List<AdEntity> list = (List<AdEntity>) rsp.getData();

                    if (list != null && !list.isEmpty()) {
                        AdEntity entity = list.get(0);
                        entity.last_show_time = -100123;
                        AdCache.getInstance().saveAds(list);
                    }


                    executeRequest(RequestFactory.create(112), LoginActivity.this);

                    break;
                // Type 110 answers the openId lookup sent from onLoginSuccess. No entity, or
                // user_id 0, sends the user to PhoneBindActivity. Otherwise the returned tokens
                // log in directly.
                case 110:
                    dismissLoadingDialog();
                    ThreeIsBindEntity bindInfo = (ThreeIsBindEntity) rsp.getData();
                    this.threeIsBindEntity = bindInfo;
                    //根据是否绑定登录过，显示相应的页面
                    if (bindInfo == null || bindInfo.user_id == 0) {

                        PhoneBindActivity.start(LoginActivity.this, shareInfo);

                    } else {
                        loginWithThreeBind(bindInfo);
                    }
                    break;
                // Type 18 carries the user profile. It is stored for goToMainActivity, which
                // finishes the login.
                case 18: {
                    userEntity = (UserEntity) rsp.getData();

                    goToMainActivity();

                    break;
                }
                // Type 112 stops the login with a device-limit toast when
                // AppConfig.checkDeviceLimit is 1 and result is 0, unless the phone text contains
                // "0586". Otherwise it requests the student profile as type 18.
                case 112: {
                    VerificationEntity studentInfo = (VerificationEntity) rsp.getData();
                    if (!personLoginEtPhone.getText().toString().contains("0586") && AppConfig.checkDeviceLimit == 1 && studentInfo.result == 0) {
                        dismissLoadingDialog();
                        showToast("登录设备超过上限！");
                        return;
                    }
                    ReqPerson obj = new ReqPerson();
                    obj.op_path = "information.userinfo.getstudentinfo";
                    executeRequest(RequestFactory.create(18, obj), LoginActivity.this);
                    break;
                }
                // Type 123 closes the dialog and finishes the login with whatever userEntity
                // currently holds.
                case 123: {
                    dismissLoadingDialog();

                    goToMainActivity();

                    break;
                }

            }
        } else {
            showToast("登录失败请重试");
            dismissLoadingDialog();
        }
    }

    /**
     * A failed type 111 does not end the flow: the chain still goes on to type 112. Any other
     * failure closes the dialog and shows a retry toast.
     */
    @Override
    public void onFailure(Request2 request, String errorMsg) {
        if (request.getType() == 111) {
            executeRequest(RequestFactory.create(112), LoginActivity.this);
        } else {
            dismissLoadingDialog();
            showToast("登录失败请重试");
        }

    }

    /**
     * Cancels a pending password login so its onPostExecute is not delivered, releases the share
     * helper and undoes the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (null != loginTask && !loginTask.isCancelled()) {
            loginTask.cancel(true);
        }
        if (shareHelper != null) {
            shareHelper.release();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Requires a non-empty openId. It clears the last saved login name, keeps the profile for a
     * possible bind step and looks the account up as type 110.
     */
    @Override
    public void onLoginSuccess(SHARE_MEDIA platform, ThirdPartyUser info) {
        if (TextUtils.isEmpty(info.openId)) {
            showToast("缺少openId");
            return;
        }

        //清空最近一次的账号
        CacheUtils.putString(mContext, "KEY_COMMON_LOGINNAME", "");

        //第三方登录成功之后
        shareInfo = info;
        executeRequest(RequestFactory.create(110, info.openId, info.appKey), LoginActivity.this);
    }

    /**
     * Ends a failed third-party attempt by closing the dialog opened in doRefresh or onRefresh.
     */
    @Override
    public void onError() {
        dismissLoadingDialog();
        showToast("登录请求错误");
    }

    /**
     * A cancelled authorization likewise closes the dialog, leaving the user on the current view.
     */
    @Override
    public void onCancel() {
        dismissLoadingDialog();
        showToast("登录取消");
    }

    /**
     * Close button handler. From the phone form it returns to the selection view; in any other
     * mode it only records the click.
     */
    @SensorsDataInstrumented
    private void onRetryClicked(View view) {
        if (viewMode == VIEW_MODE_PHONE)
            showOneKeyMode();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Each swap between plain and masked text puts the cursor back at the end of the password.
     */
    @SensorsDataInstrumented
    private void onPasswordVisibilityChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            personLoginEtPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            personLoginEtPwd.setSelection(personLoginEtPwd.length());
        } else {
            personLoginEtPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            personLoginEtPwd.setSelection(personLoginEtPwd.length());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    /**
     * Turns the server's bind record into a TokenEntity stamped in whole seconds, so 5,500 ms
     * becomes 5. It saves the token to TokenStore and TokenHolder, then sends type 111 with -1,
     * and the chain continues at type 112.
     */
    private void loginWithThreeBind(ThreeIsBindEntity bindInfo) {
        try {
            showLoadingMessage("登录中，请稍后");

            TokenEntity entity = new TokenEntity();
            entity.access_token = bindInfo.token;
            entity.user_id = bindInfo.user_id;
            entity.expires_in = bindInfo.expires_in;
            entity.refresh_token = bindInfo.refresh_token;
            entity.token_type = bindInfo.token_type;
            entity.accessLogin = 1;
            entity.currentTimestamp = System.currentTimeMillis() / 1000;

            TokenStore.getInstance(context).save(entity);

            OauthApplicationLike.TokenHolder.saveToken(getApplicationContext(), true, entity);

            executeRequest(RequestFactory.create(111, -1), LoginActivity.this);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the user in app-wide, remembers a non-empty phone for the next prefill and leaves
     * through goToMain. Types 18 and 123 reach it.
     */
    private void goToMainActivity() {
        App.loginUser(userEntity);
        if (!TextUtils.isEmpty(personLoginEtPhone.getText().toString()))
            CacheUtils.putString(getApplicationContext(), PREF_LOGIN_PHONE, personLoginEtPhone.getText().toString());
        dismissLoadingDialog();
        goToMain();
    }

    /**
     * Passes activity results on to the share SDK so it can finish the QQ or WeChat authorizations
     * started from this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the consent line with three tappable spans. For an app name of 2 characters the
     * prefix is 11 characters long, which puts 用户协议 at [11,15), 隐私政策 at [16,20) after skipping 和,
     * and 儿童用户隐私政策 at [21,29) after skipping &.
     */
    private void setAgreementText(TextView textView, int linkColor) {
        String agreement = "登录即代表你已同意" + getApplication().getResources().getString(R.string.app_name);
        SpannableStringBuilder style = new SpannableStringBuilder(agreement + "用户协议和隐私政策&儿童用户隐私政策");

        ClickableSpan clickableUserAgreement = new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                PolicyLinks.showUserAgreement(LoginActivity.this);

                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(true);
            }
        };
        // These offsets depend on the exact literal text built above, so any wording change must
        // change these lengths too.
        int paragraphStart = agreement.length();
        int paragraphEnd = paragraphStart + "用户协议".length();
        style.setSpan(clickableUserAgreement, paragraphStart, paragraphEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        paragraphStart = paragraphEnd + "和".length();
        paragraphEnd = paragraphStart + "隐私政策".length();
        style.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                PolicyLinks.showPrivacyPolicy(LoginActivity.this);

                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(true);
            }
        }, paragraphStart, paragraphEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        paragraphStart = paragraphEnd + "&".length();
        paragraphEnd = paragraphStart + "儿童用户隐私政策".length();

        style.setSpan(new ClickableSpan() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View widget) {
                PolicyLinks.showChildPrivacy(LoginActivity.this);

                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
                ds.setUnderlineText(true);
            }
        }, paragraphStart, paragraphEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod makes the spans respond to taps, and the transparent highlight
        // removes the tap background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setText(style);
    }

    /**
     * Each view-model LiveData feeds one handler, and the observers are tied to this activity's
     * lifecycle.
     */
    private void observeViewModel() {
        viewModel.getResourceData().observe(this, resource -> onResourceChanged(resource));
        viewModel.studentInfo.observe(this, account -> onUserChanged(account));
        viewModel.sendCodeResult.observe(this, s -> onCodeSent(s));
        viewModel.checkCodeResult.observe(this, response -> onCodeValidated(response));
        viewModel.loginResult.observe(this, response -> onPhoneLoginChanged(response));
        viewModel.loginResultExtra.observe(this, response -> onPhoneLoginResult(response));

    }

    private void onResourceChanged(Resource resource) {
        // A failed step of any login flow ends it: the dialog goes and the reason is shown.
        dismissLoadingDialog();
        showToast(resource.message);
    }

    /**
     * A student profile from the view model ends the login directly through onLoginSucceeded.
     */
    private void onUserChanged(UserEntity account) {
        onLoginSucceeded(account);
    }

    private void onCodeSent(String message) {
        dismissLoadingDialog();
        // Each new code starts a full countdown.
        remainingSeconds = totalSeconds;
        scheduleTick();
        // Once a code has been sent, the get-code button turns grey and the code field becomes
        // editable.
        codeButton.setTextColor(getApplicationContext().getResources().getColor(R.color.textColorHint));
        personLoginEtCode.setEnabled(true);
        ToastUtil.showCenteredToast("验证码发送成功");
    }

    /**
     * Second step of code login: the validated code and the uid from the check reply go to
     * viewModel.loginByCode.
     */
    private void onCodeValidated(RspCodeValidate item) {
        requestPhoneVerification(item.code, item.uid);

    }

    /**
     * 手机登录结果
     */
    private void onPhoneLoginResult(PhoneLoginEntity phoneLoginEntity) {
        // Closes the dialog first, then stores the token and continues the chain at type 112
        // through saveLoginEntity.
        dismissLoadingDialog();
        saveLoginEntity(phoneLoginEntity);
    }

    /**
     * Unlike goToMainActivity, this caches the phone text even when it is empty.
     */
    private void onLoginSucceeded(UserEntity account) {
        App.loginUser(account);
        CacheUtils.putString(getApplicationContext(), PREF_LOGIN_PHONE, personLoginEtPhone.getText().toString());
        goToMain();
    }


    /**
     * 手机登录
     */
    private void onPhoneLoginChanged(PhoneLoginEntity entity) {
        // Same token handling as onPhoneLoginResult, but the loading dialog stays open for the
        // request chain that follows.
        saveLoginEntity(entity);
    }

    /**
     * Validates the trimmed phone and sends it with type 15. The reply starts the countdown in
     * onCodeSent.
     */
    private void requestVerifyCode() {
        String phone = personLoginEtPhone.getText().toString().trim();
        if (!PhoneNumberUtils.isValidPhoneNumber(phone)) {
            showToast("请输入有效的手机号码");
            return;
        }
        ReqPerson request = new ReqPerson();
        request.type = 15;
        request.phone = phone;
        showLoadingDialog();
        viewModel.sendCode(request);
    }

    /**
     * 手机号和验证码登录
     */
    private void loginWithCode() {
        // First step of code login: after local checks it sends the phone and code, type 15, for
        // server validation, and the reply arrives in onCodeValidated.
        String phone = personLoginEtPhone.getText().toString().trim();
        String code = personLoginEtCode.getText().toString().trim();
        if (!PhoneNumberUtils.isValidPhoneNumber(phone)) {
            showToast("请输入有效的手机号码");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            showToast("请输入验证码");
            return;
        }

        ReqPerson request = new ReqPerson();
        request.phone = phone;
        request.code = code;
        request.type = 15;
        showLoadingDialog();
        viewModel.checkCode(request);
    }

    private void requestPhoneVerification(String code, int uid) {
        viewModel.loginByCode(code, uid);
    }

    /**
     * Same token conversion as loginWithThreeBind, plus the trimmed phone stored as the token's
     * account and under KEY_COMMON_LOGINNAME. After saving, the chain continues at type 112.
     */
    private void saveLoginEntity(PhoneLoginEntity entity) {
        try {
            TokenEntity token = new TokenEntity();
            token.access_token = entity.token;
            token.user_id = entity.user_id;
            token.expires_in = entity.expires_in;
            token.refresh_token = entity.refresh_token;
            token.token_type = entity.token_type;
            token.accessLogin = 1;
            token.currentTimestamp = System.currentTimeMillis() / 1000;


            // The assignment inside the argument sets token.account and caches that same value in
            // one step.
            CacheUtils.putString(this, "KEY_COMMON_LOGINNAME", token.account = personLoginEtPhone.getText().toString().trim());

            TokenStore.getInstance(context).save(token);

            OauthApplicationLike.TokenHolder.saveToken(getApplicationContext(), true, token);

            fetchStudentInfo();
        } catch (Exception e) {
        }

    }

    /**
     * 请求所需权限
     */
    private void checkPermissions() {
        // Created lazily so that repeated calls reuse one RxPermissions instance.
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // requestEachCombined reports one combined result for the three permissions, which counts
        // as granted only when all three are granted.
        permissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> onPermissionResult(permission));
    }

    private void onPermissionResult(Permission permission) throws Exception {
        // Granted with a user already logged in skips this screen; a denial of any of the three
        // shows the settings dialog.
        if (permission.granted) {
            if (App.isLogin()) {
                goToMainActivityLegacy();
            }
        } else {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // Returns early while a previous permission dialog is still showing, so dialogs do not
        // stack.
        if (null != permissionDialog && null != permissionDialog.getDialog() && permissionDialog.getDialog().isShowing())
            return;
        ComDialog dialog = new ComDialog();
        dialog.title = "提示";
        dialog.content = getString(R.string.request_permission_setting, getString(R.string.app_name), "存储空间，电话");
        dialog.left = "取消";
        dialog.right = "设置";
        permissionDialog = CommonCenterDialog.newInstance(dialog);
        permissionDialog.setOnItemClickListener((view, dialogFragment) -> onPermissionDialogAction(view, dialogFragment));
        // Not cancelable, so the user has to choose between leaving and opening settings.
        permissionDialog.setCancelable(false);
        // The current time in milliseconds serves as a distinct fragment tag for each dialog
        // shown.
        permissionDialog.show(getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));

    }

    private void onPermissionDialogAction(View view, DialogFragment dialog) {
        // The left button marks the exit request and closes this screen; the right one opens this
        // app's system details page, where the permissions can be granted.
        if (view.getId() == R.id.tv_left) {
            exitRequested = true;
            dialog.dismiss();
            finish();
        } else if (view.getId() == R.id.tv_right) {
            dialog.dismiss();
            Uri packageURI = Uri.parse("package:" + getPackageName());
            startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI));
        }
    }

    /**
     * Used when permissions are granted and a session already exists. It opens MainActivity
     * without the tracking and UserProfile steps of goToMain.
     */
    private void goToMainActivityLegacy() {
        MainActivity.start(this);
        finish();
    }

}
