/*
 * Account and security screen: it shows the masked phone number and whether WeChat and QQ are
 * bound, and opens password change, phone change, a third-party login to bind, or an unbind
 * dialog. onCreate registers observers on PersonViewModel and then requests the bind info. The
 * response reaches onRefreshDataLoaded, which writes a status text and a "0" or "1" tag on each
 * state label. bindPlatform later reads that tag to choose between login and unbinding. Coming
 * back through onNewIntent with KEY_FIRST or KEY_SECOND logs the user out and opens the login
 * screen.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.me.entity.ReqUserBind;
import com.pelbelor.qiaokao.aphone.me.entity.RspUserBindInfo;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.person.dialog.UnBindDialog;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.share.ThirdPartyUser;
import zhl.common.share.ThreeLoginHelper;
import zhl.common.utils.CacheUtils;

/**
 * description: 帐号安全
 */

public class AccountSettingActivity extends QKBaseActivity {
    @BindView(R.id.tv_wx_state)
    TextView tvWxState;
    @BindView(R.id.tv_qq_state)
    TextView tvQqState;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    /**
     * The user snapshot read once in onCreate; only its phone is used.
     */
    private UserEntity userEntity;
    private PersonViewModel personViewModel;
    /**
     * The last bind list delivered. It is null until the first response and is passed to
     * bindThirdAccount when the user confirms an unbind.
     */
    private List<RspUserBindInfo> bindInfoList;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_account_setting_activity);
        ButterKnife.bind(this);
        setTitle2("帐号与安全");
        personViewModel = ViewModelProviders.of(this).get(PersonViewModel.class);
        setViewModel(personViewModel);

        this.userEntity = App.getUserInfo();

        // Registers both observers, then shows the loading state, which stays up until
        // onRefreshDataLoaded hides it.
        initToolbar();
        showLoadingState();
        initTitleViews();

        loadNextPage();

    }

    @OnClick({R.id.view_modify_pwd, R.id.view_modify_phone, R.id.view_bind_wx, R.id.view_bind_qq})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_modify_pwd:
                ModifyPwdActivity.start(AccountSettingActivity.this);
                break;
            case R.id.view_modify_phone:
                ChangePhoneActivity.start(this);
                break;
            case R.id.view_bind_wx:
                // 1 and 2 are the same codes as RspUserBindInfo.type: 1 is WeChat and 2 is QQ.
                bindPlatform(1);
                break;
            case R.id.view_bind_qq:
                bindPlatform(2);
                break;
        }
    }

    // platform: 1 = WeChat, 2 = QQ
    private void bindPlatform(int platform) {
        // The tag stays null until bind info has loaded, so neither branch below runs before that.
        // Any tag other than "0" or "1" also does nothing.
        String tag = null;
        switch (platform) {
            case 2:
                tag = (String) tvQqState.getTag();
                break;
            case 1:
                tag = (String) tvWxState.getTag();
                break;
            default:
                return;
        }
        // "0" means not bound, so it starts a login to bind. "1" means bound, so it asks for
        // confirmation before unbinding.
        if ("0".equals(tag)) {
            loginThirdParty(platform);
        } else if ("1".equals(tag)) {
            final UnBindDialog dialog = UnBindDialog.newInstance(platform);
            dialog.setClickListener(view -> onUnbindConfirmed(platform, view));
            dialog.showIn(getSupportFragmentManager());
        }

    }

    private void initTitleViews() {
        showMaskedPhone(userEntity.phone);
    }

    /**
     * Expects at least 11 characters. It keeps the first three and the last four, so 12345678901
     * becomes 123****8901; an empty or null phone leaves the label as it is.
     */
    private void showMaskedPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        tvPhone.setText(phone.substring(0, 3) + "****" + phone.substring(7, 11));
    }

    /**
     * Every resource posted on the view model's resource data goes to onRequestError, which shows
     * the error state and closes the loading dialog.
     */
    private void onPhoneUpdated(Resource resource) {
        this.onRequestError(resource);
    }

    private void initToolbar() {
        personViewModel.getResourceData().observe(this, this::onPhoneUpdated);
        personViewModel.userBindInfos.observe(this, this::onLoadMoreDataLoaded);
    }


    /**
     * Takes the list without a type and passes it on as a list of RspUserBindInfo.
     */
    private void onLoadMoreDataLoaded(@Nullable List data) {
        onRefreshDataLoaded(data);
    }

    @Override
    protected void onRequestError(Resource<String> error) {
        super.onRequestError(error);
        showErrorState();
        dismissLoadingDialog();
    }

    private void onRefreshDataLoaded(@Nullable List<RspUserBindInfo> data) {
        bindInfoList = data;
        if (bindInfoList != null) {
            for (RspUserBindInfo bindInfo : bindInfoList) {
                // Type 2 sets the QQ label and type 1 the WeChat label; other types are skipped.
                // The tag stores bind_status as a string, so status 1 gives "已经绑定" with tag "1". A
                // platform with no entry keeps its previous text and tag.
                if (bindInfo.type == 2) {
                    if (bindInfo.bind_status == 1) {
                        tvQqState.setText("已经绑定");
                    } else {
                        tvQqState.setText("去绑定");
                    }
                    tvQqState.setTag(String.valueOf(bindInfo.bind_status));
                } else if (bindInfo.type == 1) {
                    if (bindInfo.bind_status == 1) {
                        tvWxState.setText("已经绑定");
                    } else {
                        tvWxState.setText("去绑定");
                    }
                    tvWxState.setTag(String.valueOf(bindInfo.bind_status));
                }
            }
        }

        // A null or empty list resets both platforms to unbound, with tag "0", so a tap starts a
        // login.
        if (bindInfoList == null || bindInfoList.size() == 0) {
            tvWxState.setText("去绑定");
            tvQqState.setText("去绑定");
            tvQqState.setTag(String.valueOf(0));
            tvWxState.setTag(String.valueOf(0));
        }
        hideLoadingState();


        dismissLoadingDialog();
    }

    @Override
    protected void retryLoading() {
        loadNextPage();
    }

    /**
     * Sends the same fixed request each time, for both the first load and retryLoading.
     */
    private void loadNextPage() {
        ReqUserBind reqUserBind = new ReqUserBind();
        reqUserBind.agency_id = 1;
        reqUserBind.type = 3;
        personViewModel.getUserBindInfo(reqUserBind);
    }

    /**
     * Flag 1 logs in with WeChat and flag 2 with QQ. The two string arguments are passed to
     * ThreeLoginHelper as they are.
     */
    public void loginThirdParty(int flag) {
        ThreeLoginHelper threeLoginHelper;
        threeLoginHelper = new ThreeLoginHelper(this, new ThreeLoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(SHARE_MEDIA media, ThirdPartyUser thirdPartyUser) {
                // Without an openId it stops before clearing the cached login name or calling the
                // view model.
                if (TextUtils.isEmpty(thirdPartyUser.openId)) {
                    showToast("缺少openId");
                    AccountSettingActivity.this.dismissLoadingDialog();
                    return;
                }

                CacheUtils.putString(AccountSettingActivity.this.mContext, "KEY_COMMON_LOGINNAME", "");

                personViewModel.loginByThird(thirdPartyUser);

            }

            @Override
            public void onError() {
                AccountSettingActivity.this.dismissLoadingDialog();
                showToast("登录请求错误");
            }

            @Override
            public void onCancel() {
                AccountSettingActivity.this.dismissLoadingDialog();
                showToast("登录取消");
            }
        }, "104", "103");

        if (flag == 1) {
            threeLoginHelper.login(SHARE_MEDIA.WEIXIN);
        } else if (flag == 2) {
            threeLoginHelper.login(SHARE_MEDIA.QQ);
        }
        // Shows the loading dialog once the login has started. The error, cancel and
        // missing-openId paths each dismiss it.
        showLoading();

    }

    @SensorsDataInstrumented
    private void onUnbindConfirmed(int platform, View view) {
        showLoading();

        // The view model gets the platform code and the current bind list and decides what to
        // send.
        personViewModel.bindThirdAccount(platform, bindInfoList);
        // Reports the confirming click to Sensors analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Umeng share SDK so it can finish the third-party login it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads both flags from the extras; a missing flag reads as false.
        boolean firstChange = intent.getExtras().getBoolean("KEY_FIRST");
        boolean secondChange = intent.getExtras().getBoolean("KEY_SECOND");
        if (firstChange) {
            ToastUtil.showCustomToast("密码修改成功");
            // If both flags are set, both toasts show and the logout runs twice.
            initViews();
        }
        if (secondChange) {
            ToastUtil.showCustomToast("手机号修改成功");
            initViews();
        }
    }

    private void initViews() {
        // Logs out, opens LoginActivity, and then passes LoginActivity.class to
        // finishOtherActivities.
        OauthApplicationLike.loginOut(AccountSettingActivity.this);
        LoginActivity.start(AccountSettingActivity.this);
        finishOtherActivities(LoginActivity.class);
    }
}
