/*
 * Drives the app from its launcher intent through up to ten screens, acting as a first-time user,
 * and prints each screen's class and visible texts while saving a PNG of its window. run() first
 * grants every permission the manifest requests. It then loops: start the intent, record the
 * screen, and take the next intent from whatever the screen started on its own. If the screen
 * started nothing, actOn supplies it by tapping a notice's button, paging a guide to its end and
 * tapping its enter view, or waiting. The walk ends after ten screens, when no next intent comes,
 * or when an intent has no component.
 */
package com.pelbelor.qiaokao.aphone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: runs the app in Robolectric from the manifest's launcher intent with
 * the API stand-in up, acts as a first-time user would (confirms notices, pages through the guide,
 * waits for timed screens) and prints every screen the app opens, saving a screenshot of each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void run() throws Exception {
        System.out.println("API stand-in: " + AppHost.api().url());
        Application app = RuntimeEnvironment.getApplication();
        // The person running the app allows what it asks for.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The launcher intent is the first step; a null here or from any later step ends the loop
        // before anything starts.
        Intent intent = AppHost.launcherIntent(app);
        // The cap of ten stops a chain of screens that keep opening one another, and the counter
        // also numbers the screenshots.
        for (int screen = 1; screen <= 10 && intent != null; screen++) {
            // An intent without a component names no class of the app, so it is only printed as
            // leaving the app and the walk stops.
            if (intent.getComponent() == null) {
                System.out.println("Opens outside the app: " + intent);
                break;
            }
            Activity activity = AppHost.start(intent).get();
            AppHost.idle(300);
            System.out.println("Screen " + screen + ": " + activity.getClass().getName());
            System.out.println("  texts: " + AppHost.visibleTexts(activity));
            screenshot(activity, screen);
            // A screen that forwarded by itself, such as a launcher or timed screen, is followed
            // first; actOn runs only when nothing was started.
            intent = AppHost.nextStarted(activity);
            if (intent == null) {
                intent = actOn(activity);
            }
        }
    }

    /** What a person does on a screen that waits for them; the next screen it opens, or null. */
    private static Intent actOn(Activity activity) {
        // First case: a dialog holding btn_know, such as a notice; one tap and whatever it started
        // is the whole step.
        View know = AppHost.dialogView(activity, id(activity, "btn_know"));
        if (know != null) {
            know.performClick();
            AppHost.idle(300);
            return AppHost.nextStarted(activity);
        }
        // Second case: a visible ViewPager with an adapter, handled as the guide.
        View pager = activity.findViewById(id(activity, "viewPager"));
        if (pager instanceof ViewPager && pager.getVisibility() == View.VISIBLE && ((ViewPager) pager).getAdapter() != null) {
            ViewPager viewPager = (ViewPager) pager;
            // Jumps straight to the last page, e.g. index 3 for a four-page adapter, since
            // StartTest shows the enter view appearing only there.
            viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
            AppHost.idle(300);
            // If tv_skip is missing or still hidden after the jump, control falls through to the
            // timed wait below.
            View enter = activity.findViewById(id(activity, "tv_skip"));
            if (enter != null && enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
                AppHost.idle(300);
                return AppHost.nextStarted(activity);
            }
        }
        // Last case: nothing to tap, so it waits 3000 for a timed screen to move on; a null result
        // then ends run's loop.
        AppHost.idle(3000);
        return AppHost.nextStarted(activity);
    }

    /**
     * Looks ids up by name at runtime, so a name the app lacks yields 0, and the lookups above
     * then find no view.
     */
    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /**
     * Draws the window's decor view into a bitmap of its laid-out size and writes it to
     * target/screens as screen number, dash and simple class name, e.g. 2-GuideActivity.png.
     */
    private static void screenshot(Activity activity, int screen) {
        try {
            View root = activity.getWindow().getDecorView();
            // A window not yet laid out has zero size, and Bitmap.createBitmap rejects zero sizes,
            // so such a screen gets no file.
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                return;
            }
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file.getAbsolutePath());
        } catch (Throwable t) {
            System.out.println("  no screenshot: " + t);
        }
    }
}
