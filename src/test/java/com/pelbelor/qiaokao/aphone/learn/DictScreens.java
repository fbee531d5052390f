package com.pelbelor.qiaokao.aphone.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseAudioActivity;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;

/** Screen steps of the dictionary tests: the seeded user's login, list rows and played audio. */
final class DictScreens {
    /** The grade 3, first term English textbook of the seeded user, whose units hold the seeded words. */
    static final int ENGLISH_BOOK = 21031;

    private static TokenEntity token;

    private DictScreens() {
    }

    /** Logs the seeded dictionary user in once per JVM (the stand-in limits devices), then reuses the token. */
    static void logIn() {
        AppHost.api();
        App.loginOut();
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        Response2<?>[] replies = new Response2<?>[2];
        run(() -> {
            if (token == null) {
                replies[0] = App.loginOauth(app, "13800000041", "123456", new ApiRequest<>(), false);
                token = App.getToken();
            } else {
                try {
                    TokenStore.getInstance(app).save(token);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                OauthApplicationLike.TokenHolder.saveToken(app, true, token);
            }
            replies[1] = RequestManager.executeSync(RequestFactory.create(18));
        });
        App.loginUser((UserEntity) replies[1].getData());
        // What the device's media player does with the seeded audio: each plays for 300 ms.
        for (String url : new String[]{"https://audio.example/cn/hao3.mp3", "https://audio.example/en/apple_us.mp3",
                "https://audio.example/en/apple_uk.mp3", "https://audio.example/en/book_us.mp3",
                "https://audio.example/en/teacher_us.mp3", "https://audio.example/en/school_us.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(300, 0));
        }
    }

    private static void run(Runnable work) {
        Thread worker = new Thread(work);
        worker.start();
        try {
            worker.join(10000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the app started last, started in turn; fails if none was. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent next = AppHost.nextScreen(from);
        assertNotNull("a screen opens", next);
        assertEquals(type.getName(), AppHost.screenOf(next));
        T screen = type.cast(AppHost.start(next).get());
        AppHost.idle(600);
        return screen;
    }

    /** The screen a call of the app's start method (from outside an activity) asks for, started. */
    static <T extends Activity> T openFromApp(Class<T> type) {
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen opens", next);
        assertEquals(type.getName(), AppHost.screenOf(next));
        T screen = type.cast(AppHost.start(next).get());
        AppHost.idle(600);
        return screen;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first text of each row the list shows. */
    static List<String> rows(RecyclerView list) {
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(texts.isEmpty() ? "" : texts.get(0));
        }
        return rows;
    }

    /** Taps the row that shows the text first, or a view of it with the given id. */
    static void tapRow(RecyclerView list, String text, int childId) {
        List<String> rows = rows(list);
        int index = rows.indexOf(text);
        assertTrue("a row shows " + text + " in " + rows, index >= 0);
        View row = list.getChildAt(index);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        AppHost.idle(300);
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Whether the audio the screen's player was last given is the url. */
    static boolean plays(Activity screen, String url) {
        try {
            java.lang.reflect.Field field = QKBaseAudioActivity.class.getDeclaredField("audioPlayer");
            field.setAccessible(true);
            DataSource source = Shadows.shadowOf(((MediaPlayerController) field.get(screen)).player).getDataSource();
            return DataSource.toDataSource(url).equals(source);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
