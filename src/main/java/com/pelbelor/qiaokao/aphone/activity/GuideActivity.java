/*
 * Decides on launch whether to show a first-run guide pager or a short splash, and leads to the
 * login screen. The guide appears when the version name stored under "KEY_IS_FIRST_IN" differs
 * from the app's current version name. Reaching the last guide page stores the current version
 * name, so later launches of the same version get the splash. The splash routes after 2000 ms
 * through skipRunnable. An ad path picks or downloads a cached ad image, shows it, and counts down
 * through the shared handler. The guideShowing flag, set by whichever path ran, controls the back
 * button and the exit transition.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.viewpagerindicator.CirclePageIndicator;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.adapter.GuideFragmentAdapter;
import com.pelbelor.qiaokao.aphone.common.cache.AdCache;
import com.pelbelor.qiaokao.aphone.common.entity.AdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ResourceFileEn;
import com.pelbelor.qiaokao.aphone.common.event.DownloadEvent;
import com.pelbelor.qiaokao.aphone.common.file.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.fragment.GuideFragment;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.tinker.TinkerFixUtil;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

public class GuideActivity extends BaseActivity{
    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.indicator)
    CirclePageIndicator indicator;
    @BindView(R.id.sdv_ad)
    SimpleDraweeView mSdvAd;
    @BindView(R.id.tv_pass)
    TextView mTvPass;
    @BindView(R.id.rl_ad)
    RelativeLayout mRlAd;
    @BindView(R.id.tv_skip)
    TextView mTvSKip;
    @BindView(R.id.ll_launch)
    View viewLaunch;
    @BindView(R.id.tv_record)
    TextView tvRecord;

    /**
     * True only after setupGuide builds the pager. showSplash and showAdImage set it back to
     * false.
     */
    private boolean guideShowing;
    /**
     * Label value for the ad countdown. Message 0 shows it and then decrements it: 3, 2, 1 and 0
     * are shown about one second apart, and routing happens on the tick that shows 0, about 3 s
     * after the first tick.
     */
    private int countdown = 3;
    /**
     * Used only as a message code (what == 4), distinct from the tick code 0. It routes at once
     * without counting.
     */
    private final int maxCountdown = 4;
    /**
     * Assigned only in setupGuide. onPageSelected reads its length, and pages only change once
     * that guide adapter is attached.
     */
    public int[] imageResIds;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity. All
     * its delayed messages are dropped in onDestroy.
     */
    private Handler handler;
    /**
     * Kept from the server response so showAdImage can persist it through AdCache.saveAds.
     */
    private List<AdEntity> adList;
    /**
     * The ad chosen for this launch. It is set when its file is already cached, when its download
     * starts, or when it is shown. Clicks on sdv_ad read its jump_op.
     */
    private AdEntity adEntity;
    Runnable skipRunnable;
    private RxPermissions rxPermissions;

    public GuideActivity(){
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what == 0){
                    // The label is written before the decrement, so the first tick shows the
                    // starting value 3.
                    mTvPass.setText("跳过(" + String.valueOf(countdown) + ")");
                    if(countdown>0){
                        countdown--;
                        handler.sendEmptyMessageDelayed(0,1000);
                    }else{
                        goToLoginAndFinish();
                    }
                }else if(msg.what == maxCountdown){
                    goToLoginAndFinish();
                }
            }
        };

        skipRunnable = new Runnable() {
            @Override
            public void run() {
                goToLoginAndFinish();
            }
        };
    }

    /**
     * When the caller is not a BaseActivity, such as an application context, NEW_TASK is required
     * for startActivity. The MAIN action and LAUNCHER category make the intent match a launcher
     * start.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, GuideActivity.class);
        if (!(mContext instanceof BaseActivity)) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rxPermissions = new RxPermissions(this);
        // The fullscreen flag is added before setContentView so the first layout pass already has
        // no status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.activity_guide);
        // Binding must precede initViews, which touches every bound view. The EventBus
        // registration pairs with the unregister in onDestroy.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        TinkerFixUtil.decrementLoadErrorCount(getApplication());
        initViews();
        initData();
    }

    protected void initViews() {
        // The guide layout is the starting state; setupGuide switches to the splash layout when
        // the guide is not due.
        guideShowing = false;
        indicator.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
        viewLaunch.setVisibility(View.GONE);
        mRlAd.setVisibility(View.GONE);
        setupGuide();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pages 0 and 1 hide the button but keep its space (INVISIBLE). With four images,
                // index 3 is the last page. There the button switches to the enter label and the
                // version name is saved, even if the user leaves without tapping it.
                if (position > 1) {
                    mTvSKip.setVisibility(View.VISIBLE);
                    if (position == imageResIds.length - 1) {
                        mTvSKip.setText("进入");
                        AppPrefs.putString(GuideActivity.this, "KEY_IS_FIRST_IN", DisplayUtils.getVersionName(getApplicationContext()));
                    } else {
                        mTvSKip.setText("跳过");
                    }
                } else {
                    mTvSKip.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The layout's own text stays when the resource string is empty.
        String appEduRecord = getResources().getString(R.string.app_edu_record);
        if (!TextUtils.isEmpty(appEduRecord)){
            tvRecord.setText(appEduRecord);
        }
    }

    protected void initData() {

    }

    @OnClick({R.id.sdv_ad, R.id.tv_pass, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.sdv_ad:
                // A non-empty jump_op is saved to preferences under "KEY_OPEN_AD_INFO". Routing
                // follows whether or not an ad is set.
                if (adEntity!=null && adEntity.jump_op!=null && !TextUtils.isEmpty(adEntity.jump_op)) {
                    AppPrefs.putString(this, "KEY_OPEN_AD_INFO", adEntity.jump_op);
                }
                goToLoginAndFinish();
                break;
            case R.id.tv_pass:
                // Clears pending countdown ticks and the splash runnable before routing, so no
                // queued message can call goToLoginAndFinish again.
                handler.removeCallbacksAndMessages(null);
                goToLoginAndFinish();
                break;
            case R.id.tv_skip:
                goToLoginAndFinish();
                break;
        }
    }

    /**
     * Starts LoginActivity, then finishes. Outside the guide, the zero transition makes the splash
     * or ad hand-off instant.
     */
    private void goToLoginAndFinish(){
        LoginActivity.start(GuideActivity.this);
        if(!guideShowing){
            overridePendingTransition(0, 0);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setupGuide() {
        // String.equals returns false for a null stored value. So a first install, or stored "1.2"
        // against current "1.3", shows the guide, while matching names take the splash path.
        if (!DisplayUtils.getVersionName(getApplicationContext()).equals(AppPrefs.getString(this, "KEY_IS_FIRST_IN"))) {
            guideShowing = true;
            mViewPager.setVisibility(View.VISIBLE);
            imageResIds = new int[]{R.mipmap.guide_01, R.mipmap.guide_02, R.mipmap.guide_03, R.mipmap.guide_04};
            List<Fragment> fragments = new ArrayList<>();
            for (int i = 0; i < imageResIds.length; i++) {
                // Each fragment receives its image and page index.
                fragments.add(GuideFragment.newInstance(imageResIds[i], i));
            }
            GuideFragmentAdapter adapter = new GuideFragmentAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(adapter);
            // The indicator is attached after the adapter. Page changes reach the listener that
            // initViews registered on the indicator.
            indicator.setViewPager(mViewPager);
        } else {
            showSplash();
        }
    }

    /**
     * Hides the pager, indicator and ad, shows the launch layout, and routes after 2000 ms unless
     * onDestroy drops the runnable first.
     */
    private void showSplash(){
        guideShowing = false;
        indicator.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mRlAd.setVisibility(View.GONE);
        viewLaunch.setVisibility(View.VISIBLE);
        handler.postDelayed(skipRunnable, 2000);
    }

    /**
     * Only the first ad in the response is considered. A missing image URL does nothing. A missing
     * cached ad or a changed URL triggers a download, deleting the old file in the latter case.
     * For the same URL, the interval check must pass, and then the existing file is reused or
     * downloaded again. The request and cache type codes are used as given.
     */
    private void loadAdInfo() {
        executeRequest(RequestFactory.create(2, 4), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    AdEntity cacheAd = AdCache.getInstance().findByType(4);
                    // Unchecked cast: the response data is assumed to be a list of AdEntity.
                    adList = (List<AdEntity>) response.getData();
                    if (adList == null || adList.size()<=0) {
                        return;
                    }
                    AdEntity serverAd = adList.get(0);
                    if (serverAd != null && !TextUtils.isEmpty(serverAd.image_url)) {
                        if (cacheAd != null && !TextUtils.isEmpty(cacheAd.image_url)) {
                            if (serverAd.image_url.equals(cacheAd.image_url)) {
                                if (shouldShowAd(serverAd, cacheAd)) {
                                    if (isAdImageCached(serverAd)) {
                                        adEntity = serverAd;
                                    } else {
                                        replaceAdImage(serverAd, null);
                                    }
                                }
                            } else {
                                replaceAdImage(serverAd, cacheAd);
                            }
                        } else {
                            replaceAdImage(serverAd, null);
                        }
                    }
                } else {
                    LogUtil.print("getAdInfoFromServer:error");
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                LogUtil.print("getAdInfoFromServer:Error");
            }
        });
    }

    /**
     * A null ad returns without scheduling anything. The image must already exist at the path
     * DownloadManager.getFilePath gives for its URL. If it exists, the ad is shown, marked as
     * shown, the countdown starts at once, and the ad list is persisted. If it is absent, the
     * maxCountdown message routes after 100 ms.
     */
    private void showAdImage(AdEntity adEntity) {
        if (adEntity == null) {
            return;
        }
        File file = new File(DownloadManager.getFilePath(1, 0, adEntity.image_url));
        if (file.exists()) {
            this.adEntity = adEntity;
            guideShowing = false;
            Uri uri = Uri.fromFile(file);
            mRlAd.setVisibility(View.VISIBLE);
            mSdvAd.setImageURI(uri);
            AdCache.getInstance().markShown(adEntity);
            handler.sendEmptyMessage(0);
            AdCache.getInstance().saveAds(adList);
        } else {
            handler.sendEmptyMessageDelayed(maxCountdown, 100);
        }
    }

    /**
     * False for a null ad or an empty URL; otherwise checks for the file at the same path that
     * showAdImage reads.
     */
    private boolean isAdImageCached(AdEntity adEntity) {
        if (adEntity == null) {
            return false;
        }
        if (TextUtils.isEmpty(adEntity.image_url)) {
            return false;
        }
        String filePath = DownloadManager.getFilePath(1, 0, adEntity.image_url);
        return new File(filePath).exists();
    }

    /**
     * Deletes the previous ad's file, if present, so only the new image occupies the ad path. It
     * then queues a single download entry for the server URL with size and id 0 and type 1, on the
     * DownloadManager instance chosen by serverAd.type. adEntity points at the new ad before its
     * download completes.
     */
    private void replaceAdImage(AdEntity serverAd, AdEntity cacheAd) {
        if (TextUtils.isEmpty(serverAd.image_url)) {
            return;
        }
        if (cacheAd != null) {
            String cacheFilePath = DownloadManager.getFilePath(1, 0, cacheAd.image_url);
            File cacheFile = new File(cacheFilePath);
            if (cacheFile.exists()) {
                boolean delete = cacheFile.delete();
                LogUtil.print("删除旧图片"+delete);
            }
        }
        List<ResourceFileEn> list = new ArrayList<>();
        ResourceFileEn en = new ResourceFileEn();
        en.url = serverAd.image_url;
        en.size = 0;
        en.id = 0;
        en.type = 1;
        list.add(en);
        adEntity = serverAd;
        DownloadManager.getInstance(serverAd.type).startDownload(list,this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadEvent(DownloadEvent event) {
        if (event.state != DownloadEvent.DownloadState.SUCCESS
                && event.state == DownloadEvent.DownloadState.FAILURE) {
            LogUtil.print("下载失败");
        }
    }

    /**
     * Compares in seconds. For example, with current time 1000, last_show_time 400 and
     * interval_time 600, 1000 - 400 = 600 >= 600 gives true. An interval of 0 passes whenever the
     * last show is not in the future.
     */
    private boolean shouldShowAd(AdEntity serverAd, AdEntity cache) {
        long current_time = System.currentTimeMillis()/1000;//当前时间
        long last_show_time = cache.last_show_time;//上次展示时间
        long interval_time = serverAd.interval_time;//间隔时间
        return current_time - last_show_time >= interval_time;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide's memory cache is cleared, and queued handler work is removed so no delayed tick
        // or runnable routes from a destroyed activity.
        Glide.get(getApplicationContext()).clearMemory();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // During the splash or ad, back presses are ignored, and the pending timer still routes to
        // login.
        if(guideShowing){
            super.onBackPressed();
        }
    }

    /**
     * 申请权限
     */
    @SuppressLint("CheckResult")
    private void requestPermissions(){
        // RxPermissions emits one Boolean, true only when all three permissions are granted. The
        // returned subscription is not stored.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .subscribe(this::onPermissionResult);
    }

    private void onPermissionResult(Boolean result) throws Exception {
        // If every permission is granted, the user is routed to login. Otherwise the activity just
        // finishes.
        if(result){
            goToLoginAndFinish();
        }else {
            finish();
        }
    }
}
