/*
 * Settings screen that shows and clears the offline cache, toggles eye-shield mode, logs out, and
 * opens the account, push, about and praise pages. The cache size and cache clearing each run on
 * an AsyncTask over the same four folders under the storage path. Their results update tvCacheSize
 * on the main thread. A reward choice in the praise dialog sends request type 108, and its answer
 * comes back through onSuccess or onFailure to open a reward web page. Debug builds also show a
 * button leading to InnerNetChangeActivity.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSkin;
import com.pelbelor.qiaokao.aphone.assistant.event.Marker;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.TsdVideoViewModel;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;
import com.pelbelor.qiaokao.aphone.common.event.LoginOutEvent;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.util.StorageUtils;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.common.util.VideoCache;
import com.pelbelor.qiaokao.aphone.me.dialog.PraiseDialog;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.person.activity.SetPushMsgActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

/**
 * Implementing RequestCallback lets executeRequest in showPraiseDialog report its result to this
 * activity.
 */
public class SettingActivity extends QKBaseActivity implements RequestCallback {

    @BindView(R.id.tv_cache_size)
    TextView tvCacheSize;
    @BindView(R.id.btn_inner_net_change)
    Button btnInnerNetChange;
    @BindView(R.id.switch_operate)
    Switch switchOperate;
    TsdVideoViewModel tsdVideoViewModel;
    /**
     * Task references are kept so a start request can check whether a run is already in progress.
     */
    private ClearCacheTask clearCacheTask;

    private CacheSizeTask cacheSizeTask;
    private VideoPlayViewModel videoPlayViewModel;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_setting_activity);
        setTitle2("设置");
        ButterKnife.bind(this);
        // CacheSizeTask does not use tsdVideoViewModel, so it can start before the view model
        // below is obtained; ClearCacheTask does use it, but it only starts later from a dialog
        // click.
        startCacheSizeTask();
        tsdVideoViewModel = ViewModelProviders.of(this).get(TsdVideoViewModel.class);
        initEyeshieldSwitch();
        //测试是否显示内网切换btn
        if (zhl.common.utils.AppConfig.DEBUG) {
            btnInnerNetChange.setVisibility(View.VISIBLE);
        }

        videoPlayViewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);
    }

    private void requestSkins() {
        for (int i = 0; i< 10000; i++){
            ReqSkin reqSkin = new ReqSkin();
            videoPlayViewModel.requestSkins(reqSkin);
        }
    }

    private void showLogoutDialog() {
        showLogoutConfirmDialog();
    }

    private void showClearCacheDialog() {
        ComDialog data = new ComDialog();
        data.title = "清除缓存";
        data.content = "你确认要清除缓存数据吗？清除后将会导致部分内容无法离线查看！";
        data.left = "取消";
        data.right = "确定";
        CommonCenterDialog dialog = CommonCenterDialog.newInstance(data);
        // Only the left and right button ids are handled; a click on any other view leaves the
        // dialog open.
        dialog.setOnItemClickListener((v, fragment) -> {
            if (v.getId() == R.id.tv_left) {
                fragment.dismiss();
            } else if (v.getId() == R.id.tv_right) {
                fragment.dismiss();
                // The loading message shown here stays up until ClearCacheTask.onCacheCleared
                // dismisses it.
                showLoadingMessage("缓存清除中");
                startClearCacheTask();
            }
        });
        dialog.showIn(getSupportFragmentManager());
    }

    private void showLogoutConfirmDialog() {
        ComDialog data = new ComDialog();
        data.title = "提示";
        data.content = "退出登录?";
        data.left = "取消";
        data.right = "确定";
        CommonCenterDialog dialog = CommonCenterDialog.newInstance(data);
        dialog.setOnItemClickListener((v, fragment) -> {
            if (v.getId() == R.id.tv_left) {
                fragment.dismiss();
            } else if (v.getId() == R.id.tv_right) {
                fragment.dismiss();
                // Login data is cleared before LoginActivity starts and before LoginOutEvent is
                // posted.
                App.loginOut();
                LoginActivity.start(this);
                EventBus.getDefault().post(new LoginOutEvent());
                // Finishing takes the settings screen off the back stack, so going back from the
                // login screen does not return to it.
                finish();
            }
        });
        dialog.showIn(getSupportFragmentManager());
    }

    @OnClick({R.id.view_account, R.id.view_push, R.id.view_cache, R.id.view_about, R.id.view_praise, R.id.btn_login_out, R.id.btn_inner_net_change})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_account: // 账号设置
                AccountSettingActivity.start(this);
                break;
            case R.id.view_push:    // 推送设置
                SetPushMsgActivity.start(this);
                break;
            case R.id.view_cache:   // 清除离线缓存
                showClearCacheDialog();
                break;
            case R.id.view_about:   // 关于我们
                // The page path gets the version name with a V prefix, so version name 2.3.1 gives
                // aboutUs.html?version=V2.3.1.
                CommonWebViewActivity.start(this, AppConfig.resolveFromRoot("views/pages/aboutUs.html?version=V"
                        + DisplayUtils.getVersionName(getApplicationContext())));
                new WebEntity("http://192.168.1.169:8092/views/pages/answerTheQuestion.html", false, false);
                break;
            case R.id.view_praise:
                showPraiseDialog();
                break;
            case R.id.btn_login_out:    // 退出登录
                showLogoutDialog();
                break;
            case R.id.btn_inner_net_change:
                InnerNetChangeActivity.start(this);
                break;
            default:
                break;
        }
    }

    private void startCacheSizeTask() {
        // A new task is created unless the stored one is RUNNING, because an AsyncTask instance
        // cannot run twice; a PENDING or FINISHED task is replaced.
        if (cacheSizeTask == null || cacheSizeTask.getStatus() != AsyncTask.Status.RUNNING) {
            cacheSizeTask = new CacheSizeTask();
            cacheSizeTask.execute();
        }
    }

    private void startClearCacheTask() {
        if (clearCacheTask == null || clearCacheTask.getStatus() != AsyncTask.Status.RUNNING) {
            clearCacheTask = new ClearCacheTask();
            clearCacheTask.execute();
        }
    }

    /**
     * The size is summed in doInBackground on a worker thread, and onPostExecute writes it to the
     * label on the main thread.
     */
    private class CacheSizeTask extends AsyncTask<String, Void, Float> {

        @Override
        protected Float doInBackground(String... x) {
            return calculateCacheSize();
        }

        @Override
        protected void onPostExecute(Float result) {
            this.showCacheSize(result);
        }

        protected void showCacheSize(Float result) {
            // Two decimals in the device's default locale, so 1.5 prints as 1.50M, or 1,50M where
            // a comma is the decimal separator.
            tvCacheSize.setText(String.format("%.2f", result) + "M");
        }

        private float calculateCacheSize() {
            // These four folders match the ones ClearCacheTask deletes, so the displayed size is
            // what clearing removes.
            float result = StorageUtils.getDirectorySize(new File(DisplayUtils.getStoragePath() + "/zhlhbqkstu/image/"));
            result += StorageUtils.getDirectorySize(new File(DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/image/"));
            float dbSize = StorageUtils.getDirectorySize(new File(DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/db/"));
            result += StorageUtils.getDirectorySize(new File(DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/audio/"));
            result += dbSize;
            // Divides the summed size by 1024 twice, so a total of 3,145,728 gives 3.0.
            result = result / 1024F / 1024F;
            return result;
        }
    }

    private class ClearCacheTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... x) {
            deleteCacheFiles();
            // deleteCacheFiles reports no outcome, so the result is always true and onCacheCleared
            // always shows the success message.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            this.onCacheCleared(result);
        }

        protected void onCacheCleared(Boolean result) {
            ToastUtil.showCustomToast("缓存清除成功");
            // The label is set to zero directly instead of being measured again after deletion.
            tvCacheSize.setText("0M");
            VideoCache.clearCacheSize();
            // Posts a Marker event so EventBus subscribers learn the cache was cleared.
            EventBus.getDefault().post(new Marker());
            dismissLoadingDialog();
        }

        private void deleteCacheFiles() {
            // Runs on the worker thread, before any folder is deleted.
            tsdVideoViewModel.clearData();
            StorageUtils.deletePath(DisplayUtils.getStoragePath() +
                    "/zhlhbqkstu/image/"
            );
            StorageUtils.deletePath(DisplayUtils.getStoragePath() +
                    "/zhlhbqkstu/tsd/image/"
            );
            StorageUtils.deletePath(DisplayUtils.getStoragePath() +
                    "/zhlhbqkstu/tsd/db/"
            );
            StorageUtils.deletePath(DisplayUtils.getStoragePath() +
                    "/zhlhbqkstu/tsd/audio/"
            );
        }
    }

    private void showPraiseDialog() {
        PraiseDialog praiseDailog = PraiseDialog.newInstance("全优金牌");
        // Whichever view was clicked, the dialog is dismissed after the switch, including for
        // unhandled ids.
        praiseDailog.setItemClickListener((v, fragment) -> {
            switch (v.getId()) {
                case R.id.dialog_to_score:
                    openAppStore();
                    break;
                case R.id.dialog_to_reward:
                    // The request type 108 is what onSuccess checks to recognise the reward-URL
                    // response.
                    executeRequest(RequestFactory.create(108, "en_app_get_reward_url"), this);
                    break;
                default:
                    break;
            }
            fragment.dismiss();
        });
        praiseDailog.showIn(getSupportFragmentManager());
    }

    private void openAppStore() {
        try {
            // If no installed app handles the market URI, startActivity throws and the catch shows
            // a toast instead.
            String str = "market://details?id=" + getPackageName();
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(Uri.parse(str));
            startActivity(localIntent);
        } catch (Exception e) {
            showToast("您的手机不支持打开应用商店！");
        }
    }

    private void initEyeshieldSwitch() {
        // The switch is set from the stored state before its listener is attached, so this initial
        // setChecked does not trigger onEyeshieldChanged.
        switchOperate.setChecked(EyeShieldManager.getInstance().isEyeShieldOpen());
        switchOperate.setOnCheckedChangeListener((buttonView, isChecked) ->
                onEyeshieldChanged(buttonView, isChecked));
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
        if (response.isSuccess()) {
            if (request.getType() == 108) {
                CommonConfigEntity commonConfigEntity = (CommonConfigEntity) response.getData();
                // Goes on only when the config has a non-empty key_name, and then the page address
                // comes from the config's value field.
                if (commonConfigEntity != null && !TextUtils.isEmpty(commonConfigEntity.key_name)) {
                    String urlTemp = "https://service.example:4001/callcenter/reward";
                    if (null != commonConfigEntity){
                        urlTemp = commonConfigEntity.value;
                    }
                    // The user's phone, a fixed business id and the app's version code are
                    // appended as query parameters, so value V and version code 57 give
                    // V?phone=<phone>&businessid=100020&version=57.
                    String url = urlTemp + "?phone="
                            + App.getUserInfo().phone + "&businessid=100020&version=" + DisplayUtils.getVersionCode(this);
                    ProgressWebViewActivity.start(this, url, true);
                } else {
                    showToast(response.getMessage());
                }
            }
        } else {
            showToast(response.getMessage());
        }
        // Reached on every success-callback path, so the loading dialog is hidden whether or not a
        // page opened.
        hideLoadingDialog();
    }

    @SensorsDataInstrumented
    private static void onEyeshieldChanged(CompoundButton buttonView, boolean isChecked) {
        EyeShieldManager.getInstance().setEyeShieldOpen(isChecked);

        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    @Override
    public void onFailure(Request2 request, String errorMsg) {
        // Hides the loading dialog and then shows the failure text passed in.
        hideLoadingDialog();
        showToast(errorMsg);
    }
}
