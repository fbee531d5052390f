/*
 * Tests of LiveActivity for live 9001, opened from an Intent built around a LiveSkipEntity or from
 * the live tab; live 9999 is used for a room that fails to load. room() starts each activity
 * through AppHost, records its controller in the static opened list and idles 4000 while the room
 * loads. tearDown destroys every recorded controller after each test and empties the list.
 * pagePoints reads the board's private pagePoints map by reflection, keyed per page as "0-false"
 * and "1-false", so tests can count the points drawn on each page.
 */
package com.pelbelor.qiaokao.aphone.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.rtc.BaiduRtcRoom;
import com.baidu.rtc.RtcParameterSettings;
import com.pelbelor.livelib.entity.LiveBezierPointEntity;
import com.pelbelor.livelib.stream.BezierStreamerTest;
import com.pelbelor.livelib.view.LiveRecordPlayView;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.live.fragment.AllLiveFragment;
import com.pelbelor.qiaokao.aphone.live.fragment.LiveFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The pen-point live room: reached from the live tab, the teacher's stroke log and live strokes over RTC, the
 * teacher's sheet, share, a room that fails to load.
 */
@RunWith(RobolectricTestRunner.class)
public class PointRoomTest {
    /** The rooms a test opened: their drawing thread runs until the room's window goes. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Signs in 13800000073 before each test, so every room opens for that user.
        LiveScreens.signIn("13800000073");
    }

    /** Leaving ends the rooms' drawing threads, which would otherwise move the clock of later tests. */
    @After
    public void tearDown() {
        // pause, stop and destroy run in lifecycle order. The static list is then cleared so the
        // next test does not destroy these rooms again.
        for (ActivityController<?> room : opened) {
            room.pause().stop().destroy();
        }
        opened.clear();
    }

    private static LiveActivity open(int liveId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("KEY_FIRST", new LiveSkipEntity(liveId, "函数图像专题", 1, 1));
        return room(intent);
    }

    private static LiveActivity room(Intent intent) {
        // The controller is recorded before the long idle, so tearDown still ends the room if the
        // test fails after this point.
        ActivityController<?> controller = AppHost.start(intent);
        opened.add(controller);
        LiveActivity room = (LiveActivity) controller.get();
        AppHost.idle(4000);
        return room;
    }

    /** The page picture under the strokes. */
    private static Bitmap page(LiveActivity room) {
        // Expects the board's first child to be an ImageView holding a BitmapDrawable; any other
        // content makes a cast fail.
        LiveRecordPlayView board = room.findViewById(R.id.touch_image_view);
        return ((BitmapDrawable) ((ImageView) board.getChildAt(0)).getDrawable()).getBitmap();
    }

    @Test
    public void aPenPointLiveOpensFromTheLiveTabIntoItsRoom() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(800);
        AppHost.click(main, R.id.tab_live);
        AppHost.idle(300);
        LiveFragment live = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                live = (LiveFragment) f;
            }
        }
        // The first child page is the all-lives list. live is used without a null check, so a
        // missing LiveFragment fails with a NullPointerException.
        AllLiveFragment all = (AllLiveFragment) live.getChildFragmentManager().getFragments().get(0);
        RecyclerView list = all.getView().findViewById(R.id.baseRecycleView);
        LiveScreens.tap(LiveScreens.row(list, "函数图像专题"));
        Intent next = AppHost.nextScreen(main);
        LiveActivity room = room(next);

        // A hidden loading view is what shows the room finished loading; the failure test below
        // expects it visible.
        assertEquals(View.GONE, room.findViewById(R.id.plat_loading_view).getVisibility());
        assertEquals("王明", ((TextView) room.findViewById(R.id.tv_live_teacher_name)).getText().toString());
        // Lays out the whole window so views inside lists, such as the welcome line, exist for
        // find to search.
        LiveScreens.layOut(room.getWindow().getDecorView());
        assertNotNull(LiveScreens.find(room.getWindow().getDecorView(), "欢迎笔迹同学进入直播间"));
        // A question page, cut to the template's print area.
        assertEquals(670, page(room).getWidth());
        assertEquals(1192, page(room).getHeight());
    }

    @Test
    public void aPagedStrokeLogReadInChunksDrawsEachStrokeOnceOnTheRightPage() {
        // The teacher's log: its header, 40000 points on question page 1 (more than one 1M-char
        // read), a turn to page 2 and 3 points there.
        StringBuilder log = new StringBuilder("4,0;");
        // Each pass appends one point entry. For i = 250 this gives
        // 501,1,250,1,350,450,50,0,3,0,0; because the second field is 0 only when i is a multiple
        // of 100, x cycles 100 to 399 and y cycles 200 to 699.
        for (int i = 0; i < 40000; i++) {
            log.append("501,").append(i % 100 == 0 ? 0 : 1).append(',').append(i).append(",1,")
                    .append(100 + i % 300).append(',').append(200 + i % 500).append(",50,0,3,0,0;");
        }
        log.append("501,3,40001,1,0,0,1,0;");
        for (int i = 0; i < 3; i++) {
            // The third field is ",4001" followed by i + 2, so the three entries carry 40012,
            // 40013 and 40014.
            log.append("501,").append(i).append(",4001").append(i + 2).append(",2,300,300,50,1,3,0,0;");
        }
        // Written before the room opens, so the log is there when the room reads it during load.
        AppHost.api().liveStorage().append("/live/9001.txt", log.toString());

        LiveActivity room = open(9001);
        LiveRecordPlayView board = room.findViewById(R.id.touch_image_view);
        Map<String, List<LiveBezierPointEntity>> pages = pagePoints(board);
        // Exactly 40000 points on the first page and 3 on the second shows that no point was lost
        // or repeated across chunk reads. Page index 1 means the turn in the log was applied.
        assertEquals(40000, pages.get("0-false").size());
        assertEquals(3, pages.get("1-false").size());
        assertEquals(1, board.getCurrentPageIndex());
        // Question page 2's picture, as the stand-in draws it.
        assertEquals(0xffffbedc, page(room).getPixel(10, 10));

        // Leaving asks first, then closes the room.
        AppHost.click(room, R.id.img_live_close);
        // tv_left dismisses the close dialog and keeps the room open; tv_right confirms, and after
        // the idle the room is finishing.
        LiveScreens.tap(AppHost.dialogView(room, R.id.tv_left));
        assertFalse(room.isFinishing());
        AppHost.click(room, R.id.img_live_close);
        LiveScreens.tap(AppHost.dialogView(room, R.id.tv_right));
        AppHost.idle(1000);
        assertTrue(room.isFinishing());
    }

    @Test
    public void theTeachersLiveStrokesArriveOverRtcAndAreDrawn() {
        LiveActivity room = open(9001);
        AppHost.idle(2500);
        Map<String, List<LiveBezierPointEntity>> pages = pagePoints(room.findViewById(R.id.touch_image_view));
        // The page-2 key may be absent when nothing has yet been drawn there, so the count starts
        // from 0 in that case.
        int before = pages.containsKey("1-false") ? pages.get("1-false").size() : 0;

        // The teacher, in the same RTC room, sends three frames of pen moves on question page 2.
        BaiduRtcRoom teacher = BaiduRtcRoom.initWithAppID(room, "brtc", "rtc-9001-501");
        RtcParameterSettings sending = RtcParameterSettings.getDefaultSettings();
        sending.HasData = true;
        teacher.setParamSettings(sending, RtcParameterSettings.RtcParamSettingType.RTC_PARAM_SETTINGS_ALL);
        teacher.loginRtcRoomWithRoomName("live-9001", 501, "王明");
        for (int sequence = 1; sequence <= 3; sequence++) {
            // Sequences 1 to 3 send three frames from BezierStreamerTest.frame. The assertion
            // after the idle expects one new page-2 point per frame.
            teacher.sendData(ByteBuffer.wrap(BezierStreamerTest.frame(501, sequence)));
        }
        AppHost.idle(500);
        assertEquals(before + 3, pages.get("1-false").size());
        // Ends the teacher's client so its room does not outlive this test.
        teacher.destroy();
    }

    @Test
    public void theTeachersSheetFollowsAndUnfollowsTheTeacher() {
        LiveActivity room = open(9001);
        TextView fans = room.findViewById(R.id.tv_live_teacher_fans);
        // The fan label is a number followed by 粉丝; for example "12粉丝" parses to 12, and the tests
        // below expect 13 after a follow and 12 after an unfollow.
        int before = Integer.parseInt(fans.getText().toString().replace("粉丝", ""));
        // Tapping the header opens the teacher sheet with its intro line. The same follow view in
        // that sheet is tapped twice to toggle the follow.
        AppHost.click(room, R.id.ll_live_teacher_header);
        assertTrue(AppHost.visibleTexts(room).contains("数学思维，一点就通"));
        View follow = AppHost.dialogView(room, R.id.img_live_dialog_teacher_state);
        LiveScreens.tap(follow);
        AppHost.idle(500);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals((before + 1) + "粉丝", fans.getText().toString());
        // While followed, the header's own follow button is hidden; it shows again after the
        // unfollow.
        assertEquals(View.GONE, room.findViewById(R.id.tv_live_teacher_follow).getVisibility());
        LiveScreens.tap(follow);
        AppHost.idle(500);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals(before + "粉丝", fans.getText().toString());
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_live_teacher_follow).getVisibility());
    }

    @Test
    public void shareOpensTheBoardOfPlatforms() {
        LiveActivity room = open(9001);
        AppHost.click(room, R.id.img_live_share);
        AppHost.idle(1000);
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        // The share dialog must list exactly these five platforms in this order.
        assertEquals(Arrays.asList("QQ", "QQ空间", "微信", "朋友圈", "钉钉"),
                Arrays.asList(Shadows.shadowOf(board).getItems()));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, List<LiveBezierPointEntity>> pagePoints(LiveRecordPlayView board) {
        try {
            // Looks the field up on LiveRecordPlayView itself. If the field is renamed or declared
            // elsewhere, this throws, which surfaces as IllegalStateException.
            Field field = LiveRecordPlayView.class.getDeclaredField("pagePoints");
            field.setAccessible(true);
            // Returns the field's map object itself. The RTC test reads this map before sending
            // and counts it afterwards, so it sees the points added in between.
            return (Map<String, List<LiveBezierPointEntity>>) field.get(board);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aRoomThatFailsToLoadShowsTheErrorState() {
        // Live 9999 fails to load, so the loading view must stay visible and show the retry text.
        LiveActivity room = open(9999);
        View loading = room.findViewById(R.id.plat_loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        TextView error = LiveScreens.find(loading, "加载失败，点击重试");
        assertEquals(View.VISIBLE, error.getVisibility());
    }
}
