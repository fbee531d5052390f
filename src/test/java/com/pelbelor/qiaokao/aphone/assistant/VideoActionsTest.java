/*
 * Tests what a viewer can do on a video page and what happens while a video plays. Each test opens
 * VideoPlayActivity for a question guid through started() and open(), then takes the page from
 * shown(), the VideoPlayFragment whose user-visible hint is set. play() registers a 200 s media
 * file for the video's audio path and polls until the player reaches a position, stops or 60 s
 * pass, so the timed tests can reach a given second. Tests that change shared server handlers or
 * share profiles put them back in finally blocks, so later tests see the defaults.
 */
package com.pelbelor.qiaokao.aphone.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.dialog.OtherTeacherVideoDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.CommonWebView;
import com.pelbelor.qiaokao.aphone.common.ui.webview.JsBridge;
import com.pelbelor.qiaokao.aphone.common.util.VideoCache;
import com.pelbelor.tsdvideo.TsdVideoPlayView;
import com.pelbelor.tsdvideo.ZHLVideoPlayer;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import apistub.ApiState;

/**
 * What a viewer does on a video page: like, favourite, follow, other teachers' videos, share and
 * invite, an anchor, the practice; and what playing does: the study record, the paid video's stop.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActionsTest {
    /**
     * The ApiState key of the study-record call, used to wrap and later restore its handler.
     */
    private static final String STUDY_RECORD = "taskvideo.studyrecords.submitstudyrecords";

    @Before
    public void signIn() {
        Pupil.signIn();
    }

    /**
     * start() fires the intent from the application context, so it is read back from the shadow
     * application before being launched.
     */
    private static Intent started(String quesGuid) {
        VideoPlayActivity.start(RuntimeEnvironment.getApplication(), quesGuid);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static ActivityController<? extends android.app.Activity> open(String quesGuid) {
        return open(started(quesGuid));
    }

    private static ActivityController<? extends android.app.Activity> open(Intent intent) {
        ActivityController<? extends android.app.Activity> screen = AppHost.start(intent);
        // Gives the screen 1.5 s to load the question's videos before the page is looked up.
        AppHost.idle(1500);
        return screen;
    }

    private static VideoPlayFragment shown(android.app.Activity screen) {
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            // The pager can hold several VideoPlayFragments, and the one with the user-visible
            // hint set is the page on screen.
            if (f instanceof VideoPlayFragment && f.getUserVisibleHint()) {
                // Laying out the page gives its views a size, which Pupil.tap needs.
                Pupil.layOut(f.getView());
                return (VideoPlayFragment) f;
            }
        }
        throw new AssertionError("no video shown");
    }

    /**
     * Assumes the id names a TextView on the page; a wrong id fails with a cast or null error.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void likesAndFavouritesAreKeptWhenTheVideoIsLeft() {
        ActivityController<? extends android.app.Activity> screen = open("q-9001-2");
        View page = shown(screen.get()).getView();
        // The video starts with 8 likes; one tap adds one and one tap on favourite makes the count
        // 3.
        assertEquals("8", text(page, R.id.video_tv_like));
        page.findViewById(R.id.video_img_like).performClick();
        page.findViewById(R.id.video_img_collect).performClick();
        assertEquals("9", text(page, R.id.video_tv_like));
        assertEquals("3", text(page, R.id.video_tv_collect));
        // Closing the screen fully before reopening shows that the counts come back from the
        // server and not from the old page.
        screen.pause().stop().destroy();
        AppHost.idle(800);

        View again = shown(open("q-9001-2").get()).getView();
        assertEquals("the server counted the like", "9", text(again, R.id.video_tv_like));
        assertEquals("3", text(again, R.id.video_tv_collect));
        again.findViewById(R.id.video_img_like).performClick();
        // The like toggles, so a second tap on the reopened page returns the count from 9 to 8.
        assertEquals("a second tap takes the like back", "8", text(again, R.id.video_tv_like));
    }

    @Test
    public void followingTheTeacherIsRemembered() {
        View page = shown(open("q-9001-3").get()).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_img_attention).getVisibility());
        page.findViewById(R.id.video_img_attention).performClick();
        AppHost.idle(600);
        // After the follow call returns, the follow button is hidden, and the reopened page must
        // hide it too.
        assertEquals(View.GONE, page.findViewById(R.id.video_img_attention).getVisibility());
        View again = shown(open("q-9001-3").get()).getView();
        assertEquals(View.GONE, again.findViewById(R.id.video_img_attention).getVisibility());
    }

    @Test
    public void theAvatarOpensTheTeachersPageWhoseFollowShowsOnTheVideo() {
        android.app.Activity screen = open("q-9001-2").get();
        View page = shown(screen).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_img_attention).getVisibility());
        page.findViewById(R.id.video_img_teacher).performClick();
        Intent home = AppHost.nextScreen(screen);
        // The teacher page opens with a URL naming teacher 9501, the teacher of this video.
        assertTrue(home.getStringExtra("URL").endsWith("views/pages/teacherHomePage.html?teacher_uid=9501"));
        android.app.Activity teacher = AppHost.start(home).get();
        assertTrue(teacher instanceof CommonWebViewActivity);
        WebView web = (WebView) ((CommonWebView) teacher.findViewById(R.id.web_view)).getView();
        ((JsBridge) Shadows.shadowOf(web).getJavascriptInterface("zhlWebView")).attentionTeacher("9501", 1);
        // The video page stays alive behind the teacher page, so the follow made there must hide
        // the button on it.
        AppHost.idle(300);
        assertEquals(View.GONE, page.findViewById(R.id.video_img_attention).getVisibility());
    }

    @Test
    public void anotherTeachersVideoOfTheQuestionPlaysAlone() {
        android.app.Activity screen = open("q-9001-1").get();
        VideoPlayFragment video = shown(screen);
        video.getView().findViewById(R.id.video_img_other_teacher_video).performClick();
        AppHost.idle(800);
        OtherTeacherVideoDialog others = null;
        // Keeps the last OtherTeacherVideoDialog among the fragments; the assert below fails if
        // none was added.
        for (Fragment f : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof OtherTeacherVideoDialog) {
                others = (OtherTeacherVideoDialog) f;
            }
        }
        assertNotNull(others);
        android.support.v7.widget.RecyclerView list = others.getDialog().findViewById(R.id.recycleView);
        Pupil.layOut(list);
        assertEquals("only the other teacher's video", 1, list.getAdapter().getItemCount());
        // Clicks the single row, the other teacher's video.
        list.getChildAt(0).performClick();
        AppHost.idle(300);
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), AppHost.screenOf(opened));
        assertEquals(8011, ((ReqVideoPlay) opened.getParcelableExtra("KEY_FIRST")).task_video_id);
        // Choosing a video must also dismiss the dialog.
        assertTrue(!((DialogFragment) others).isAdded());
    }

    /** Plays the question's first video until the player reaches untilMs or stops. */
    private static VideoPlayFragment play(String quesGuid, int taskVideoId, int untilMs) {
        return play(started(quesGuid), taskVideoId, untilMs);
    }

    /** Opens the video page the intent starts and plays its first video as play(quesGuid, ...). */
    static VideoPlayFragment play(Intent intent, int taskVideoId, int untilMs) {
        // MediaInfo takes a duration of 200000 ms and no preparation delay, so the video is long
        // enough for any untilMs used here.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoCache.getAudioCachePath(taskVideoId)),
                new ShadowMediaPlayer.MediaInfo(200000, 0));
        VideoPlayFragment video = shown(open(intent).get());
        ZHLVideoPlayer player = player(video);
        // The fragment starts playing once its files arrive, and every timed test relies on it
        // playing from the start.
        assertEquals("the video's files came and it plays", ZHLVideoPlayer.STATE_PLAYING, player.getState());
        // At most 300 waits of 200 ms, so 60 s; with untilMs 16000 the loop ends as soon as the
        // position reaches 16 s, and with 0 it never waits.
        for (int i = 0; i < 300 && player.getState() == ZHLVideoPlayer.STATE_PLAYING && player.getCurrentPosition() < untilMs; i++) {
            AppHost.idle(200);
        }
        return video;
    }

    static ZHLVideoPlayer player(VideoPlayFragment video) {
        return ((TsdVideoPlayView) video.getView().findViewById(R.id.tsd_play_view)).getZhlVideoPlayer();
    }

    @Test
    public void watchingPastFifteenSecondsRecordsTheStudyOnce() {
        ApiState state = AppHost.api().state();
        ApiState.Op served = state.op(STUDY_RECORD);
        List<Map<String, String>> sent = new ArrayList<>();
        // The wrapper records each request's parameters and then hands the call to the original
        // handler, so the server still answers as usual.
        state.register(STUDY_RECORD, (p, t) -> {
            sent.add(p);
            return served.call(p, t);
        });
        try {
            // Playing to 16 s crosses the 15 s mark once, and the extra second after it shows that
            // no second record follows.
            play("q-9001-2", 8002, 16000);
            AppHost.idle(1000);
            assertEquals("sent once", 1, sent.size());
            assertEquals("8002", sent.get(0).get("task_video_id"));
        } finally {
            // Putting the original handler back keeps the wrapper out of later tests.
            state.register(STUDY_RECORD, served);
        }
    }

    @Test
    public void aPaidVideoStopsAtItsFreeTimeForAPupilWithoutAccess() {
        // Asks for 25 s of play, but the paid video is expected to pause earlier, which ends the
        // loop in play().
        VideoPlayFragment video = play("q-9002-1", 8201, 25000);
        ZHLVideoPlayer player = player(video);
        assertEquals(ZHLVideoPlayer.STATE_PAUSED, player.getState());
        // The pause is expected between 20 s and 22 s of playback; the 2 s window allows for the
        // 200 ms polling steps.
        assertTrue(player.getCurrentPosition() >= 20000 && player.getCurrentPosition() < 22000);
        AppHost.idle(1000);
        assertEquals("it stays there", ZHLVideoPlayer.STATE_PAUSED, player.getState());
        // The purchase prompt is a DialogFragment in the video fragment's own child manager, not
        // in the activity's.
        for (Fragment f : video.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                assertNotNull(Pupil.find(((DialogFragment) f).getDialog().getWindow().getDecorView(),
                        "试看结束！该书籍中的视频需要单独购买才能继续观看!"));
                return;
            }
        }
        throw new AssertionError("no purchase dialog");
    }

    /** Taps button and shares on the board's WeChat, which a test profile stands in for. */
    private static void shareToWeixin(View page, int button) {
        // Sets a test profile for the share target, so the share completes without a real app.
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-share"));
        try {
            page.findViewById(button).performClick();
            AppHost.idle(800);
            ShadowAlertDialog shadow = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
            // Picks the share dialog's item by its label, whatever its position in the list.
            shadow.clickOnItem(Arrays.asList(shadow.getItems()).indexOf("微信"));
            AppHost.idle(800);
        } finally {
            // Clearing the profile in finally keeps it from leaking into other tests, even when
            // the click fails.
            UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, null);
        }
    }

    @Test
    public void aSharedVideoCountsTheShare() {
        View page = shown(open("q-9001-3").get()).getView();
        assertEquals("分享", text(page, R.id.video_tv_share));
        shareToWeixin(page, R.id.video_tv_share);
        // The share label shows the share count once there is a share, 1 here, and the server
        // keeps it.
        assertEquals("1", text(page, R.id.video_tv_share));
        assertEquals("the server counted it", "1", text(shown(open("q-9001-3").get()).getView(), R.id.video_tv_share));
    }

    @Test
    public void aBuyersInviteUsesOneOfTheVideosInvites() {
        // Switches to a second pupil, who is expected to have bought the book of q-9002-1.
        Pupil.signIn("13800000092");
        // What the me tab loads first: the pupil's profile with the books bought.
        FragmentActivity host = org.robolectric.Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The view model needs a lifecycle owner, so a bare FragmentActivity hosts it just long
        // enough to load the home data.
        android.arch.lifecycle.ViewModelProviders.of(host)
                .get(com.pelbelor.qiaokao.aphone.person.viewmodel.PersonViewModel.class).loadHomeData();
        AppHost.idle(1000);
        View page = shown(open("q-9002-1").get()).getView();
        // For a buyer the share button is hidden and the invite button shows the invites left, 3.
        assertEquals(View.GONE, page.findViewById(R.id.video_tv_share).getVisibility());
        assertEquals("3", text(page, R.id.video_tv_invitation));
        shareToWeixin(page, R.id.video_tv_invitation);
        // One invite share uses one invite, 3 becoming 2, and the reopened page shows 2 as well.
        assertEquals("2", text(page, R.id.video_tv_invitation));
        assertEquals("2", text(shown(open("q-9002-1").get()).getView(), R.id.video_tv_invitation));
    }

    @Test
    public void anAnchorOnThePageOpensTheVideoItPointsTo() {
        // An untilMs of 0 ends the wait at once, so the test only needs the video playing before
        // it taps the mark in the player.
        VideoPlayFragment video = play("q-9001-1", 8001, 0);
        Pupil.tap(video.getView().findViewById(R.id.tsd_play_view), "\u2605");
        // The anchor's popup is the latest popup window, and its button opens the video the anchor
        // points to, 8002.
        Pupil.tap(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "查看讲解");
        Intent opened = AppHost.nextStarted(video.getActivity());
        assertEquals(VideoPlayActivity.class.getName(), AppHost.screenOf(opened));
        assertEquals(8002, ((ReqVideoPlay) opened.getParcelableExtra("KEY_FIRST")).task_video_id);
    }

    @Test
    public void thePracticeOffersItselfAtItsTimeAndOpensThePractice() {
        // Playing to 11 s is expected to pass the practice's time and bring up its popup.
        VideoPlayFragment video = play("q-9001-1", 8001, 11000);
        AppHost.idle(300);
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup shows how many have practised, 12 here.
        assertNotNull(Pupil.find(popup, "12人已练习"));
        Pupil.tap(popup, "GO");
        Intent practice = AppHost.nextStarted(video.getActivity());
        assertEquals(com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity.class.getName(), AppHost.screenOf(practice));
    }
}
