/*
 * Welcome screen that loops a muted background video, asks for storage, phone and location
 * permissions, and lets the user pick register or login. Permission results arrive through
 * RxPermissions; once all are granted the privacy dialog may show, an already logged-in user goes
 * to the main screen, and location starts. A register or login press saves the chosen button id
 * and loads home data through MainViewModel, and the observed result checks the menus for a
 * middle-school notice before routing on that id. Lifecycle methods save and restore the video
 * position and request permissions again after the screen comes back from being stopped.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocationClientOption;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.ui.FullVideoView;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.LocationHelper;
import com.pelbelor.qiaokao.aphone.home.dialog.ServicePrivacyDialog;
import com.pelbelor.qiaokao.aphone.home.entity.MenuEntity;
import com.pelbelor.qiaokao.aphone.home.entity.RspHomeEntity;
import com.pelbelor.qiaokao.aphone.home.viewmodel.MainViewModel;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.person.activity.RegisterActivity;
import com.pelbelor.qiaokao.aphone.person.event.UserProfile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.share.ThirdPartyUser;
import zhl.common.share.ThreeLoginHelper;
import zhl.common.utils.CacheUtils;

public class WelcomeActivity extends QKBaseActivity implements RequestCallback, ThreeLoginHelper.LoginCallback {

    @BindView(R.id.video_view)
    FullVideoView videoView;

    @BindView(R.id.img_volume)
    ImageView imgVolume;

    @BindView(R.id.img_volume_mute)
    ImageView imgVolumeMute;

    @BindView(R.id.img_video_holder)
    ImageView imgVideoHolder;

    private UserEntity user;

    private ThreeLoginHelper shareLogin;

    private ThirdPartyUser thirdPartyUser;

    private RxPermissions permissions;

    private boolean permissionRejected;

    private MainViewModel mainViewModel;

    ServicePrivacyDialog privacyDialog;
    /**
     * Id of the last pressed register or login button. It stays 0 until one is pressed, and
     * onLoadMoreRequested routes on it once home data has loaded.
     */
    private int selectedButtonId;
    /**
     * Kept so showPermissionDeniedDialog can tell whether a denial dialog is already on screen and
     * avoid stacking a second one.
     */
    private CommonCenterDialog permissionDialog;


    public static void start(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideStatusBar();
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        onExtraInit();
        setupVideo();
        // Registered here and unregistered in onDestroy so that loginSuccessEvent can close this
        // screen when a login succeeds.
        EventBus.getDefault().register(this);
        setStatusBarDark(false);
        EyeShieldManager.getInstance().refreshEyeShield();
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        initToolbar();
        requestPermissions();
    }


    /**
     * In this class loadHome is only called from doRefresh, which only a register or login press
     * triggers, so the home observer routes after a button id has been recorded.
     */
    private void initToolbar() {
        // 目录数据加载成功
        mainViewModel.home.observe(this,
                data -> {
                    // 关闭刷新动画
                    dismissLoadingDialog();
                    routeByMenus(data);
                });
        mainViewModel.getResourceData().observe(this, this::onRequestError);
    }


    /**
     * A single menu of TYPE_EMPTY is enough to treat the user as middle-school and delay routing
     * until the notice is confirmed. For example, menus of types A, TYPE_EMPTY, B stop the loop at
     * the second entry and show the dialog. A null or empty menu list routes right away.
     */
    private void routeByMenus(RspHomeEntity rspHome) {
        boolean isMiddleSchoolUser = false;

        if (rspHome != null && rspHome.menus != null && rspHome.menus.size() > 0) {
            for (MenuEntity menu : rspHome.menus) {
                if (menu.type == MenuEntity.TYPE_EMPTY) {
                    isMiddleSchoolUser = true;
                    break;
                }
            }
            if (isMiddleSchoolUser) {
                loadNextPage();
                return;
            }
            onLoadMoreRequested();
        } else {
            onLoadMoreRequested();
        }

    }

    /**
     * The notice cannot be cancelled and has only a right-hand button, so confirming it is the
     * only way on to register or login.
     */
    private void loadNextPage() {

        ComDialog dialogData = new ComDialog();
        dialogData.title = "提示";
        dialogData.content = "此为中学版APP，适合初高中学生使用。" +
                "如需小学版，请前往应用市场下载" + getApplication().getResources().getString(R.string.app_name).substring(0, 4) + "APP！";
        dialogData.right = "知道了";

        CommonCenterDialog dialog = CommonCenterDialog.newInstance(dialogData);
        dialog.setCancelable(false);
        dialog.setOnItemClickListener((v, dialogFragment) ->
                onMiddleSchoolDialogConfirmed(v, dialogFragment));
        dialog.showIn(this.getSupportFragmentManager());
    }


    private void onMiddleSchoolDialogConfirmed(View view, DialogFragment dialog) {
        dialog.dismiss();
        onLoadMoreRequested();
    }

    /**
     * While selectedButtonId is still 0, neither branch matches and nothing opens.
     */
    private void onLoadMoreRequested() {
        if (selectedButtonId == R.id.person_btn_register) {
            RegisterActivity.start(this);
        } else if (selectedButtonId == R.id.person_btn_login) {
            LoginActivity.start(this);
        }
    }

    private void doRefresh() {
        showLoadingDialog();
        mainViewModel.loadHome();
    }

    private void onRefresh() {
        doRefresh();
    }

    /**
     * The RxPermissions instance is created once and reused by later requests from onResume and
     * from the privacy dialog.
     */
    private void requestPermissions() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }

        // requestEachCombined emits one combined Permission, granted only when all five
        // permissions are granted.
        permissions
                .requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(this::onPermissionResult);
    }

    /**
     * Runs on each request that ends granted, so the privacy check, creation of the login helper
     * and start of location all repeat on every such pass.
     */
    private void onPermissionResult(Permission permissionResult) throws Exception {
        if (permissionResult.granted) {

            if (!AppPrefs.getBoolean(this.getApplicationContext(), "SERVICE_PRIVACY_KEY", false)) {
                showPrivacyDialog();
            }
            shareLogin = new ThreeLoginHelper(WelcomeActivity.this, this, "104", "103");
            // A logged-in user skips the welcome choice. finish does not stop this method, so
            // location setup below still runs.
            if (App.isLogin()) {
                goToMain();
            }

            LocationHelper.configureClient(AMapLocationClientOption.AMapLocationMode.Battery_Saving, true);
            LocationHelper.startLocatingDefault();
        } else {
            showPermissionDeniedDialog();
        }

    }

    private void goToMain() {
        MainActivity.start(this);
        finish();
    }

    /**
     * Returns early while the previous denial dialog is still visible, so repeated denials do not
     * stack dialogs.
     */
    private void showPermissionDeniedDialog() {
        if (permissionDialog != null && permissionDialog.getDialog() != null && permissionDialog.getDialog().isShowing()) {
            return;
        }

        ComDialog dialogData = new ComDialog();
        dialogData.title = "提示";
        dialogData.content = this.getString(R.string.request_permission_setting, this.getString(R.string.app_name), "存储空间，电话");
        dialogData.left = "取消";
        dialogData.right = "设置";

        permissionDialog = CommonCenterDialog.newInstance(dialogData);
        permissionDialog.setOnItemClickListener((v, dialog) ->
                onPermissionDialogClicked(v, dialog));
        permissionDialog.setCancelable(false);
        // A tag taken from the current time gives each dialog instance its own fragment tag.
        permissionDialog.show(getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Cancel closes the welcome screen. Settings opens this app's system details page; the onStop
     * and onResume that follow set and then read returnedFromSettings, so permissions are
     * requested again.
     */
    private void onPermissionDialogClicked(View view, DialogFragment dialog) {
        if (view.getId() == R.id.tv_left) {
            permissionRejected = true;
            dialog.dismiss();
            finish();
        } else if (view.getId() == R.id.tv_right) {
            dialog.dismiss();
            //跳转系统设置界面
            this.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName())));
        }
    }

    @Override
    public void onSuccess(Request2 request, Response2 response) {
    }

    @Override
    public void onFailure(Request2 request, String message) {
    }

    @Override
    public void onLoginSuccess(com.umeng.socialize.bean.SHARE_MEDIA platform, ThirdPartyUser user) {
        // A third-party user without an openId is rejected and not stored.
        if (TextUtils.isEmpty(user.openId)) {
            showToast("缺少openId");
            return;
        }
        // The saved common login name is cleared before the third-party user is kept.
        CacheUtils.putString(mContext, "KEY_COMMON_LOGINNAME", "");
        thirdPartyUser = user;
    }

    @Override
    public void onError() {
        com.pelbelor.qiaokao.aphone.common.util.ToastUtil.showToast("登录请求错误");
    }

    @Override
    public void onCancel() {
        com.pelbelor.qiaokao.aphone.common.util.ToastUtil.showToast("登录取消");
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        releaseVideo();
        super.onDestroy();
        if (shareLogin != null) {
            shareLogin.release();
        }
    }

    /**
     * Hook called from onCreate after view binding and before the video is set up. It is empty
     * here, and a subclass may override it.
     */
    protected void onExtraInit() {

    }

    @Override
    protected void onPause() {
        // The playing state and position are read before releaseVideo stops playback. The
        // placeholder image covers the video view until onVideoInfo sees rendering start again.
        wasPlaying = videoView.isPlaying();
        playbackPosition = videoView.getCurrentPosition();
        imgVideoHolder.setVisibility(View.VISIBLE);
        releaseVideo();
        // Muting also switches the icons, so the screen comes back showing the muted state.
        muteVolume();
        super.onPause();

    }

    /**
     * Set in every onStop, so any return to the foreground, not only one from system settings,
     * runs the permission request once more.
     */
    private boolean returnedFromSettings;

    @Override
    protected void onResume() {
        super.onResume();

        // seekTo runs for any saved position above 0, but the position is reset only when playback
        // was running. For example, 5000 ms with wasPlaying false stays 5000 and is sought again
        // on the next resume.
        if (playbackPosition > 0) {
            videoView.seekTo(playbackPosition);
            if (wasPlaying) {
                videoView.start();
                videoView.requestFocus();
                playbackPosition = 0;
            }
        }

        if (returnedFromSettings) {
            requestPermissions();
        }
        returnedFromSettings = false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        returnedFromSettings = true;


    }

    /**
     * Register and login only record which button was pressed and then load home data; the route
     * itself is chosen later in routeByMenus.
     */
    @OnClick({R.id.img_volume, R.id.img_volume_mute, R.id.person_btn_register, R.id.person_btn_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_volume:
                muteVolume();
                break;
            // Unmuting needs the MediaPlayer captured in onVideoPrepared; before preparation only
            // the icons change.
            case R.id.img_volume_mute:
                imgVolume.setVisibility(View.VISIBLE);
                imgVolumeMute.setVisibility(View.GONE);
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1f, 1f);
                }
                break;

            case R.id.person_btn_register:
                selectedButtonId = R.id.person_btn_register;
                onRefresh();
                break;
            case R.id.person_btn_login:
                selectedButtonId = R.id.person_btn_login;
                onRefresh();
                break;
            default:
                break;
        }
    }

    /**
     * Errors from setVolume are printed and ignored, and the icons switch to muted either way.
     */
    private void muteVolume() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(0f, 0f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgVolume.setVisibility(View.GONE);
        imgVolumeMute.setVisibility(View.VISIBLE);
    }


    /**
     * 登录成功，finish自己
     *
     * @param event 登录成功通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccessEvent(UserProfile event) {
        finish();
    }

    private MediaPlayer mediaPlayer;

    private void setupVideo() {
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/2131755027"));
        videoView.start();

        // 视频播完之后继续播
        videoView.setOnCompletionListener(
                mediaPlayer -> videoView.start());

        // The completion listener above restarts the video so it loops, and each prepared player
        // is handed to onVideoPrepared.
        videoView.setOnPreparedListener(
                mediaPlayer -> onVideoPrepared(mediaPlayer));
    }


    /**
     * Keeps the player for the volume buttons, starts it silent, and listens for render info so
     * the placeholder hides only once real frames appear.
     */
    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        WelcomeActivity.this.mediaPlayer = mediaPlayer;
        mediaPlayer.setVolume(0f, 0f);
        mediaPlayer.setOnInfoListener(this::onVideoInfo);
    }

    private boolean onVideoInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the render-start event as handled; any other info code returns
        // false.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            imgVideoHolder.setVisibility(View.GONE);
            return true;
        }

        return false;

    }

    private int playbackPosition = 0;
    private boolean wasPlaying = false;

    /**
     * Called from both onPause and onDestroy; any exception from stopPlayback is printed and
     * ignored.
     */
    private void releaseVideo() {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Skips showing while the previous privacy dialog is still on screen. The dialog cannot be
     * cancelled, so the user must press agree or disagree.
     */
    private void showPrivacyDialog() {
        if (privacyDialog != null && privacyDialog.getDialog() != null && privacyDialog.getDialog().isShowing()) {
            return;
        }

        privacyDialog = ServicePrivacyDialog.newInstance();
        privacyDialog.setListener((v, dialog) ->
                onPrivacyDialogClicked(v, dialog));
        privacyDialog.setCancelable(false);
        privacyDialog.showIn(this.getSupportFragmentManager());
    }

    /**
     * Agreeing runs requestPermissions again, which leads back into onPermissionResult;
     * disagreeing closes the screen.
     */
    private void onPrivacyDialogClicked(View view, DialogFragment dialog) {
        if (view.getId() == R.id.btn_agree) {
            dialog.dismiss();
            requestPermissions();
        } else if (view.getId() == R.id.btn_disagree) {
            dialog.dismiss();
            finish();
        }
    }
}
