/*
 * Checks keeping a question video for offline play. A pupil who has not bought the book gets a buy
 * prompt and no download request is made. A buyer's download is stored through DataVideoDao in
 * TsdDatabase and can be played from the downloads screen. onDb runs DAO work on a separate thread
 * and waits for it, and the set-up step empties both tables so each test starts with no downloads.
 * openPaperVideo opens q-9002-1 the way ChannelTest.openVideos does and returns the visible page's
 * view.
 */
package com.pelbelor.qiaokao.aphone.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.OfflineVideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.dao.DataVideoDao;
import com.pelbelor.qiaokao.aphone.assistant.dao.TsdDatabase;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;
import com.pelbelor.qiaokao.aphone.me.activity.VideoAlreadyDownActivity;
import com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import apistub.ApiState;

/** Keeping a video for offline play: only for the book's buyers, then played from the downloads. */
@RunWith(RobolectricTestRunner.class)
public class OfflineVideoTest {
    /**
     * The API op whose calls the first test counts and whose handler it wraps.
     */
    private static final String DOWNLOAD_INFO = "taskvideo.questaskvideo.getvideodownloadinfo";

    /**
     * Runs the work on a fresh single-thread executor, off the test's main thread, and blocks
     * until it returns. A failure thrown by the work comes out wrapped in an
     * IllegalStateException.
     */
    private static <T> T onDb(Callable<T> work) {
        try {
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static View openPaperVideo() {
        VideoPlayActivity.start(RuntimeEnvironment.getApplication(), "q-9002-1");
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity screen = (FragmentActivity) AppHost.start(intent).get();
        AppHost.idle(1500);
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoPlayFragment && f.getUserVisibleHint()) {
                Pupil.layOut(f.getView());
                return f.getView();
            }
        }
        throw new AssertionError("no video shown");
    }

    private DataVideoDao dao;

    @org.junit.Before
    public void noDownloadsYet() {
        dao = TsdDatabase.getInstance(RuntimeEnvironment.getApplication()).getDataVideoDao();
        // Both tables are cleared so a download left by another test cannot make the button read
        // 已下载 or add rows to the counts below.
        onDb(() -> {
            dao.deleteAllData();
            dao.deleteAllVideos();
            return null;
        });
    }

    @Test
    public void aBookNotBoughtAsksToBuyItAndRequestsNothing() {
        Pupil.signIn();
        ApiState state = AppHost.api().state();
        ApiState.Op served = state.op(DOWNLOAD_INFO);
        AtomicInteger asked = new AtomicInteger();
        // Wraps the served handler so each call is counted and still answered. The finally block
        // puts the plain handler back for later tests.
        state.register(DOWNLOAD_INFO, (p, t) -> {
            asked.incrementAndGet();
            return served.call(p, t);
        });
        try {
            View page = openPaperVideo();
            page.findViewById(R.id.tv_other_download).performClick();
            AppHost.idle(800);
            android.support.v4.app.DialogFragment dialog = null;
            // The buy prompt is the last DialogFragment in the page fragment's child manager.
            // fragmentOf maps the page view back to that fragment.
            for (Fragment f : fragmentOf(page).getChildFragmentManager().getFragments()) {
                if (f instanceof android.support.v4.app.DialogFragment) {
                    dialog = (android.support.v4.app.DialogFragment) f;
                }
            }
            assertNotNull(Pupil.find(dialog.getDialog().getWindow().getDecorView(), "下载需要专属权限,继续下载请先购买该书籍！"));
            // Zero calls means the download info was never requested before the prompt appeared.
            assertEquals(0, asked.get());
        } finally {
            state.register(DOWNLOAD_INFO, served);
        }
    }

    private static Fragment fragmentOf(View page) {
        // The page's context is its hosting activity, so it can be cast to reach the fragment
        // list. The AssertionError fails the test if no fragment owns the view.
        FragmentActivity screen = (FragmentActivity) page.getContext();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getView() == page) {
                return f;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void aBuyerKeepsTheVideoAndPlaysItFromTheDownloads() {
        Pupil.signIn("13800000092");
        // What the me tab loads first: the pupil's profile with the books bought.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        android.arch.lifecycle.ViewModelProviders.of(host).get(PersonViewModel.class).loadHomeData();
        AppHost.idle(1000);

        View page = openPaperVideo();
        TextView download = page.findViewById(R.id.tv_other_download);
        download.performClick();
        AppHost.idle(1500);
        // After the download the button reads 已下载. The book row and exactly one video row are then
        // found under id 9002.
        assertEquals("已下载", download.getText().toString());
        DataEntity book = onDb(() -> dao.findDataByLearningResId(9002));
        assertEquals("七年级数学单元卷", book.name);
        java.util.List<VideoEntity> kept = onDb(() -> dao.findVideosByDataId(9002));
        assertEquals(1, kept.size());
        // The stored audio URL is the API root plus the media path of the question's audio.
        assertEquals("its files are the stand-in's", AppHost.api().root() + "/media/audio/8201.mp3", kept.get(0).audio_url);

        // The downloads screen gets the stored DataEntity as its KEY_FIRST extra. Tapping the row
        // holding 第1题 starts OfflineVideoPlayActivity.
        FragmentActivity videos = Robolectric.buildActivity(VideoAlreadyDownActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoAlreadyDownActivity.class).putExtra("KEY_FIRST", book))
                .setup().get();
        AppHost.idle(500);
        Pupil.tapHolding(videos.findViewById(R.id.recycleView), "第1题");
        Intent play = AppHost.nextStarted(videos);
        assertEquals(OfflineVideoPlayActivity.class.getName(), AppHost.screenOf(play));
        android.app.Activity offline = AppHost.start(play).get();
        AppHost.idle(500);
        // The offline player must still be running after half a second, rather than having
        // finished itself.
        assertEquals(false, offline.isFinishing());
    }
}
