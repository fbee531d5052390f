package com.pelbelor.qiaokao.aphone.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {
    private ApiServer api;
    private Application app;
    private JsonObject seeded;

    @Before
    public void setUp() {
        Core.signIn();
        api = AppHost.api();
        app = RuntimeEnvironment.getApplication();
        seeded = api.state().seed().getAsJsonObject("fixPackage").deepCopy();
    }

    @After
    public void tearDown() {
        api.state().seed().add("fixPackage", seeded);
    }

    private void offer(String script) {
        JsonObject fix = seeded.deepCopy();
        fix.addProperty("script", script);
        api.state().seed().add("fixPackage", fix);
        Core.openMain();
        Core.runStartedServices();
        AppHost.idle(1500);
    }

    @Test
    public void aPatchIsDownloadedAndHandedToTinker() throws Exception {
        byte[] patch = new byte[64 * 1024];
        new Random(1).nextBytes(patch);
        offer(api.putFile("patch-7.apk", patch) + "?md5=9e107d9d372bb6826bd81d3542a419d6");
        File file = new File(AppConfig.getFixFilePath());
        for (int i = 0; i < 50 && file.length() < patch.length; i++) {
            AppHost.idle(100);
        }
        assertArrayEquals(patch, Files.readAllBytes(file.toPath()));
        // Tinker takes the patch: it starts its patch process.
        List<String> started = new ArrayList<>();
        for (int i = 0; i < 30 && started.isEmpty(); i++) {
            AppHost.idle(100);
            Intent service;
            while ((service = Shadows.shadowOf(app).getNextStartedService()) != null) {
                if (service.getComponent().getClassName().startsWith("com.tencent.tinker.lib.service.TinkerPatch")) {
                    started.add(service.getComponent().getClassName());
                }
            }
        }
        assertFalse("Tinker starts its patch service", started.isEmpty());
    }

    @Test
    public void anEmptyScriptClearsTheStoredPatchVersion() {
        AppPrefs.putString(app, "KEY_TINKER_PACKAGE_VERSION", "9e107d9d372bb6826bd81d3542a419d6");
        offer("");
        assertEquals("", AppPrefs.getString(app, "KEY_TINKER_PACKAGE_VERSION"));
    }
}
