/*
 * Runs the app's main screen: a bottom radio-button tab bar drives a view pager of fragments, and
 * both are built from a list of menus. Start-up builds the four default menus through
 * loadDefaultTabs and setupTabs. A home-data result, a Marker event or the file-renaming task can
 * rebuild the tabs later, and every rebuild resets the radio group, the tab maps and the fragment
 * list before adding buttons. Checking a tab moves the pager to the position stored for that tab
 * and reports that menu's name to analytics. The activity also caches skins from the video
 * view-model and reacts to logout, auth-error, update and Marker events arriving over EventBus.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSkin;
import com.pelbelor.qiaokao.aphone.assistant.fragment.AssistantFragment;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.VideoPlayViewModel;
import com.pelbelor.qiaokao.aphone.common.adapter.GuideFragmentAdapter;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;
import com.pelbelor.qiaokao.aphone.common.broadcastreciever.PushAliasManager;
import com.pelbelor.qiaokao.aphone.common.entity.JumpOpEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.event.ApkVersionEvent;
import com.pelbelor.qiaokao.aphone.common.event.LoginOutEvent;
import com.pelbelor.qiaokao.aphone.common.service.ApkUpdateService;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.MessageJumper;
import com.pelbelor.qiaokao.aphone.common.util.ServiceScheduler;
import com.pelbelor.qiaokao.aphone.common.util.SensorsTracker;
import com.pelbelor.qiaokao.aphone.common.util.SkinCache;
import com.pelbelor.qiaokao.aphone.home.HomeFragment;
import com.pelbelor.qiaokao.aphone.home.dialog.HomeSelectDialog;
import com.pelbelor.qiaokao.aphone.home.dialog.UserProtocolDialog;
import com.pelbelor.qiaokao.aphone.home.entity.MenuEntity;
import com.pelbelor.qiaokao.aphone.home.entity.RspHomeEntity;
import com.pelbelor.qiaokao.aphone.home.event.Marker;
import com.pelbelor.qiaokao.aphone.home.fragment.NoContentFragment;
import com.pelbelor.qiaokao.aphone.home.viewmodel.MainViewModel;
import com.pelbelor.qiaokao.aphone.learn.fragment.LearnFragment;
import com.pelbelor.qiaokao.aphone.live.fragment.LiveFragment;
import com.pelbelor.qiaokao.aphone.me.dialog.ApkUpdateDialog;
import com.pelbelor.qiaokao.aphone.me.fragment.MeFragment;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.score.fragment.ScoreFragmentNative;
import com.pelbelor.qiaokao.aphone.subscribe.fragment.SubscribeFragment;
import com.pelbelor.tsdvideo.entity.RspSkin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.OauthErrorEvent;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.JsonHp;

/**
 * 描述:主页面
 */

public class MainActivity extends QKBaseActivity implements VideoPlayFragment.PlayerListener {

    /**
     * Starts this activity with a plain intent and no extras, so the tabs always come from the
     * activity's own start-up path.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @BindView(R.id.view_pager)
    AHBottomNavigationViewPager viewPager;
    @BindView(R.id.radioGroup)
    RadioGroup radioGroup;
    @BindView(R.id.view_bottom)
    LinearLayout viewBottom;
    @BindView(R.id.img_home_bar)
    ImageView imgHomeBar;

    private HomeFragment homeFragment;
    private List<Fragment> fragments;

    private VideoPlayViewModel videoPlayViewModel;
    private MainViewModel mainViewModel;

    private RspHomeEntity homeEntity;
    /**
     * Maps each tab button id to its position in homeEntity.menus; that position is used both as
     * the pager page and as the menu index when tracking.
     */
    private SparseIntArray tabIndexes = new SparseIntArray();
    /**
     * Tab button ids in the order they were added; the first entry is the tab checked after each
     * rebuild, and an empty list means no tab bar.
     */
    private ArrayList<Integer> tabIds = new ArrayList<>();

    /**
     * Set after the first auth-error event, so later events arriving before the activity closes do
     * nothing.
     */
    private boolean oauthErrorHandled;
    private CleanupTask cleanupTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setContentView so that the base class reads the new value when it
        // applies the layout.
        fitsSystemWindows = false;
        setContentView(R.layout.activity_main);
        // The window (transparent status bar, portrait) is set up by QKBaseActivity.onCreate.

        ButterKnife.bind(this);
        // Registration must be matched by the unregister call in onDestroy, or the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);

        // The alias is set to the current user id only when push is reported as not enabled.
        if (!PushAliasManager.getInstance().isPushEnabled()) {
            PushAliasManager.getInstance().setAlias(String.valueOf(App.getUserId()));
        }

        // Both view-models are scoped to this activity, so their LiveData outlives a configuration
        // change; observers are attached before any request is made.
        videoPlayViewModel = ViewModelProviders.of(this).get(VideoPlayViewModel.class);
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel.class);
        observeViewModels();

        hideLoadingState();

        EyeShieldManager.getInstance().register(this);

        //获取皮肤列表信息
        videoPlayViewModel.requestSkins(new ReqSkin());

        // Builds the default tabs straight away rather than waiting for home data from the server.
        loadInitialData();

        // A link or start-up ad that opened the app before sign-in left its jump here.
        String openAdInfo = AppPrefs.getString(this, AppPrefs.OPEN_AD_INFO);
        if (!TextUtils.isEmpty(openAdInfo)) {
            MessageJumper.jumpToPage(this, JsonHp.getGson().fromJson(openAdInfo, JumpOpEntity.class), false);
            // Clearing the stored jump after using it makes it run once, not on every later start
            // of this screen.
            AppPrefs.putString(this, AppPrefs.OPEN_AD_INFO, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On resume, the home tab being checked re-applies the disabled tab-bar state that
        // onRefresh sets.
        int id = radioGroup.getCheckedRadioButtonId();
        if (id == R.id.tab_home) {
            setTabBarEnabled(false);
        }
    }

    /**
     * Chooses the tab source: if home info is already stored for this user id, the four default
     * tabs are built locally; otherwise loadHomeAll is requested and onHomeEntityLoaded takes
     * over.
     */
    private void initViews() {
        long user_id = App.getUserInfo().user_id;
        if (AppPrefs.isHomeInfo(getApplicationContext(), user_id)) {
            loadDefaultTabs();
        } else {
            mainViewModel.loadHomeAll();
        }
    }

    private void initTitleViews() {
        // The dialog is non-cancelable, so the screen stays blocked until it is closed from inside
        // the dialog.
        HomeSelectDialog dialog = HomeSelectDialog.newInstance(homeEntity.subjects, homeEntity.diffcults);
        dialog.setCancelable(false);
        dialog.showIn(getSupportFragmentManager());
    }


    private void initToolbar() {
        UserProtocolDialog dialog = UserProtocolDialog.newInstance();
        dialog.setCancelable(false);
        dialog.showIn(getSupportFragmentManager());
    }

    /**
     * Resets the stored update flag and last-request value, then schedules ApkUpdateService to
     * repeat at its UPDATE_INTERVAL; this runs again on every tab rebuild.
     */
    private void loadNextPage() {
        AppPrefs.putBoolean(MainActivity.this, "KEY_IS_APK_UPDATE", false);
        AppPrefs.putInt(MainActivity.this, "KEY_LAST_REQUEST_APK_UPDATE", 0);
        ServiceScheduler.startRepeatingService(this, ApkUpdateService.UPDATE_INTERVAL, ApkUpdateService.class);
    }

    /**
     * The listener is removed first so that clearCheck and removeAllViews do not fire tab-change
     * handling against the old fragments.
     */
    private void setupTabs(RspHomeEntity homeEntity) {
        radioGroup.setOnCheckedChangeListener(null);
        radioGroup.clearCheck();
        radioGroup.removeAllViews();
        tabIndexes.clear();
        tabIds.clear();
        fragments = new ArrayList<>();
        ArrayList<MenuEntity> menuEntities = homeEntity.menus;

        for (int i = 0; i < menuEntities.size(); i++) {
            MenuEntity menuEntity = menuEntities.get(i);
            // Each known menu type adds a button with a fixed id, its fragment and its position i;
            // a menu of an unknown type adds nothing but still uses up a value of i.
            if (menuEntity.type == MenuEntity.TYPE_HOME) {
                radioGroup.addView(createTabButton(R.id.tab_home, menuEntity.name, R.drawable.home_buttom_learn));
                homeFragment = HomeFragment.newInstance(homeEntity.subjects, homeEntity.diffcults);
                fragments.add(homeFragment);
                tabIndexes.append(R.id.tab_home, i);
                tabIds.add(R.id.tab_home);
            } else if (menuEntity.type == MenuEntity.TYPE_SCORE) {
                radioGroup.addView(createTabButton(R.id.tab_score, menuEntity.name, R.drawable.home_buttom_assitant));
                fragments.add(ScoreFragmentNative.onLoadMoreRequested());
                tabIndexes.append(R.id.tab_score, i);
                tabIds.add(R.id.tab_score);
            } else if (menuEntity.type == MenuEntity.TYPE_ASSISTANT) {
                radioGroup.addView(createTabButton(R.id.tab_assistant, menuEntity.name, R.drawable.home_buttom_assitant));
                fragments.add(AssistantFragment.newInstance());
                tabIndexes.append(R.id.tab_assistant, i);
                tabIds.add(R.id.tab_assistant);
            } else if (menuEntity.type == MenuEntity.TYPE_SUBSCRIBE) {
                radioGroup.addView(createTabButton(R.id.tab_subscribe, menuEntity.name, R.drawable.home_buttom_me));
                fragments.add(SubscribeFragment.newInstance());
                tabIndexes.append(R.id.tab_subscribe, i);
                tabIds.add(R.id.tab_subscribe);
            } else if (menuEntity.type == MenuEntity.TYPE_ME) {
                radioGroup.addView(createTabButton(R.id.tab_me, menuEntity.name, R.drawable.home_buttom_me));
                fragments.add(MeFragment.newInstance());
                tabIndexes.append(R.id.tab_me, i);
                tabIds.add(R.id.tab_me);
            } else if (menuEntity.type == MenuEntity.TYPE_EMPTY) {
                fragments.clear();
                tabIds.clear();
                fragments.add(NoContentFragment.newInstance());
                radioGroup.setVisibility(View.GONE);
                break;
            } else if (menuEntity.type == MenuEntity.TYPE_LEARN) {
                radioGroup.addView(createTabButton(R.id.tab_learn, menuEntity.name, R.drawable.home_buttom_learn));
                fragments.add(LearnFragment.newInstance());
                tabIndexes.append(R.id.tab_learn, i);
                tabIds.add(R.id.tab_learn);
            } else if (menuEntity.type == MenuEntity.TYPE_LIVE) {
                radioGroup.addView(createTabButton(R.id.tab_live, menuEntity.name, R.drawable.home_buttom_live));
                fragments.add(LiveFragment.newInstance());
                tabIndexes.append(R.id.tab_live, i);
                tabIds.add(R.id.tab_live);
            }
        }
        // Order matters here: the pager gets its adapter before the first tab is checked, and
        // loadNextPage runs only after the tabs exist.
        setupViewPager();
        onLoadMoreRequested();
        hideLoadingState();

        loadNextPage();
    }

    private RadioButton createTabButton(int id, String text, int icon) {
        // Inflated with a null parent; the layout params set below make every button width 0 with
        // weight 1, so n buttons share the bar equally.
        RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.main_radiobutton, null, false);

        Drawable drawable = getResources().getDrawable(icon);
        // setCompoundDrawables uses the drawable's own bounds, so they are set here from its
        // minimum size; without them the top icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        radioButton.setCompoundDrawables(null, drawable, null, null);

        radioButton.setText(text);
        radioButton.setId(id);
        radioButton.setLayoutParams(new RadioGroup.LayoutParams(0,
                RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f));
        return radioButton;
    }

    /**
     * Checks the first tab before attaching the listener, so this first check neither moves the
     * pager nor sends tracking; page 0 already matches the first fragment.
     */
    private void onLoadMoreRequested() {
        if (tabIds.size() == 0) {
            return;
        }
        radioGroup.check(tabIds.get(0));
        if (tabIds.get(0) == R.id.tab_home) {
            setTabBarEnabled(false);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The home tab calls onRefresh; any other tab calls doRefresh and also asks an
            // existing homeFragment to load more.
            if (checkedId == R.id.tab_home) {
                onRefresh();
            } else {
                doRefresh();
                if (homeFragment != null) {
                    homeFragment.onLoadMoreRequested();
                }
            }

            // The index stays at -1 only for an id with no case, and trackNavigation skips that
            // value.
            int index = -1;
            switch (checkedId) {
                case R.id.tab_assistant:
                    index = tabIndexes.get(R.id.tab_assistant);
                    // With the default menus, learn, live, assistant and me are stored as 0, 1, 2
                    // and 3, so checking the live tab shows page 1 and tracks menus.get(1).name.
                    viewPager.setCurrentItem(index, false);
                    break;
                case R.id.tab_home:
                    index = tabIndexes.get(R.id.tab_home);
                    viewPager.setCurrentItem(index, false);
                    break;
                case R.id.tab_learn:
                    index = tabIndexes.get(R.id.tab_learn);
                    viewPager.setCurrentItem(index, false);
                    break;
                case R.id.tab_live:
                    index = tabIndexes.get(R.id.tab_live);
                    viewPager.setCurrentItem(index, false);
                    break;
                case R.id.tab_me:
                    index = tabIndexes.get(R.id.tab_me);
                    viewPager.setCurrentItem(index, false);
                    break;
                case R.id.tab_score:
                    index = tabIndexes.get(R.id.tab_score);
                    viewPager.setCurrentItem(index, false);
                    break;
                case R.id.tab_subscribe:
                    index = tabIndexes.get(R.id.tab_subscribe);
                    viewPager.setCurrentItem(index, false);
                default:
                    break;
            }
            trackNavigation(index);

            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        });
    }

    private void doRefresh() {
        setTabBarEnabled(true);

    }

    private void onRefresh() {
        setTabBarEnabled(false);

    }

    private void setTabBarEnabled(boolean enabled) {
    }

    private void setupViewPager() {
        GuideFragmentAdapter adapter = new GuideFragmentAdapter(getSupportFragmentManager(), fragments);
        // The offscreen limit equals the page count, so every tab fragment stays alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Umeng share SDK so its share and login flows receive their
        // callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onVideoStateChanged(int state) {

    }

    @Override
    public void onSkinChanged(RspSkin skin) {

    }

    @Override
    protected void onDestroy() {
        // Cancels the cleanup task if one is running, so onPostExecute does not call initViews on
        // a destroyed activity.
        if (cleanupTask != null) {
            cleanupTask.cancel(true);
        }
        EventBus.getDefault().unregister(this);
        EyeShieldManager.getInstance().unregister();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutEvent(LoginOutEvent loginOutEvent) {
        // Logging out closes the main screen.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOauthErrorEvent(OauthErrorEvent event) {
        if (oauthErrorHandled) {
            return;
        }

        // Clears the session, opens the login screen, then finishes every other activity except
        // LoginActivity.
        OauthApplicationLike.loginOut(this);
        LoginActivity.start(this);
        finishOtherActivities(LoginActivity.class);

        oauthErrorHandled = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appUpdateEvent(ApkVersionEvent versionEvent) {
        // A dialog is shown only when version info is present and has a non-empty download URL.
        if (versionEvent.versionInfo != null && !TextUtils.isEmpty(versionEvent.versionInfo.app_url)) {
            ApkUpdateDialog updateDialog = ApkUpdateDialog.newInstance(versionEvent.versionInfo);
            updateDialog.showIn(getSupportFragmentManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelectedUserInfoEvent(Marker marker) {
        // Rebuilds the default tabs when a Marker event arrives on the main thread.
        loadDefaultTabs();
    }

    private void observeViewModels() {
        // Three streams feed this screen: home data builds the tabs, the skin list is saved to the
        // cache, and resource results produce an error toast and error state.
        mainViewModel.home.observe(this, this::onHomeEntityLoaded);
        videoPlayViewModel.skinList.observe(this, this::onLoadMoreDataLoaded);
        mainViewModel.getResourceData().observe(this, this::onResourceLoaded);
    }

    private void onHomeEntityLoaded(RspHomeEntity homeEntity) {
        // The menus sent by the server are replaced with the default four, so the tab set is the
        // same in every path.
        homeEntity.menus = createDefaultMenus();
        this.homeEntity = homeEntity;

        long user_id = App.getUserInfo().user_id;
        // With home info already stored, the tabs are built directly; otherwise the non-cancelable
        // selection dialog is shown first.
        if (AppPrefs.isHomeInfo(getApplicationContext(), user_id)) {
            setupTabs(homeEntity);
        } else {
            initTitleViews();
        }
    }

    private void onLoadMoreDataLoaded(List onRefreshDataResources) {
        onRefreshDataLoaded(onRefreshDataResources);
    }

    private void onResourceLoaded(Resource<String> skinResource) {
        // Each resource result shows its message as a toast and then switches the screen to its
        // error state.
        onRequestError(skinResource);
        showErrorState();
    }

    @Override
    protected void onRequestError(Resource<String> onRefreshSkinResource) {
        showToast(onRefreshSkinResource.message);
    }

    /**
     * desc: 皮肤加载完成后保存
     */
    private void onRefreshDataLoaded(List<RspSkin> onRefreshDataResources) {
        SkinCache.saveSkins(onRefreshDataResources);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
    }

    private void onEmptyAction() {
    }


    private void loadInitialData() {
        loadDefaultTabs();
    }

    private void loadDefaultTabs() {
        homeEntity = new RspHomeEntity();
        homeEntity.menus = createDefaultMenus();
        setupTabs(homeEntity);
    }

    private ArrayList<MenuEntity> createDefaultMenus() {
        // Four menus, learn, live, assistant and me, in that order; their positions 0 to 3 become
        // the page and tracking indexes.
        ArrayList<MenuEntity> menus = new ArrayList<>(4);
        menus.add(new MenuEntity("学习", MenuEntity.TYPE_LEARN));
        menus.add(new MenuEntity("直播", MenuEntity.TYPE_LIVE));
        menus.add(new MenuEntity("教辅", MenuEntity.TYPE_ASSISTANT));
        menus.add(new MenuEntity("我的", MenuEntity.TYPE_ME));
        return menus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the whole task to the background instead of finishing this activity; if that
        // throws, the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                moveTaskToBack(true);
                return true;
            } catch (Exception e) {

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void trackNavigation(int index) {
        // The value -1 comes from a checked id that no switch case handled.
        if (index == -1) {
            return;
        }
        try {
            JSONObject property = new JSONObject();
            // Uses index as a position in homeEntity.menus; a bad index or a JSON error is caught
            // and printed, so navigation itself is never affected.
            property.put("navigation_name", homeEntity.menus.get(index).name);
            SensorsTracker.trackNavigationBarChange(property);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the ".png" suffix from files in two storage folders in the background, then builds
     * the tabs through initViews on the main thread.
     */
    private class CleanupTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // 本地图片后缀清理
            String imageFilePath = DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/image/";
            File imageFile = new File(imageFilePath);
            // Stops at the first folder that fails, so the skin folder is not processed if the
            // image folder fails.
            if (!renamePngFiles(imageFile)) {
                return false;
            }

            String skinPath = DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/skin/";
            File skinFile = new File(skinPath);
            if (!renamePngFiles(skinFile)) {
                return false;
            }

            return true;
        }

        /**
         * A folder that does not exist counts as success; for example "a.png" is renamed to "a",
         * and any existing "a" is deleted first so the rename can succeed.
         */
        private boolean renamePngFiles(File directory) {
            if (!directory.exists()) {
                return true;
            }

            File[] pngFiles = directory.listFiles();
            for (File pngFile : pngFiles) {
                String name = pngFile.getName();
                if (name.endsWith(".png")) {
                    String newName = name.substring(0, name.length() - ".png".length());
                    File newFile = new File(pngFile.getParentFile(), newName);
                    if (newFile.exists()) {
                        newFile.delete();
                    }
                    // One failed rename returns false at once and leaves the remaining files
                    // unrenamed.
                    if (!pngFile.renameTo(newFile)) {
                        return false;
                    }
                }
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean succeed) {
            // The "changeFile" flag is set only when both folders succeeded, but initViews runs in
            // either case.
            if (succeed) {
                AppPrefs.putBoolean(BaseApplication.get(), "changeFile", true);
            }
            initViews();
        }
    }

}
