/*
 * Checks that a hot patch offered by the ApiServer is downloaded and handed to Tinker, which loads
 * it only when its signature matches the installed app's certificate. Two PKCS12 keystores are
 * made with the JDK's keytool on the first setUp and kept in static fields. signApp gives the app
 * the first keystore's certificate, and patch writes a minimal zip with Tinker's meta entry and
 * signs it with jarsigner. offer swaps the seeded fixPackage's script for a download URL and runs
 * main with its started services, tearDown puts the original fixPackage back, and loadsNext reads
 * the version Tinker's patch info names for the next start.
 */
package com.pelbelor.qiaokao.aphone.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.common.service.ZHLTinkerResultService;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {
    private ApiServer api;
    private Application app;
    /**
     * The seed's fixPackage as it was before the test, so offer can alter copies of it and
     * tearDown restore it.
     */
    private JsonObject seeded;

    private static final String PASS = "patch-keys";
    private static File appKeys;
    private static File otherKeys;

    @Before
    public void setUp() throws Exception {
        // The keystores are made only on the first setUp, because each keytool call starts a
        // separate process.
        if (appKeys == null) {
            appKeys = keystore("app");
            otherKeys = keystore("other");
        }
        Core.signIn();
        api = AppHost.api();
        app = RuntimeEnvironment.getApplication();
        // deepCopy keeps the saved fixPackage apart from the JSON objects offer puts into the
        // seed.
        seeded = api.state().seed().getAsJsonObject("fixPackage").deepCopy();
    }

    @After
    public void tearDown() {
        api.state().seed().add("fixPackage", seeded);
    }

    private void offer(String script) {
        JsonObject fix = seeded.deepCopy();
        // script carries the patch's download URL, or an empty string to offer no patch.
        fix.addProperty("script", script);
        api.state().seed().add("fixPackage", fix);
        // Main is opened and its started services run, then 1.5 s of idling lets the app act on
        // the offer.
        Core.openMain();
        Core.runStartedServices();
        AppHost.idle(1500);
    }

    /** A keystore with a new key and its certificate under the alias "key", made by the JDK's keytool. */
    private static File keystore(String name) throws Exception {
        File store = File.createTempFile(name, ".p12");
        // keytool refuses an existing empty file as a keystore, so the file is deleted and only
        // its unique path kept.
        store.delete();
        store.deleteOnExit();
        run("keytool", "-genkeypair", "-alias", "key", "-keyalg", "RSA", "-dname", "CN=" + name, "-validity", "365",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASS);
        return store;
    }

    private static void run(String tool, String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(args));
        // Tools come from the running JDK's bin directory rather than the PATH, so keytool and
        // jarsigner match the JDK running the tests.
        command.add(0, new File(System.getProperty("java.home"), "bin/" + tool).getPath());
        // A nonzero exit code fails the test with the tool's name as the message; inheritIO puts
        // the tool's output in the test log.
        assertEquals(tool, 0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    /** The app as installed: signed with the certificate of the app's keystore. */
    private void signApp() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(appKeys)) {
            keys.load(in, PASS.toCharArray());
        }
        // The app's package info gets one signature, the DER encoding of the app keystore's
        // certificate, which a patch's signature must match for it to load.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(keys.getCertificate("key").getEncoded())};
    }

    /** A patch as Tinker's build makes one against the manifest's TINKER_ID, signed with the keystore's key. */
    private File patch(File keys) throws Exception {
        // TINKER_ID comes from the manifest meta-data; the patch names it as the old id and the
        // same id with "_1" appended as the new one.
        Object id = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData.get("TINKER_ID");
        File patch = new File(keys.getPath() + ".apk");
        patch.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(patch))) {
            zip.putNextEntry(new ZipEntry("assets/package_meta.txt"));
            zip.write(("TINKER_ID=" + id + "\nNEW_TINKER_ID=" + id + "_1\n").getBytes(StandardCharsets.UTF_8));
        }
        // jarsigner signs the zip in place with the alias "key", so only the keystore passed in
        // decides whether the patch matches the app's certificate.
        run("jarsigner", "-keystore", keys.getPath(), "-storepass", PASS, patch.getPath(), "key");
        return patch;
    }

    /** The server offers the patch; the app downloads it and hands it to Tinker, whose services run. */
    private String apply(File patch) throws Exception {
        byte[] bytes = Files.readAllBytes(patch.toPath());
        // The MD5 of the patch bytes goes into the URL as md5 and is returned as the version the
        // tests expect Tinker and the prefs to record.
        String md5 = SharePatchFileUtil.getMD5(bytes);
        offer(api.putFile(patch.getName(), bytes) + "?md5=" + md5);
        // Started services are drained again after each 100 ms idle until ZHLTinkerResultService
        // has run, for at most 100 rounds (about 10 s of idling); running out of rounds does not
        // fail here.
        for (int i = 0; i < 100 && !Core.runStartedServices().contains(ZHLTinkerResultService.class.getName()); i++) {
            AppHost.idle(100);
        }
        return md5;
    }

    /** The patch version Tinker loads at the next start, or null. */
    private String loadsNext() {
        String dir = Tinker.with(app).getPatchDirectory().getPath();
        SharePatchInfo info = SharePatchInfo.readAndCheckPropertyWithLock(SharePatchFileUtil.getPatchInfoFile(dir), SharePatchFileUtil.getPatchInfoLockFile(dir));
        // info is null when the patch info file is missing or fails its check; otherwise
        // newVersion names the patch to load at the next start.
        return info == null ? null : info.newVersion;
    }

    @Test
    public void aPatchSignedWithTheAppsCertificateLoads() throws Exception {
        signApp();
        String md5 = apply(patch(appKeys));
        // The stored version is polled for up to 30 rounds of 100 ms before it is asserted.
        for (int i = 0; i < 30 && !md5.equals(AppPrefs.getString(app, "KEY_TINKER_PACKAGE_VERSION")); i++) {
            AppHost.idle(100);
        }
        assertEquals(md5, AppPrefs.getString(app, "KEY_TINKER_PACKAGE_VERSION"));
        assertEquals(md5, loadsNext());
    }

    @Test
    public void aPatchSignedWithAnotherKeyIsRefused() throws Exception {
        signApp();
        String md5 = apply(patch(otherKeys));
        assertNotEquals(md5, loadsNext());
        assertNotEquals(md5, AppPrefs.getString(app, "KEY_TINKER_PACKAGE_VERSION"));
    }

    @Test
    public void anEmptyScriptClearsTheStoredPatchVersion() {
        // A version is stored first, so its clearing to an empty string by the empty script can be
        // seen.
        AppPrefs.putString(app, "KEY_TINKER_PACKAGE_VERSION", "9e107d9d372bb6826bd81d3542a419d6");
        offer("");
        assertEquals("", AppPrefs.getString(app, "KEY_TINKER_PACKAGE_VERSION"));
    }
}
