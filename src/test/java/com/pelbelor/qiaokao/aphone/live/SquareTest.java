/*
 * Tests of SquareActivity, run after signing in 13800000071. openSquareFromTheBanner reaches the
 * square by tapping the innermost first view of the live tab's banner and opening the Intent that
 * tap started. grid() then finds the SquareLiveFragment for a subject nested under SquareFragment
 * (tab 0) or FollowFragment (tab 1), waiting until enough subject pages exist. page() picks the
 * index-th fragment of a type. tapTab switches tabs by their visible title. The last test opens
 * LiveOverActivity directly for live 9004.
 */
package com.pelbelor.qiaokao.aphone.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.activity.LiveOverActivity;
import com.pelbelor.qiaokao.aphone.home.activity.SquareActivity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.home.fragment.FollowFragment;
import com.pelbelor.qiaokao.aphone.home.fragment.SquareFragment;
import com.pelbelor.qiaokao.aphone.home.fragment.SquareLiveFragment;
import com.pelbelor.qiaokao.aphone.live.fragment.AllLiveFragment;
import com.pelbelor.qiaokao.aphone.live.fragment.LiveFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The live square from the live tab's banner, its followed lives, and the end-of-live screen. */
@RunWith(RobolectricTestRunner.class)
public class SquareTest {
    @Before
    public void setUp() {
        LiveScreens.signIn("13800000071");
    }

    private static <T extends Fragment> T page(java.util.List<Fragment> fragments, Class<T> type, int index) {
        int seen = 0;
        for (Fragment f : fragments) {
            // seen++ compares before it increments, so index 0 matches the first instance of the
            // type and index 2 the third. Fragments of other types are never counted.
            if (type.isInstance(f) && seen++ == index) {
                return type.cast(f);
            }
        }
        // Reached when fewer than index + 1 fragments of the type exist.
        throw new AssertionError("no page " + type.getSimpleName() + " #" + index);
    }

    /** The grid of one subject (0 数学, 1 英语, 2 语文) on the square (tab 0) or followed (tab 1) page. */
    private static RecyclerView grid(SquareActivity square, int tab, int subject) {
        Fragment host = tab == 0 ? page(square.getSupportFragmentManager().getFragments(), SquareFragment.class, 0)
                : page(square.getSupportFragmentManager().getFragments(), FollowFragment.class, 0);
        // Waits up to 30 rounds of 100 until the host has more child fragments than the subject
        // index. page() then fails with an AssertionError if the page is still missing.
        for (int i = 0; i < 30 && host.getChildFragmentManager().getFragments().size() <= subject; i++) {
            AppHost.idle(100);
        }
        SquareLiveFragment live = page(host.getChildFragmentManager().getFragments(), SquareLiveFragment.class, subject);
        return live.getView().findViewById(R.id.baseRecycleView);
    }

    /** Taps a tab of a tab bar: the screen's (广场, 关注) or a page's (its subjects). */
    private static void tapTab(View tabs, String title) {
        // Lays out the whole window first, so the tab found by its title has bounds when it is
        // tapped.
        LiveScreens.layOut(tabs.getRootView());
        LiveScreens.tap(LiveScreens.find(tabs, title));
        AppHost.idle(500);
    }

    private static SquareActivity openSquareFromTheBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(800);
        AppHost.click(main, R.id.tab_live);
        AppHost.idle(1000);
        LiveFragment live = page(main.getSupportFragmentManager().getFragments(), LiveFragment.class, 0);
        View banner = page(live.getChildFragmentManager().getFragments(), AllLiveFragment.class, 0)
                .getView().findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        LiveScreens.layOut(banner);
        View image = banner;
        // Descends through first children until it reaches a view that is not a ViewGroup: the
        // banner's first image.
        while (image instanceof android.view.ViewGroup) {
            image = ((android.view.ViewGroup) image).getChildAt(0);
        }
        LiveScreens.tap(image);
        Intent next = AppHost.nextScreen(main);
        assertEquals(SquareActivity.class.getName(), AppHost.screenOf(next));
        SquareActivity square = (SquareActivity) AppHost.start(next).get();
        AppHost.idle(1000);
        return square;
    }

    @Test
    public void theBannerOpensTheSquareWhoseLivesOpenByStatus() {
        SquareActivity square = openSquareFromTheBanner();
        RecyclerView maths = grid(square, 0, 0);
        // A live marked 直播中 opens LiveActivity with live_id 9001.
        View on = LiveScreens.row(maths, "函数图像专题");
        assertNotNull(LiveScreens.find(on, "直播中"));
        LiveScreens.tap(on);
        Intent room = AppHost.nextScreen(square);
        assertEquals(LiveActivity.class.getName(), AppHost.screenOf(room));
        assertEquals(9001, ((LiveSkipEntity) room.getParcelableExtra("KEY_FIRST")).live_id);

        // Five minutes before its start a live opens; two days before, it does not.
        LiveScreens.tap(LiveScreens.row(maths, "几何证明"));
        assertEquals(LiveActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(square)));
        // A live too far from its start shows the toast and starts nothing; nextStarted returns
        // null.
        LiveScreens.tap(LiveScreens.row(maths, "方程应用题"));
        assertEquals("直播暂未开始", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(square));

        // Switches the square page's own subject tabs to 语文, whose grid is subject page 2.
        tapTab(page(square.getSupportFragmentManager().getFragments(), SquareFragment.class, 0)
                .getView().findViewById(R.id.tabLayout), "语文");
        View over = LiveScreens.row(grid(square, 0, 2), "古诗词鉴赏");
        // A live marked 已结束 opens LiveOverActivity rather than the room.
        assertNotNull(LiveScreens.find(over, "已结束"));
        LiveScreens.tap(over);
        assertEquals(LiveOverActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(square)));
    }

    @Test
    public void aFollowedLiveShowsOnTheFollowedTab() {
        SquareActivity square = openSquareFromTheBanner();
        View row = LiveScreens.row(grid(square, 0, 0), "函数图像专题");
        // The follow tap toasts 已经关注直播. The row is looked up again before its text is read, so the
        // check sees the rebound row.
        LiveScreens.tap(row.findViewById(R.id.ll_live_follow_click));
        AppHost.idle(500);
        assertEquals("已经关注直播", ShadowToast.getTextOfLatestToast());
        assertEquals("已关注", ((TextView) LiveScreens.row(grid(square, 0, 0), "函数图像专题")
                .findViewById(R.id.tv_live_follow)).getText().toString());

        // Uses the screen's top tab bar, not a page's subject bar, to reach the 关注 tab.
        tapTab(square.findViewById(R.id.tabLayout), "关注");
        RecyclerView followed = grid(square, 1, 0);
        LiveScreens.row(followed, "函数图像专题");
        // The followed grid lists the followed live but not the unfollowed 几何证明.
        assertNull(LiveScreens.find(followed, "几何证明"));

        // An unfollow from the 关注 tab must also reset the square grid's row to 关注.
        LiveScreens.tap(LiveScreens.row(followed, "函数图像专题").findViewById(R.id.ll_live_follow_click));
        AppHost.idle(500);
        assertEquals("取消关注直播", ShadowToast.getTextOfLatestToast());
        assertEquals("关注", ((TextView) LiveScreens.row(grid(square, 0, 0), "函数图像专题")
                .findViewById(R.id.tv_live_follow)).getText().toString());
    }

    @Test
    public void anEndedLiveShowsItsTeacherLengthAndRecommendations() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LiveOverActivity.class)
                .putExtra("KEY_FIRST", new LiveSkipEntity(9004, "古诗词鉴赏"));
        FragmentActivity over = (FragmentActivity) AppHost.start(intent).get();
        AppHost.idle(1500);
        assertEquals("王明", ((TextView) over.findViewById(R.id.tv_teacher_name)).getText().toString());
        // The ended live's length shows as hours, minutes and seconds: 1:15:00.
        assertEquals("直播时长 1:15:00", ((TextView) over.findViewById(R.id.tv_live_time)).getText().toString());
        RecyclerView recommended = over.findViewById(R.id.rv_content);
        // Waits for the recommendations to load before checking that the ended live itself is left
        // out.
        LiveScreens.row(recommended, "函数图像专题");
        assertNull("ended lives are not recommended", LiveScreens.find(recommended, "古诗词鉴赏"));

        // Two taps on the same button toggle the follow, and each gives its own toast.
        AppHost.click(over, R.id.img_teacher_follow);
        AppHost.idle(500);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        AppHost.click(over, R.id.img_teacher_follow);
        AppHost.idle(500);
        assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
        AppHost.click(over, R.id.img_close);
        assertEquals(true, over.isFinishing());
    }
}
