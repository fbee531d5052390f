/*
 * Lets the user pick one of three backend environments, coded 1, 2 and 3, and edit that
 * environment's H5 address. selectEnv highlights the chosen button, records the code in
 * selectedEnv, and fills in a fixed native address plus the web address taken from AppConfig.
 * saveEnv writes the edited web address and the code to AppPrefs and to the static AppConfig. It
 * then logs out, opens LoginActivity and calls finishOtherActivities. On opening, the screen
 * preselects the button that matches AppConfig.appType.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import zhl.common.utils.AppConfig;

public class InnerNetChangeActivity extends QKBaseActivity {

    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.tv_developer)
    TextView tvDeveloper;
    @BindView(R.id.tv_debug)
    TextView tvDebug;
    @BindView(R.id.tv_address_native)
    TextView tvAddressNative;//原生接口地址
    @BindView(R.id.tv_address_web)
    EditText tvAddressWeb;//h5接口地址
    @BindView(R.id.btn_inner_net_save)
    Button btnInnerNetSave;
    /**
     * The highlighted button. It is null until the first selectEnv call made from onCreate.
     */
    private TextView selectedButton;
    private int selectedEnv; //1:生产环境  2:开发环境  3:测试环境

    public static void start(Context context) {
        Intent starter = new Intent(context, InnerNetChangeActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_inner_net_change_activity);
        ButterKnife.bind(this);
        setTitle2("网络环境切换");
        //页面复原
        if (AppConfig.appType == 1)                 //生产
        {
            selectEnv(tvRelease, 1);
        } else if (AppConfig.appType == 2)          //开发
        {
            selectEnv(tvDeveloper, 2);
        } else                                  //测试
        {
            // Any appType other than 1 or 2 reaches this branch, so an unexpected value is shown
            // as environment 3.
            selectEnv(tvDebug, 3);
        }
    }

    @OnClick({R.id.tv_release, R.id.tv_developer, R.id.tv_debug, R.id.btn_inner_net_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_release:
                selectEnv(tvRelease, 1);
                break;
            case R.id.tv_developer:
                selectEnv(tvDeveloper, 2);
                break;
            case R.id.tv_debug:
                selectEnv(tvDebug, 3);
                break;
            case R.id.btn_inner_net_save:
                saveEnv();
                break;
        }
    }

    private void saveEnv() {
        //存储网络环境
        AppPrefs.setWebUrl(getApplicationContext(), tvAddressWeb.getText().toString());
        // The code is stored both persistently and in AppConfig.appType for the running process.
        AppPrefs.setAppType(getApplicationContext(), selectedEnv);
        AppConfig.appType = selectedEnv;

        // Only the web URL field of the selected code is overwritten. Switching to another
        // environment later still shows that environment's own earlier address.
        if (selectedEnv == 1)
        {
            AppConfig.releaseWebUrl = tvAddressWeb.getText().toString() ;
        }
        else if (selectedEnv == 2)
        {
            AppConfig.developerWebUrl= tvAddressWeb.getText().toString() ;
        }
        else if (selectedEnv == 3)
        {
            AppConfig.debugWebUrl = tvAddressWeb.getText().toString() ;
        }

        //退出登录
        App.loginOut();
        // After logout the app restarts at LoginActivity, and finishOtherActivities is called with
        // LoginActivity excluded, so the flow continues from login under the new settings.
        LoginActivity.start(this);
        finishOtherActivities(LoginActivity.class);
    }

    /**
     * 选择接口环境
     */
    private void selectEnv(TextView view, int env) {
        // Tapping the already highlighted button returns early, so any edit in the web address
        // field is kept.
        if (selectedButton == view)
            return;

        // This is null only on the first call, when no previous button needs its gray style
        // restored.
        if (selectedButton != null) {
            selectedButton.setTextColor(getApplicationContext().getResources().
                    getColor(R.color.textColorSecondary));
            selectedButton.setBackgroundResource(R.drawable.common_button_gray);
        }

        // selectedEnv changes only here, so saveEnv uses the last button chosen. Example: tapping
        // tv_developer sets 2, shows the fixed development native address and puts
        // AppConfig.developerWebUrl in the edit field.
        selectedEnv = env;
        view.setTextColor(getApplicationContext().getResources().
                getColor(R.color.textColorPrimary));
        view.setBackgroundResource(R.drawable.common_button_bg);
        selectedButton = view;

        // 1:生产,2:开发 3:测试
        String url_native = null;
        String url_web = null;
        switch (env) {
            case 1:
                url_native = "https://release.example/api";
                url_web = AppConfig.releaseWebUrl ;
                break;
            case 2:
                url_native = "http://203.0.113.10:8085/app/api";
                url_web = AppConfig.developerWebUrl;
                break;
            case 3:
                url_native = "http://203.0.113.20:8113/d225-8085";
                url_web = AppConfig.debugWebUrl;
                break;
            default:
                break;
        }
        // The native address is shown only. saveEnv reads only the web field's text.
        tvAddressNative.setText(url_native);
        tvAddressWeb.setText(url_web);
    }
}
