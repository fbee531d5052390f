/*
 * Drives the settings screen under Robolectric, with each test starting from a fresh sign-in of
 * the seeded user so that log-out and cache clearing have something to act on. Cache files are
 * written into the app's storage folder before `open()`, and the size text is read right after the
 * screen opens. The tests then tap rows and dialog buttons and check the screens started, the
 * stored preferences and the login state that follow. The static debug flag that the last test
 * sets is put back in `tearDown`, so the other tests see the network-switch row hidden.
 */
package com.pelbelor.qiaokao.aphone.me;

import static com.pelbelor.qiaokao.aphone.me.PersonInfoTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.me.activity.InnerNetChangeActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SettingActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.person.activity.SetPushMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zhl.common.utils.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private SettingActivity settings;

    @Before
    public void setUp() {
        // The returned value is not kept; the call runs before the log-out and sign-in below.
        AppHost.api();
        // Logging out first means the sign-in starts from no user, whatever the previous test left
        // behind.
        App.loginOut();
        SignIn.seededUser();
    }

    @After
    public void tearDown() {
        // `DEBUG` is static and outlives a test, so it is reset here; otherwise the first check in
        // the network-switch test would find the row visible.
        zhl.common.utils.AppConfig.DEBUG = false;
    }

    private void open() {
        // `setup()` takes the activity through create, start and resume, and the idle lets work
        // posted during that run before any view is read.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppHost.idle(300);
    }

    /**
     * Writes `bytes` zero bytes to `cached.bin` in a subfolder of the app's storage directory.
     * `mkdirs` creates nested folders such as `tsd/audio` first. The file is returned so a test
     * can check whether clearing deleted it.
     */
    private static File cacheFile(String dir, int bytes) throws IOException {
        File folder = new File(DisplayUtils.getStoragePath() + "/zhlhbqkstu/" + dir);
        folder.mkdirs();
        File file = new File(folder, "cached.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private String cacheSize() {
        return ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString();
    }

    private Intent next() {
        return AppHost.nextStarted(settings);
    }

    @Test
    public void settingsShowAndClearTheCacheSetPushAndEyeShieldAndLogOut() throws IOException {
        File image = cacheFile("image", 1024 * 1024);
        File audio = cacheFile("tsd/audio", 512 * 1024);
        open();
        // 1024 KiB plus 512 KiB is 1.5 MiB, shown as "1.50M"; building the expected text with
        // `String.format` uses the same default locale as the screen, so the decimal separator
        // matches.
        assertEquals(String.format("%.2f", 1.5f) + "M", cacheSize());

        tap(settings.findViewById(R.id.view_cache));
        // `tv_right` is the confirming button of the dialog the cache row opens. The idle that
        // follows lets the deletion finish before the size is read again.
        tap(AppHost.dialogView(settings, R.id.tv_right));
        AppHost.idle(500);
        assertEquals("0M", cacheSize());
        assertFalse(image.exists());
        assertFalse(audio.exists());

        tap(settings.findViewById(R.id.view_push));
        Intent push = next();
        assertEquals(SetPushMsgActivity.class.getName(), push.getComponent().getClassName());
        SetPushMsgActivity pushScreen = Robolectric.buildActivity(SetPushMsgActivity.class, push).setup().get();
        Switch pushSwitch = pushScreen.findViewById(R.id.switch_operate);
        // The preference is read with a default of `true` below, so a missing key would read as on
        // and the assertion would fail.
        assertTrue("push is on by default", pushSwitch.isChecked());
        pushSwitch.setChecked(false);
        assertEquals("已关闭消息推送", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getBoolean(pushScreen, AppPrefs.OPEN_MSG_PUSH, true));

        // The floating eye-shield window is put up by the main screen once someone is logged in.
        EyeShieldManager.getInstance().register(settings);
        // `findViewById` returns the first `switch_operate` in the settings layout, which here is
        // the eye-shield row's switch.
        Switch eyeShield = settings.findViewById(R.id.switch_operate);
        boolean was = EyeShieldManager.getInstance().isEyeShieldOpen();
        // The state is flipped from whatever it was and then flipped back, so the process-wide
        // manager is left as it was found for later tests.
        eyeShield.setChecked(!was);
        assertEquals(!was, EyeShieldManager.getInstance().isEyeShieldOpen());
        eyeShield.setChecked(was);

        tap(settings.findViewById(R.id.view_about));
        Intent about = next();
        // The intent's URI is also the failure message, so a miss shows what was started instead.
        assertTrue(about.toUri(0), about.toUri(0).contains("aboutUs.html"));

        tap(settings.findViewById(R.id.btn_login_out));
        // Confirming log-out clears the login, starts the login screen and finishes settings.
        tap(AppHost.dialogView(settings, R.id.tv_right));
        assertFalse(App.isLogin());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cancellingTheDialogsKeepsTheCacheAndTheLogin() throws IOException {
        // A 1 KiB file is enough here; only its survival matters after `tv_left` cancels the
        // dialog.
        File image = cacheFile("image", 1024);
        open();
        tap(settings.findViewById(R.id.view_cache));
        tap(AppHost.dialogView(settings, R.id.tv_left));
        assertTrue(image.exists());

        tap(settings.findViewById(R.id.btn_login_out));
        tap(AppHost.dialogView(settings, R.id.tv_left));
        assertTrue(App.isLogin());
        assertFalse(settings.isFinishing());
    }

    @Test
    public void theNetworkSwitchIsOnlyThereInDebugBuildsAndLogsOutOnSave() {
        open();
        // With `DEBUG` false, as `tearDown` leaves it, the row is gone.
        assertEquals(View.GONE, settings.findViewById(R.id.btn_inner_net_change).getVisibility());

        zhl.common.utils.AppConfig.DEBUG = true;
        // The flag is read when the screen is built, so the screen is opened again after setting
        // it.
        open();
        View change = settings.findViewById(R.id.btn_inner_net_change);
        assertEquals(View.VISIBLE, change.getVisibility());
        tap(change);
        Intent opened = next();
        assertEquals(InnerNetChangeActivity.class.getName(), opened.getComponent().getClassName());

        InnerNetChangeActivity net = Robolectric.buildActivity(InnerNetChangeActivity.class, opened).setup().get();
        AppHost.idle(200);
        // The developer choice is tapped before the address is typed; saving then stores app type
        // 2, logs the user out and starts the login screen from the network screen.
        tap(net.findViewById(R.id.tv_developer));
        ((EditText) net.findViewById(R.id.tv_address_web)).setText("http://192.0.2.5:8092/");
        tap(net.findViewById(R.id.btn_inner_net_save));
        assertEquals(2, AppPrefs.getAppType(net));
        assertFalse(App.isLogin());
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted(net).getComponent().getClassName());
    }
}
