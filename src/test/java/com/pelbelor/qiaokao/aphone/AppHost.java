package com.pelbelor.qiaokao.aphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.person.request.StudentInfoRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import apistub.ApiServer;
import zhl.common.request.RequestManager;

/**
 * Runs the app in Robolectric as its host: the API stand-in on this machine, the launcher intent
 * from the manifest, and the screens the app opens one after another.
 */
public final class AppHost {
    /**
     * Started once and kept for every later test in the JVM.
     */
    private static ApiServer server;

    /** Starts the API stand-in once and points the app's base URL settings (API, BOS, book answers) at it. */
    public static synchronized ApiServer api() {
        if (server == null) {
            try {
                server = new ApiServer();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Set on every call, not only the first, so each test's app start sees these values again.
        System.setProperty("zhl.api.url", server.url());
        System.setProperty("zhl.bos.endpoint", server.bosUrl());
        System.setProperty("zhl.answer.url", server.root());
        zhl.common.utils.AppConfig.setBaseUrl(server.url());
        // The media root replaces a trailing /api with /media/, so …/api becomes …/media/. A URL
        // that does not end in /api is used as it is.
        decodeMedia(server.url().replaceFirst("/api$", "/media/"));
        return server;
    }

    /**
     * Gives the stand-in's /media/ files a length of a minute, as a device's decoder finds one in a
     * file; Robolectric's media player fails a source without one. What a test adds itself wins.
     */
    private static void decodeMedia(String root) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The source path is read from DataSource's private field.
                java.lang.reflect.Field name = DataSource.class.getDeclaredField("dataSource");
                name.setAccessible(true);
                return String.valueOf(name.get(source)).startsWith(root) ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * Signs a seeded pupil in as the password login does (password 123456): the token on a
     * background thread, then the student info; returns that pupil.
     */
    public static UserEntity signIn(String phone) {
        api();
        // Clears any earlier user and the click lock first.
        App.loginOut();
        allowClicks();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Filled by the worker: [0] holds the login result, [1] the student info.
        Object[] replies = new Object[2];
        // Both calls block on the network, so they run on a worker while this thread waits.
        Thread worker = new Thread(() -> {
            replies[0] = App.loginOauth(app, phone, "123456",
                    new ApiRequest<>(), false).getData();
            replies[1] = RequestManager.executeSync(
                    new StudentInfoRequest().createRequest()).getData();
        });
        worker.start();
        try {
            // Waits at most 10 s. After a timeout replies[0] is still null, and the check below
            // fails.
            worker.join(10000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Only an explicit TRUE counts as signed in.
        if (!Boolean.TRUE.equals(replies[0])) {
            throw new AssertionError("password login fails for " + phone);
        }
        UserEntity user = (UserEntity) replies[1];
        App.loginUser(user);
        return user;
    }

    /**
     * ButterKnife ignores a click until a runnable it posted after the previous click has run; a
     * test that ends right after a click leaves that runnable behind in the old main looper.
     */
    public static void allowClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            // The flag is static, so a click left pending by one test would block the next test's
            // clicks.
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The launcher intent as the manifest declares it. */
    public static Intent launcherIntent(android.content.Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("The manifest declares no launcher activity");
        }
        return intent;
    }

    public static ActivityController<? extends Activity> start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the screen through create, start, resume and visible.
            return Robolectric.buildActivity(type, intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next screen this one started, or null. */
    public static Intent nextStarted(Activity activity) {
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps a view and lets the frame pass: the screens' ButterKnife listeners take one tap per
     * frame, so a second tap in the same frame would be dropped.
     */
    public static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Taps a view as a person would, once the frame has drawn it: only a shown one laid out with a
     * size can be tapped.
     */
    public static void tap(View view) {
        // One 100 ms idle gives the view a layout pass before its size is checked.
        if (!view.isLaidOut() || view.getWidth() == 0 || view.getHeight() == 0) {
            idle(100);
        }
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("not shown with a size, so no one can tap it: " + view);
        }
        view.performClick();
        idle(100);
    }

    /** The main screen on its me tab. */
    public static com.pelbelor.qiaokao.aphone.activity.MainActivity openMeTab() {
        com.pelbelor.qiaokao.aphone.activity.MainActivity main =
                Robolectric.buildActivity(com.pelbelor.qiaokao.aphone.activity.MainActivity.class).setup().get();
        idle(800);
        main.findViewById(R.id.tab_me).performClick();
        idle(1200);
        return main;
    }

    /** Taps an entry of the me tab and opens the screen it starts. */
    public static Activity openFromMeTab(com.pelbelor.qiaokao.aphone.activity.MainActivity main, int id) {
        // Clicks the entry in each MeFragment shown.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.pelbelor.qiaokao.aphone.me.fragment.MeFragment) {
                f.getView().findViewById(id).performClick();
            }
        }
        Intent next = nextScreen(main);
        if (next == null) {
            throw new AssertionError("the me tab's entry started no screen");
        }
        Activity screen = start(next).get();
        idle(500);
        return screen;
    }

    /** Waits up to 6 s for the screen to start another one; null if it did not. */
    public static Intent nextScreen(Activity activity) {
        // 60 × idle(100) gives at least 6 s on the app's clock.
        for (int i = 0; i < 60; i++) {
            Intent next = nextStarted(activity);
            if (next != null) {
                return next;
            }
            idle(100);
        }
        return null;
    }

    public static String screenOf(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Lets posted work, network replies and timers up to the given time run. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        long ran = 0; // the app's clock moves at least as far as the real one asked for, on a slow machine too
        // Runs until the real time has passed and the 100 ms steps also cover millis. For example,
        // idle(250) runs at least three steps, which is 300 ms of app time.
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            ran += 100;
            try {
                // The real pause lets network replies on other threads arrive.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops early.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end || ran < millis);
    }

    /** The texts a person sees on the screen, dialogs included. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // A dialog fragment's dialog has its own window, outside the activity's view tree.
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                    collect(dialog.getWindow().getDecorView(), texts);
                }
            }
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view laid out with no size shows nothing; one the next frame lays out is read as shown.
        if (view.getVisibility() != View.VISIBLE || view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0)) {
            return;
        }
        // Empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** A view of a showing dialog fragment, or null. */
    public static View dialogView(Activity activity, int id) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            // The first match in fragment order is returned.
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View v = ((DialogFragment) f).getDialog().findViewById(id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
