/*
 * Checks the two start paths from the launcher screen, where the stored KEY_IS_FIRST_IN value
 * decides between them. Without the value, the translucent launcher forwards to the guide. The
 * guide's four pages hide the enter view until the last page. By the time that page shows, the
 * current version name is stored, and tapping enter opens login. With the value already stored,
 * the launcher forwards to the splash screen, whose permission notice must be confirmed. The guide
 * then shows the launch image and opens login by itself after a delay.
 */
package com.pelbelor.qiaokao.aphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelbelor.qiaokao.aphone.activity.GuideActivity;
import com.pelbelor.qiaokao.aphone.activity.SplashActivity;
import com.pelbelor.qiaokao.aphone.activity.TranslucentActivity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zhl.common.utils.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Application app;

    @Before
    public void setUp() {
        // The returned server is not kept; the call only has to come before the application is
        // fetched and any screen starts.
        AppHost.api();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void firstStartShowsTheGuideAndItsLastPageLeadsToLogin() {
        Intent launch = AppHost.launcherIntent(app);
        // The launcher intent must target the translucent screen, which picks the next screen in
        // both tests.
        assertEquals(TranslucentActivity.class.getName(), launch.getComponent().getClassName());

        Activity translucent = AppHost.start(launch).get();
        Intent next = AppHost.nextStarted(translucent);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = AppHost.start(next).get();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Four pages, so index 3, used below, is the last one.
        assertEquals(4, pager.getAdapter().getCount());
        View enter = guide.findViewById(R.id.tv_skip);
        // The enter view stays hidden while the guide is on its first page.
        assertTrue(enter.getVisibility() != View.VISIBLE);

        pager.setCurrentItem(3);
        AppHost.idle(200);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // The recorded version name is exactly what the second test seeds to take the later-start
        // path.
        assertEquals(DisplayUtils.getVersionName(app), AppPrefs.getString(app, "KEY_IS_FIRST_IN"));
        enter.performClick();

        Intent login = AppHost.nextStarted(guide);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNotNull(AppHost.start(login).get());
    }

    @Test
    public void laterStartConfirmsThePermissionNoticeThenShowsTheLaunchImageBeforeLogin() {
        // Seeding the current version name makes this a later start, so the launcher forwards to
        // the splash screen instead of the guide.
        AppPrefs.putString(app, "KEY_IS_FIRST_IN", DisplayUtils.getVersionName(app));

        Activity translucent = AppHost.start(AppHost.launcherIntent(app)).get();
        Intent next = AppHost.nextStarted(translucent);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());

        Activity splash = AppHost.start(next).get();
        View know = AppHost.dialogView(splash, R.id.btn_know);
        assertNotNull("the permission notice shows", know);
        know.performClick();
        // Confirming the notice clears the first-use flag for the permission prompt.
        assertTrue(!AppPrefs.isPerPromptFirstUse(app));
        next = AppHost.nextStarted(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        Activity guide = AppHost.start(next).get();
        // On this path the guide shows its launch image view, ll_launch.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.ll_launch).getVisibility());
        // Nothing has started yet, but login has started after 2100, so the guide's timed step
        // falls within that window.
        assertEquals(null, AppHost.nextStarted(guide));
        AppHost.idle(2100);
        Intent login = AppHost.nextStarted(guide);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }
}
