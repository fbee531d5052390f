/*
 * Application-level startup for an app run through Tinker. onBaseContextAttached installs Tinker
 * before anything else runs. onCreate first lets BaseApplication set up, then keeps the context
 * and starts the web view, request layer, loading layouts, main handler, customer service,
 * sharing, analytics, image pipeline, EventBus index and push SDKs, and logs a known user in to
 * the Sensors tracker. Static members give other code the context and current user. runOnUIThread
 * posts work through the handler made in onCreate. loginOut tears down downloads, the push alias
 * and the OAuth session.
 */
package com.pelbelor.qiaokao.aphone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.sdk.android.man.MANServiceProvider;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.tinker.lib.tinker.Tinker;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.pelbelor.qiaokao.aphone.common.api.ApiCodeRegistry;
import com.pelbelor.qiaokao.aphone.common.broadcastreciever.PushAliasManager;
import com.pelbelor.qiaokao.aphone.common.config.ThirdPartyKeys;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.file.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.file.DownloadRecord;
import com.pelbelor.qiaokao.aphone.common.util.ActivityUtils;
import com.pelbelor.qiaokao.aphone.common.util.CustomerServiceHelper;
import com.pelbelor.qiaokao.aphone.common.util.QiyuImageLoader;
import com.pelbelor.qiaokao.aphone.common.util.RequestQueueManager;
import com.pelbelor.qiaokao.aphone.common.util.SensorsTracker;
import com.pelbelor.qiaokao.aphone.common.tinker.TinkerManager;
import com.pelbelor.ui.webview.b.X5Initializer;

import org.greenrobot.eventbus.EventBus;

import zhl.common.base.BaseActivity;
import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestManager;
import zhl.common.share.SocialShareHelper;
import zhl.common.utils.DisplayUtils;

public class App extends BaseApplication {

    /**
     * 是否需要强制刷新某一界面
     */
    public static String NEED_UPDATE;
    /**
     * Assigned in onCreate, so getContext returns null before that.
     */
    private static Context mContext;
    /**
     * Created in onCreate, so it is bound to the looper of the thread that runs onCreate.
     */
    private static Handler mainHandler;
    private static final String TAG = "ZHLParent";
    private static boolean isInstalled=false;

    public static Context getContext() {
        return mContext;
    }

    /**
     * Never returns null: with no stored user it returns a new empty UserEntity, which is not
     * kept, so each call builds another one.
     */
    public static UserEntity getUserInfo() {
        UserEntity user= (UserEntity) getUserEntity();

        if(user==null)
            user=new UserEntity();
        return user;
    }

    /**
     * Passes Tinker's launch parameters unchanged to BaseApplication.
     */
    public App(Application application, int applicationFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, applicationFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        // Runs first so BaseApplication's static instance, environment override, crash reporting
        // and eye shield are ready before the steps below.
        super.onCreate();

        // Assigned before every later step that uses mContext.
        mContext = getOauthApplicationContext();
        NEED_UPDATE = DisplayUtils.getNeedUpdate(mContext);
        X5Initializer.initialize(mContext);
        // The request manager is initialized before the API code registry is registered with it.
        RequestManager.init(mContext);
        RequestManager.register(ApiCodeRegistry.class);
        BaseActivity.setLoadingLayout(R.layout.loading_request_default);
        BaseFragment.setLoadingLayout(R.layout.loading_request_default);
        mainHandler = new Handler();
        // Gets the customer-service options from getUserInfo, which gives an empty user when
        // nobody is logged in.
        Unicorn.init(getApplication(), "YOUR_QIYU_APP_KEY", CustomerServiceHelper.buildYsfOptions(getUserInfo()), new QiyuImageLoader(getOauthApplicationContext()));

        //UMeng
        initUMeng();
        //manService
        initManService();
        initTools();
        // installDefaultEventBus throws if a default bus already exists, so this has to run before
        // any code calls EventBus.getDefault().
        initEventBusIndex();

        initJpush();

        //神策sdk
        SensorsTracker.initSensors(mContext);
        // The tracker is logged in only for a stored user with a positive id, passed as a string.
        if (App.getUserInfo() != null && App.getUserInfo().user_id > 0) {
            SensorsTracker.login2(String.valueOf(App.getUserInfo().user_id));
        }
    }

    private void initManService() {
        MANServiceProvider.getService().getMANAnalytics().init(getApplication(), getOauthApplicationContext());
    }

    /**
     * Sets the QQ, WeChat and DingTalk keys in the share helper, then builds the UMeng share
     * config and applies it to the real Application.
     */
    private void initUMeng() {

        SocialShareHelper.configQQZone(com.pelbelor.qiaokao.aphone.common.config.ThirdPartyKeys.QQ_APP_ID, ThirdPartyKeys.QQ_APP_KEY);
        SocialShareHelper.configWeixin(com.pelbelor.qiaokao.aphone.common.config.ThirdPartyKeys.WX_APP_ID, com.pelbelor.qiaokao.aphone.common.config.ThirdPartyKeys.WX_APP_SECRET);
        SocialShareHelper.configDing(com.pelbelor.qiaokao.aphone.common.config.ThirdPartyKeys.ALT_APP_KEY);
        UMShareConfig config = new UMShareConfig();
        Config.DEBUG = false;
        config.setSinaAuthType(1); //设置新浪授权方式，默认为SSO授权
        config.isNeedAuthOnGetUserInfo(true); //设置登录时是否需要自动获取用户资料，默认不需要，作用于微信、QQ两个平台
        config.isOpenShareEditActivity(true);
        UMShareAPI.get(getApplication()).setShareConfig(config);
    }

    /**
     * Runs before onCreate: it registers this object with TinkerManager, sets its crash handler,
     * enables upgrade retry and installs Tinker, then binds Tinker to the Application.
     */
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        TinkerManager.setApplicationLike(this);
        TinkerManager.setupUncaughtHandler();
        TinkerManager.setUpgradeRetryEnabled(true);
        TinkerManager.installWithCallbacks(this);
        Tinker.with(getApplication());
    }

    /**
     * Work posted before onCreate makes the handler is dropped without notice.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        }
    }

    /**
     * 用户退出登录
     */
    public static void loginOut() {
        // Releases downloads and clears their records, removes the push alias, then ends the OAuth
        // session with the stored context.
        DownloadManager.releaseAll();
        DownloadRecord.clearAll();
        PushAliasManager.getInstance().deleteAlias();
        OauthApplicationLike.loginOut(mContext);
    }


    /**
     * Forwards to the real Application, because this class only wraps it.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback){
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    private void initTools() {

        // Fresco is initialized here, so image views that use it must not be inflated before
        // onCreate runs.
        Fresco.initialize(getApplication());
        RequestQueueManager.init(getOauthApplicationContext());
        ActivityUtils.init(getOauthApplicationContext());
        zhl.common.utils.AppUtils.init(getOauthApplicationContext());


    }

    private void initEventBusIndex(){

        EventBus.builder().addIndex(new AppSubscriberIndex()).installDefaultEventBus();
    }

    private void initJpush(){
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(getOauthApplicationContext());     		// 初始化 JPush
        JVerificationInterface.init(getOauthApplicationContext());
        JVerificationInterface.setDebugMode(true);
    }
}
