/*
 * Tests of the main screen's live tab, signed in as 13800000070. setUp builds a fresh MainActivity
 * and switches it to the live tab before each test. list(tab) finds the LiveFragment among the
 * main fragments and returns the RecyclerView of its child page 0 or 1. openRow taps an all-lives
 * row by title and returns the Intent that tap started, so tests can check which screen and URL
 * each live leads to.
 */
package com.pelbelor.qiaokao.aphone.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.live.activity.LiveBDActivity;
import com.pelbelor.qiaokao.aphone.live.fragment.AllLiveFragment;
import com.pelbelor.qiaokao.aphone.live.fragment.LiveFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live tab: all lives and my lives, room-number search, teacher follow, and routing a live. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {
    /**
     * Rebuilt by setUp for every test, so no screen state carries from one test to the next.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        LiveScreens.signIn("13800000070");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idles let the main screen and then the live tab load before any list is read.
        AppHost.idle(800);
        AppHost.click(main, R.id.tab_live);
        AppHost.idle(300);
    }

    /** The list of one live tab: 0 all lives, 1 my lives. */
    private RecyclerView list(int tab) {
        // If several LiveFragment instances are present, the loop keeps the last one;
        // assertNotNull fails the test when there is none.
        LiveFragment live = null;
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveFragment) {
                live = (LiveFragment) f;
            }
        }
        assertNotNull(live);
        // Relies on the child fragment manager listing the pages in tab order. Both tabs are cast
        // to AllLiveFragment.
        AllLiveFragment page = (AllLiveFragment) live.getChildFragmentManager().getFragments().get(tab);
        return page.getView().findViewById(R.id.baseRecycleView);
    }

    private Intent openRow(String title) {
        // row retries layout up to 40 times with 100-tick idles, so the tap only happens once the
        // list has loaded the title.
        LiveScreens.tap(LiveScreens.row(list(0), title));
        return AppHost.nextScreen(main);
    }

    @Test
    public void eachLiveOpensTheScreenOfItsTypeAndStatus() {
        // One row shows its status, room number 1001, teacher and free mark; the paid mark is
        // checked on another live.
        View row = LiveScreens.row(list(0), "函数图像专题");
        assertNotNull(LiveScreens.find(row, "进行中"));
        assertNotNull(LiveScreens.find(row, "直播课程号:1001"));
        assertNotNull(LiveScreens.find(row, "王明老师"));
        assertNotNull(LiveScreens.find(row, "免费课程"));
        assertNotNull(LiveScreens.find(LiveScreens.row(list(0), "英语阅读课"), "付费课程"));

        // The four rows each lead somewhere different. 函数图像专题 opens LiveActivity with live_id
        // 9001, and 英语阅读课 opens LiveBDActivity. 几何证明 opens a web page carrying live 9003 and
        // teacher 502, and 古诗词鉴赏 opens a replay page for live 9004.
        Intent point = openRow("函数图像专题");
        assertEquals(LiveActivity.class.getName(), AppHost.screenOf(point));
        assertEquals(9001, ((LiveSkipEntity) point.getParcelableExtra("KEY_FIRST")).live_id);
        assertEquals(LiveBDActivity.class.getName(), AppHost.screenOf(openRow("英语阅读课")));
        Intent soon = openRow("几何证明");
        assertEquals(CommonWebViewActivity.class.getName(), AppHost.screenOf(soon));
        assertTrue(soon.getStringExtra("URL").contains("liveComingSoon.html?live_id=9003&teacher_uid=502"));
        assertTrue(openRow("古诗词鉴赏").getStringExtra("URL").contains("liveReplay.html?live_id=9004"));

        // A tap on the teacher name inside the row, rather than on the row, opens a web page
        // carrying the live, teacher and subject ids.
        LiveScreens.tap(LiveScreens.row(list(0), "函数图像专题").findViewById(R.id.tv_teacher_name));
        Intent teacher = AppHost.nextScreen(main);
        assertEquals(CommonWebViewActivity.class.getName(), AppHost.screenOf(teacher));
        assertTrue(teacher.getStringExtra("URL").contains("liveDetail.html?live_id=9001&teacher_uid=501&subject_id=1"));
    }

    @Test
    public void theMemberCentreOpensFromTheLiveTab() {
        AppHost.click(main, R.id.img_member_search);
        Intent centre = AppHost.nextScreen(main);
        assertEquals(ProgressWebViewActivity.class.getName(), AppHost.screenOf(centre));
        assertTrue(centre.getStringExtra("URL").contains("views/pages/memberCenter.html"));
    }

    @Test
    public void aRoomNumberFindsOnlyThatLive() {
        // The row is awaited first so the room-number filter runs on a loaded list. et_search lies
        // outside the list, which is why it is found from the root view.
        RecyclerView list = list(0);
        LiveScreens.row(list, "函数图像专题");
        ((android.widget.TextView) list.getRootView().findViewById(R.id.et_search)).setText("1004");
        // After the wait, 古诗词鉴赏 must be the row that room number 1004 finds, and 函数图像专题 must be
        // gone.
        AppHost.idle(1000);
        LiveScreens.row(list, "古诗词鉴赏");
        assertNull(LiveScreens.find(list, "函数图像专题"));
    }

    @Test
    public void followingATeacherAddsTheirLivesToMyLives() {
        View row = LiveScreens.row(list(0), "函数图像专题");
        // Following from one row must toast 关注成功 and also mark another row, 古诗词鉴赏, as 已关注. So the
        // mark follows the teacher rather than the single live.
        LiveScreens.tap(row.findViewById(R.id.tv_live_follow));
        AppHost.idle(500);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // Re-lays out the list so its rows rebind and show the new follow text before it is read.
        LiveScreens.layOut(list(0));
        assertEquals("已关注", LiveScreens.find(LiveScreens.row(list(0), "古诗词鉴赏"), "关注").getText().toString());
        // My lives now lists 方程应用题, while 英语阅读课 stays out.
        LiveScreens.row(list(1), "方程应用题");
        assertNull("the other teacher's lives stay out", LiveScreens.find(list(1), "英语阅读课"));

        // A second tap on the same button unfollows: the toast reads 取消关注 and my lives drops
        // 方程应用题.
        LiveScreens.tap(LiveScreens.row(list(0), "函数图像专题").findViewById(R.id.tv_live_follow));
        AppHost.idle(500);
        assertEquals("取消关注", ShadowToast.getTextOfLatestToast());
        LiveScreens.layOut(list(1));
        assertNull(LiveScreens.find(list(1), "方程应用题"));
    }
}
