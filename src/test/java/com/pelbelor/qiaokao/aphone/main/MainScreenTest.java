/*
 * Robolectric tests of MainActivity: the order of its tabs and their pages, the skins and push
 * state it stores on opening, the home data its view model loads, and returning to it from
 * Settings. setUp logs out any earlier user, grants the storage and phone-state permissions on the
 * shadow application, and signs in a fixed account. openMain builds and sets up the activity, then
 * idles so its startup requests finish. MeTabTest calls openMain too, so any change to it affects
 * both classes.
 */
package com.pelbelor.qiaokao.aphone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.assistant.fragment.AssistantFragment;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.SkinCache;
import com.pelbelor.qiaokao.aphone.home.dialog.HomeSelectDialog;
import com.pelbelor.qiaokao.aphone.home.entity.RspHomeEntity;
import com.pelbelor.qiaokao.aphone.home.viewmodel.MainViewModel;
import com.pelbelor.qiaokao.aphone.learn.fragment.LearnFragment;
import com.pelbelor.qiaokao.aphone.live.fragment.LiveFragment;
import com.pelbelor.qiaokao.aphone.me.activity.SettingActivity;
import com.pelbelor.qiaokao.aphone.me.fragment.MeFragment;
import com.pelbelor.tsdvideo.entity.RspSkin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private ApiServer api;
    private Application app;

    @Before
    public void setUp() throws Exception {
        api = AppHost.api();
        app = RuntimeEnvironment.getApplication();
        // Logging out first clears stored state such as the push flag, which the push test expects
        // to be false before the main screen opens.
        App.loginOut();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        AppHost.signIn("13800000001");
    }

    static MainActivity openMain() {
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist once this returns.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(800);
        return main;
    }

    @Test
    public void theTabsOpenTheirPagesWhenTapped() {
        MainActivity main = openMain();
        RadioGroup tabs = main.findViewById(R.id.radioGroup);
        ViewPager pager = main.findViewById(R.id.view_pager);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            labels.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("学习", "直播", "教辅", "我的"), labels);
        // The learning tab is the one selected on opening.
        assertEquals(R.id.tab_learn, tabs.getCheckedRadioButtonId());

        Class<?>[] pages = {LearnFragment.class, LiveFragment.class, AssistantFragment.class, MeFragment.class};
        // Walks the tabs from last to first, so every page is reached by a click, including the
        // first one, which the pager shows already at the start.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            AppHost.idle(300);
            assertEquals(i, pager.getCurrentItem());
            // Relies on the fragment manager listing the pager's pages in tab order, so index i is
            // both the pager item and the page.
            Fragment page = main.getSupportFragmentManager().getFragments().get(i);
            assertEquals(pages[i], page.getClass());
            assertTrue(page.isAdded());
        }
        assertFalse(main.isFinishing());
    }

    @Test
    public void theServerSkinsAreCachedWhenTheMainScreenOpens() {
        openMain();
        // Opening the main screen caches the server's skins: ids 1 and 2 in that order; skin 2
        // carries its background colour, and the stored "cache_skin" preference text contains that
        // skin's name.
        List<RspSkin> skins = SkinCache.getSkins();
        assertNotNull(skins);
        List<Integer> ids = new ArrayList<>();
        for (RspSkin skin : skins) {
            ids.add(skin.id);
        }
        assertEquals(Arrays.asList(1, 2), ids);
        assertEquals("#cce8cf", SkinCache.getSkin(2).back_img_color);
        assertTrue(AppPrefs.getString(app, "cache_skin").contains("护眼绿"));
    }

    @Test
    public void thePushAliasIsBoundOnOpeningAndDroppedAtLogout() {
        // The push flag is unset before opening, set once the main screen binds the alias, and
        // cleared again by logging out.
        assertFalse(AppPrefs.getBoolean(app, AppPrefs.PUSH_STATE, false));
        openMain();
        assertTrue(AppPrefs.getBoolean(app, AppPrefs.PUSH_STATE, false));
        App.loginOut();
        assertFalse(AppPrefs.getBoolean(app, AppPrefs.PUSH_STATE, false));
    }

    @Test
    public void theHomeDataLoadsMenusSubjectsAndTagsAndAsksForAFirstSelection() {
        MainActivity main = openMain();
        MainViewModel model = ViewModelProviders.of(main).get(MainViewModel.class);
        // Home data is requested explicitly here and read from the model's home value once the
        // looper has run.
        model.loadHomeAll();
        AppHost.idle(1000);

        RspHomeEntity home = model.home.getValue();
        assertNotNull(home);
        assertEquals(5, home.subjects.size());
        assertEquals("数学", home.subjects.get(0).name);
        assertEquals(3, home.diffcults.size());
        // The main screen always shows its own four tabs, whatever menus the server sends.
        assertEquals(4, home.menus.size());
        boolean asked = false;
        // Any HomeSelectDialog among the activity's fragments counts; |= keeps the flag true once
        // one is found.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            asked |= f instanceof HomeSelectDialog;
        }
        assertTrue("a user without home info is asked to pick subjects", asked);
    }

    @Test
    public void aScreenOpenedFromTheMainScreenReturnsToIt() {
        // The controller is kept so the main activity's lifecycle can be driven by hand while
        // Settings is in front of it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AppHost.idle(1500);
        main.findViewById(R.id.tab_me).performClick();
        AppHost.idle(800);
        main.findViewById(R.id.view_setting).performClick();
        Intent next = AppHost.nextScreen(main);
        assertEquals(SettingActivity.class.getName(), AppHost.screenOf(next));

        // Mirrors a real trip to Settings: main pauses and stops, Settings is built from the
        // captured intent, goes back and is destroyed, then main restarts and resumes.
        controller.pause().stop();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, next).setup();
        AppHost.idle(300);
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        controller.restart().start().resume();
        AppHost.idle(500);

        assertFalse(main.isFinishing());
        TextView textbook = main.findViewById(R.id.learn_tv_teaching_material);
        // The null check comes first, so a missing view fails the assertion instead of throwing.
        assertTrue("the learn tab's subject page is built", textbook != null && textbook.isShown());
        main.findViewById(R.id.tab_learn).performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void withTheHomeSelectionStoredTheLoadedHomeDataShowsEachOfTheFourTabsOnce() {
        // Stores a home selection for the current user before opening, so home data then loads for
        // a user who has already chosen.
        AppPrefs.setHomeInfo(app, App.getUserInfo().user_id, true);
        MainActivity main = openMain();
        ViewModelProviders.of(main).get(MainViewModel.class).loadHomeAll();
        AppHost.idle(1000);

        RadioGroup tabs = main.findViewById(R.id.radioGroup);
        List<String> labels = new ArrayList<>();
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            labels.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
            ids.add(tabs.getChildAt(i).getId());
        }
        assertEquals(Arrays.asList("学习", "直播", "教辅", "我的"), labels);
        // Four distinct ids mean the loaded menus added no extra or duplicate tab buttons.
        assertEquals("each tab button has its own id", 4, ids.size());
    }
}
