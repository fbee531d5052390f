package com.pelbelor.qiaokao.aphone.core;


import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Steps shared by the core tests: their own seeded user, the main screen, started services. */
final class Core {

    /**
     * Only static steps; never instantiated.
     */
    private Core() {
    }

    /**
     * Every core test signs in as this same seeded user.
     */
    static void signIn() {
        AppHost.signIn("13800000040");
    }

    static ActivityController<MainActivity> openMain() {
        // setup() brings the activity to resumed; the idle lets its startup work run.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.idle(800);
        return main;
    }

    /**
     * Runs the services the app started, as the system would: the update check, the eye alarm,
     * Tinker's patch services; returns their class names.
     */
    static List<String> runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> ran = new ArrayList<>();
        Intent intent;
        // Start ids count up from 1 per service start, as the system hands them out.
        int id = 1;
        // Polls until the queue is empty, so services started by a service run here are run too.
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            ran.add(intent.getComponent().getClassName());
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, id++);
            } catch (ClassNotFoundException e) {
                // A started service whose class cannot be loaded stops the test instead of being
                // skipped.
                throw new IllegalStateException(e);
            }
        }
        return ran;
    }
}
