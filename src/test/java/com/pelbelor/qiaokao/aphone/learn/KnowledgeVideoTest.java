/*
 * Robolectric tests for a math lesson's video, opened from the first subject page of the learn
 * tab. setUp logs out and grants the storage and phone-state permissions. Each test signs in
 * through LearnTabTest.openLearnTab, and playLesson taps a lesson and builds the video screen from
 * the intent it started. lastStudied reads the ApiServer's per-user state to check which lesson
 * was logged. The second test posts NextKnowledgeEvent on the default EventBus, as the practice
 * page does, to move to the next lesson, reach a member-only one and run past the last.
 */
package com.pelbelor.qiaokao.aphone.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.file.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.learn.activity.VideoActivity;
import com.pelbelor.qiaokao.aphone.learn.dialog.LearnVipDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.VideoLeanSkipEntity;
import com.pelbelor.qiaokao.aphone.learn.event.NextKnowledgeEvent;
import com.pelbelor.qiaokao.aphone.learn.fragment.LearnMathFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import apistub.ApiServer;

/** A lesson's video from the learn tab: study log, download, practice, the next lesson. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeVideoTest {
    /** The math textbook of a third-grader in the first term (人教版 三年级上册). */
    private static final String MATH_BOOK = "11031";
    /**
     * Taken from AppHost.api() in setUp; its state is read to see what the app reported for each
     * user.
     */
    private ApiServer api;

    @Before
    public void setUp() {
        api = AppHost.api();
        // Logging out before each test keeps one test's user from carrying into the next.
        App.loginOut();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
    }

    private int lastStudied(String phone) {
        // Reads the knowledge id last logged for MATH_BOOK under the user's study_logs. If nothing
        // was logged for that book, get returns null and the call throws rather than returning a
        // number.
        return api.state().user(phone).getAsJsonObject("study_logs").get(MATH_BOOK).getAsInt();
    }

    /** Taps a free lesson of the math page and opens the video screen it starts. */
    private VideoActivity playLesson(MainActivity main, String name) {
        LearnTabTest.tapLesson(LearnTabTest.page(main, 0).getView(), name);
        Intent next = AppHost.nextScreen(main);
        assertEquals(VideoActivity.class.getName(), AppHost.screenOf(next));
        // setup runs the activity through create, start and resume. The 500 ms idle lets queued
        // work run before callers read the player.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        AppHost.idle(500);
        return video;
    }

    private static String text(View player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /** The player's seek bar: its length and how far it has played. */
    private static SeekBar seekBar(View player) {
        // Only the player's direct children are searched, so a seek bar nested deeper in its
        // layout ends in the AssertionError.
        for (int i = 0; i < ((ViewGroup) player).getChildCount(); i++) {
            if (((ViewGroup) player).getChildAt(i) instanceof SeekBar) {
                return (SeekBar) ((ViewGroup) player).getChildAt(i);
            }
        }
        throw new AssertionError("the player has no seek bar");
    }

    @Test
    public void aLessonPlaysItsVideoIsLoggedDownloadsAndLeadsToItsPractice() {
        MainActivity main = LearnTabTest.openLearnTab("13800000034");
        VideoActivity video = playLesson(main, "不进位加法");
        VideoLeanSkipEntity lesson = video.getIntent().getParcelableExtra("KEY_FIRST");
        assertEquals(1111, lesson.knowledge_id);
        // The lesson parcel carries knowledge id 1111 and a video address ending in that id's file
        // name. Opening the lesson also logs 1111 as the last studied.
        assertTrue(lesson.video_ur.startsWith("http://127.0.0.1:") && lesson.video_ur.endsWith("/media/video/1111.mp4"));
        assertEquals(1111, lastStudied("13800000034"));
        View row = LearnTabTest.withText(LearnTabTest.page(main, 0).getView(), "不进位加法");
        // Climbs from the name's text view to the first ancestor that contains the current-lesson
        // marker, so the visibility check applies to this lesson's own row.
        while (row.findViewById(R.id.learn_knowledge_item_current) == null) {
            row = (View) row.getParent();
        }
        assertEquals("the lesson is marked as the current one", View.VISIBLE, row.findViewById(R.id.learn_knowledge_item_current).getVisibility());

        View player = video.getDetailPlayer();
        assertEquals("不进位加法", text(player, R.id.title));
        assertEquals("去做练习", text(player, R.id.tv_go_execise));
        // It plays the stand-in's file for its length, at another speed too, and offers 下载.
        SeekBar played = seekBar(player);
        // The bar's maximum is 60000, the file's length in milliseconds. One speed tap shows x1.2,
        // and a larger progress after a second of fake time shows that playback went on.
        assertEquals(60000, played.getMax());
        player.findViewById(R.id.change_speed).performClick();
        assertEquals("x1.2", text(player, R.id.change_speed));
        int at = played.getProgress();
        AppHost.idle(1000);
        assertTrue("it plays on", played.getProgress() > at);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_down).getVisibility());

        player.findViewById(R.id.iv_down).performClick();
        assertEquals("视频开始下载", ShadowToast.getTextOfLatestToast());
        // The expected path is built with DownloadManager.getFilePath from 3, 0L and the lesson's
        // video address. The loop polls at most 50 times at 100 ms, five seconds of fake time,
        // before requiring the file.
        File file = new File(DownloadManager.getFilePath(3, 0L, lesson.video_ur));
        for (int i = 0; i < 50 && !file.exists(); i++) {
            AppHost.idle(100);
        }
        assertTrue("the video is kept on the device", file.exists());
        // The kept file must be exactly 256 * 1024 bytes long.
        assertEquals(256 * 1024, file.length());

        player.findViewById(R.id.tv_go_execise).performClick();
        Intent practice = AppHost.nextScreen(video);
        assertEquals(ComPracticeActivity.class.getName(), AppHost.screenOf(practice));
        String url = ((WebEntity) practice.getParcelableExtra(ComPracticeActivity.PARAM_URL)).url;
        // The practice page's address carries the knowledge, subject and book ids as query
        // parameters, here 1111, 1 and MATH_BOOK.
        assertTrue(url, url.contains("answerTheQuestion.html?") && url.contains("knowledgeId=1111&subjectId=1&bookId=" + MATH_BOOK));
    }

    @Test
    public void thePracticePageLeadsToTheNextLessonUntilAMemberOneOrTheLast() {
        MainActivity main = LearnTabTest.openLearnTab("13800000035");
        VideoActivity video = playLesson(main, "不进位加法");

        // What the practice page's jumpToNextKnowledge posts.
        EventBus.getDefault().post(new NextKnowledgeEvent(1, 1111, 0));
        // The same video screen switches to the next lesson, 进位加法, and lastStudied moves from 1111
        // to 1112.
        AppHost.idle(500);
        assertEquals("进位加法", text(video.getDetailPlayer(), R.id.title));
        assertEquals(1112, lastStudied("13800000035"));

        // Onto a member lesson: the practice page and the video close on the learn tab's member dialog.
        video.getDetailPlayer().findViewById(R.id.tv_go_execise).performClick();
        // The practice page is started from the new lesson, so that the next event arrives while
        // both the practice page and the video are open.
        ComPracticeActivity practice = (ComPracticeActivity) AppHost.start(AppHost.nextScreen(video)).get();
        // The event for 1112 leads to a member-only lesson for this user. Instead of playing it,
        // the practice page and the video both finish, the math page shows LearnVipDialog, and the
        // log stays at 1112.
        EventBus.getDefault().post(new NextKnowledgeEvent(1, 1112, 0));
        AppHost.idle(800);
        assertTrue(practice.isFinishing());
        assertTrue(video.isFinishing());
        LearnMathFragment math = LearnTabTest.page(main, 0);
        assertNotNull("the member lesson is locked", LearnTabTest.dialog(math.getChildFragmentManager(), LearnVipDialog.class));
        assertEquals(1112, lastStudied("13800000035"));

        // For 1201 there is no further lesson, so the only result is the 没有更多课程 ("no more
        // lessons") toast.
        EventBus.getDefault().post(new NextKnowledgeEvent(1, 1201, 0));
        AppHost.idle(300);
        assertEquals("没有更多课程", ShadowToast.getTextOfLatestToast());
    }
}
