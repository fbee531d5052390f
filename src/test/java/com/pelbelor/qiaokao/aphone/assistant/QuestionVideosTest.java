/*
 * Tests a question's explanation videos in two ways: the video screen shows one page per teacher
 * with that teacher's like and comment counts, and the question's video list opens only the chosen
 * video. find() searches a view tree depth first for the first ViewPager, and both tests use it to
 * count pages. A pupil is signed in before every test.
 */
package com.pelbelor.qiaokao.aphone.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.ExamListActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The explanation videos of a question: played page by page, and listed ("更多解法"). */
@RunWith(RobolectricTestRunner.class)
public class QuestionVideosTest {
    /**
     * Video pages load through the signed-in pupil's account.
     */
    @Before
    public void signIn() {
        Pupil.signIn();
    }

    @Test
    public void aQuestionsVideosArePagesWithTheirTeachersCounts() {
        FragmentActivity videos = ChannelTest.openVideos("q-9001-1");
        // The pager is found by walking the whole window from the decor view down.
        ViewPager pager = null;
        for (android.view.View v = videos.getWindow().getDecorView(); pager == null; ) {
            pager = find(v);
        }
        // The question q-9001-1 is expected to have two teachers' videos, so the pager holds two
        // pages.
        assertEquals("both teachers' videos of the question", 2, pager.getAdapter().getCount());
        android.view.View shown = ChannelTest.shownVideo(videos);
        // The counts come from the page shown first: 20 likes and 5 comments.
        assertEquals("20", ((android.widget.TextView) shown.findViewById(R.id.video_tv_like)).getText().toString());
        assertEquals("5", ((android.widget.TextView) shown.findViewById(R.id.video_tv_comment)).getText().toString());
    }

    /**
     * Visits children in index order and returns the first ViewPager, or null when the tree holds
     * none.
     */
    private static ViewPager find(android.view.View v) {
        if (v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ViewPager found = find(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theVideoListOfAQuestionOpensTheChosenVideo() {
        // Only the guid is set on the question, so the list screen must be able to load everything
        // else from it.
        RspExamContent.ResourceModuleQues question = new RspExamContent.ResourceModuleQues();
        question.ques_guid = "q-9001-1";
        ExamListActivity.start(RuntimeEnvironment.getApplication(), question);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity list = AppHost.start(intent).get();
        AppHost.idle(1000);
        assertEquals("更多解法", ((android.widget.TextView) list.findViewById(R.id.plat_tv_title)).getText().toString());
        RecyclerView rows = list.findViewById(R.id.baseRecycleView);
        Pupil.layOut(rows);
        // The two teachers' rows must both be bound, which is why the list is laid out first.
        assertNotNull(Pupil.find(rows, "主讲老师：王老师"));
        Pupil.tap(rows, "主讲老师：李老师");
        Intent opened = AppHost.nextStarted(list);
        assertEquals(VideoPlayActivity.class.getName(), AppHost.screenOf(opened));
        ReqVideoPlay request = opened.getParcelableExtra("KEY_FIRST");
        // Tapping the second teacher's row must request that teacher's video, 8011.
        assertEquals(8011, request.task_video_id);

        FragmentActivity video = (FragmentActivity) AppHost.start(opened).get();
        AppHost.idle(1500);
        // Opened from the list, the video screen holds one page, unlike the two pages of the
        // question's own video screen.
        assertEquals("only the chosen video", 1, find(video.getWindow().getDecorView()).getAdapter().getCount());
    }
}
