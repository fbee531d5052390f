/*
 * Tests the update check on the main screen, from the server's version offer through download to
 * starting the installer. setUp keeps a deep copy of the seeded apkVersion and fills a 400 KiB
 * file from a fixed random seed. offer() writes a changed version into the seed, opens the main
 * screen and runs its started services. tearDown restores the seed and the download speed, so
 * every test starts from the same offer. assertInstalls checks both the installer intent and that
 * the downloaded file matches the served bytes exactly.
 */
package com.pelbelor.qiaokao.aphone.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Random;

import apistub.ApiServer;
import zhl.common.utils.DisplayUtils;

/**
 * The tests share the stub server and its seed, so each change made in a test is undone in
 * tearDown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    /**
     * Set in setUp, after sign-in, from AppHost.
     */
    private ApiServer api;
    /**
     * A copy, so the tests can change the live seed and still restore the original in tearDown.
     */
    private JsonObject seeded;
    /**
     * 400 KiB, large enough for a throttled download to be paused partway.
     */
    private final byte[] apk = new byte[400 * 1024];

    @Before
    public void setUp() {
        Core.signIn();
        api = AppHost.api();
        seeded = api.state().seed().getAsJsonObject("apkVersion").deepCopy();
        // A fixed seed gives the same bytes on each run, and every test compares the download with
        // this array.
        new Random(19).nextBytes(apk);
    }

    @After
    public void tearDown() {
        // Restores the original offer and sets the download speed back to 0, the value the
        // unthrottled tests run with.
        api.state().seed().add("apkVersion", seeded);
        api.files.bytesPerSecond = 0;
    }

    /** The server offers a version; the main screen opens and its update check runs. */
    private MainActivity offer(int versionCode, String url, int forced) {
        // Starts from the seeded version, so fields the test leaves alone keep their seeded
        // values.
        JsonObject version = seeded.deepCopy();
        version.addProperty("version_code", versionCode);
        version.addProperty("version_name", "3.1.0");
        version.addProperty("app_url", url);
        version.addProperty("content", "修复了已知问题");
        version.addProperty("if_forced_upgrade", forced);
        api.state().seed().add("apkVersion", version);
        MainActivity main = Core.openMain().get();
        // The update check runs from the services the main screen starts, so those must run before
        // the dialog can appear.
        Core.runStartedServices();
        AppHost.idle(1000);
        return main;
    }

    private static String text(MainActivity main, int id) {
        // Returns null when the dialog or the view is absent, which theSameVersionIsNotPrompted
        // relies on.
        View view = AppHost.dialogView(main, id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** Waits up to 10 s for the installer to be started. */
    private static Intent installer(MainActivity main) {
        // 100 polls of 100 ms, so the download gets up to 10 s before null is returned.
        for (int i = 0; i < 100; i++) {
            Intent next = Shadows.shadowOf(main).getNextStartedActivity();
            // Other started screens are skipped; only an ACTION_VIEW intent counts as the
            // installer.
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                return next;
            }
            AppHost.idle(100);
        }
        return null;
    }

    private void assertInstalls(MainActivity main) throws Exception {
        Intent install = installer(main);
        assertNotNull("the installer is started", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The installer can read the file only through the content Uri, so the read grant flag
        // must be set.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(main.getPackageName() + ".fileprovider", install.getData().getAuthority());
        File apkFile = new File(DisplayUtils.getStoragePath() + "/zhlhbqkstu/apk/zhlhbqkstu.apk");
        assertTrue(install.getData().getPath().endsWith("/zhlhbqkstu/apk/zhlhbqkstu.apk"));
        // Comparing every byte shows that the file was downloaded whole and in order, which
        // matters most after a resumed download.
        assertArrayEquals(apk, java.nio.file.Files.readAllBytes(apkFile.toPath()));
    }

    @Test
    public void aNewerVersionIsPromptedDownloadedAndInstalled() throws Exception {
        // 3031 is one above the 3030 the next test expects no prompt for.
        MainActivity main = offer(3031, api.putFile("hbqk-3.1.0.apk", apk), 0);
        assertEquals("新版本：3.1.0", text(main, R.id.tv_version));
        assertEquals("修复了已知问题", text(main, R.id.tv_content));
        assertEquals(View.VISIBLE, AppHost.dialogView(main, R.id.btn_cancel).getVisibility());
        AppHost.dialogView(main, R.id.btn_update).performClick();
        AppHost.idle(300);
        assertInstalls(main);
    }

    @Test
    public void theSameVersionIsNotPrompted() {
        MainActivity main = offer(3030, api.putFile("hbqk-3.0.3.apk", apk), 0);
        assertNull(AppHost.dialogView(main, R.id.btn_update));
    }

    @Test
    public void aForcedUpgradeCannotBeCancelled() {
        MainActivity main = offer(3031, api.putFile("hbqk-forced.apk", apk), 1);
        assertNotNull(AppHost.dialogView(main, R.id.btn_update));
        // With if_forced_upgrade set to 1 the cancel button is gone, so the dialog cannot be
        // dismissed.
        assertEquals(View.GONE, AppHost.dialogView(main, R.id.btn_cancel).getVisibility());
    }

    @Test
    public void aFailedDownloadOffersRetryWhichDownloadsAgain() throws Exception {
        // The URL names a file that has not been put yet, so the first download must fail.
        String url = api.putFile("hbqk-late.apk", apk).replace("hbqk-late.apk", "hbqk-missing.apk");
        MainActivity main = offer(3031, url, 0);
        AppHost.dialogView(main, R.id.btn_update).performClick();
        // Polls up to 5 s, 50 times 100 ms, for the button to change to the retry label.
        for (int i = 0; i < 50 && !"重试".equals(text(main, R.id.btn_pause)); i++) {
            AppHost.idle(100);
        }
        assertEquals("重试", text(main, R.id.btn_pause));
        assertEquals("下载失败，请重试", text(main, R.id.tv_tip));

        // The file now exists under the name the URL points to, so the retry can succeed.
        api.putFile("hbqk-missing.apk", apk);
        AppHost.dialogView(main, R.id.btn_pause).performClick();
        assertInstalls(main);
    }

    @Test
    public void aPausedDownloadContinuesFromWhereItStopped() throws Exception {
        // At 100 KiB per second the 400 KiB file takes about 4 s, leaving time to pause partway.
        api.files.bytesPerSecond = 100 * 1024;
        MainActivity main = offer(3031, api.putFile("hbqk-slow.apk", apk), 0);
        AppHost.dialogView(main, R.id.btn_update).performClick();
        // String.valueOf turns a missing tip into "null", so the loop waits instead of failing on
        // null.
        for (int i = 0; i < 50 && !String.valueOf(text(main, R.id.tv_tip)).startsWith("已下载"); i++) {
            AppHost.idle(100);
        }
        Button pause = (Button) AppHost.dialogView(main, R.id.btn_pause);
        assertEquals("暂停", pause.getText().toString());
        pause.performClick();
        // The same button pauses and resumes, and its label changes to show which it does next.
        assertEquals("继续", pause.getText().toString());
        AppHost.idle(500);
        // The partly downloaded data is kept in a temp file beside the final apk path.
        File part = new File(DisplayUtils.getStoragePath() + "/zhlhbqkstu/apk/zhlhbqkstu.apk_zhldl3344_temp");
        long kept = part.length();
        assertTrue("part of the file is kept: " + kept, kept > 0 && kept < apk.length);

        // Lifting the limit lets the resumed download finish quickly.
        api.files.bytesPerSecond = 0;
        pause.performClick();
        assertInstalls(main);
        String last = api.files.requests.get(api.files.requests.size() - 1);
        assertTrue(last, last.startsWith("hbqk-slow.apk bytes="));
        // The last request must ask for a range that starts after byte 0; bytes=0- would mean the
        // download started again from the beginning.
        assertFalse(last.endsWith("bytes=0-"));
    }
}
