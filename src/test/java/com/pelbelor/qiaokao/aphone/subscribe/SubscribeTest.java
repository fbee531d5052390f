/*
 * Robolectric tests for the score tab and the subscription screens, run against the API stub,
 * whose per-user state lets each test check what the server recorded as well as what the screen
 * shows. Each test signs in by phone number, opens a screen (a fragment in a plain host screen, or
 * an activity built directly), taps views and then checks toasts, the texts shown, the intents
 * started and the stub's state. The text helpers lay a view out at a fixed size and read its
 * visible non-empty TextViews depth-first, so list rows exist and come in screen order.
 */
package com.pelbelor.qiaokao.aphone.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.score.fragment.ScoreFragmentNative;
import com.pelbelor.qiaokao.aphone.subscribe.activity.MySubscribeActivity;
import com.pelbelor.qiaokao.aphone.subscribe.activity.OrganizationActivity;
import com.pelbelor.qiaokao.aphone.subscribe.activity.SearchActivity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.fragment.SubscribeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;

/**
 * The score tab and the subscription screens, started directly: nothing in the app adds their
 * tabs (MainActivity keeps its four default menus).
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    /**
     * The stub server from AppHost; tests read its per-user state and, in one case, edit its seed.
     */
    private ApiServer api;

    @Before
    public void setUp() throws Exception {
        // Signing out first keeps a sign-in from an earlier test out of this one; each test then
        // signs in the user it needs.
        api = AppHost.api();
        App.loginOut();
        AppHost.allowClicks();
    }

    /**
     * A user or a "subscribe" object the stub lacks ends in a NullPointerException here, not an
     * empty array.
     */
    private JsonArray stateOf(String phone, String list) {
        return api.state().user(phone).getAsJsonObject("subscribe").getAsJsonArray(list);
    }

    /** A tab screen's fragment in a plain host screen, as its tab would show it. */
    private static FragmentActivity host(Fragment page) {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before the idle that lets
        // its first requests answer.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        AppHost.idle(1000);
        return screen;
    }

    private static void tap(View view) {
        view.performClick();
        // The 600 ms idle lets the request a tap sends come back and the views rebind before the
        // caller asserts.
        AppHost.idle(600);
    }

    private static void layOut(View view) {
        // A RecyclerView only makes its row children during layout, and rows past the height are
        // not made; 6000 px is tall enough for the short stub lists, so every row can be found.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so texts in GONE or INVISIBLE parts
        // are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts come in depth-first child order, which the order checks on the feed and the exact
        // search-list comparison depend on; an empty TextView adds nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static List<String> texts(View view) {
        layOut(view);
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        layOut(list);
        // The first child whose texts include the string wins; the failure message lists every
        // text of the list to show what was there instead.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.baseRecycleView);
    }

    @Test
    public void theScoreTabShowsEachSubjectsSectionsAndACoverOpensItsChannel() throws Exception {
        AppHost.signIn("13800000051");
        FragmentActivity screen = host(ScoreFragmentNative.onLoadMoreRequested());
        List<String> texts = texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("数学", "英语", "语文", "同步教辅", "七年级上册", "期中冲刺")));
        RecyclerView sections = screen.findViewById(R.id.recycleView);
        // The "同步教辅" section holds two covers; the second cover's first child is the one tapped.
        ViewGroup covers = row(sections, "同步教辅").findViewById(R.id.score_view_container);
        assertEquals(2, covers.getChildCount());
        tap(((ViewGroup) covers.getChildAt(1)).getChildAt(0));
        Intent opened = AppHost.nextStarted(screen);
        assertEquals(ChannelActivity.class.getName(), AppHost.screenOf(opened));
        // The channel request is passed as a parcelable under KEY_FIRST, and its learning_res_id
        // picks the resource the channel shows.
        assertEquals(8104, ((ReqChannel) opened.getParcelableExtra("KEY_FIRST")).learning_res_id);
        Activity channel = AppHost.start(opened).get();
        AppHost.idle(1000);
        assertEquals("七年级数学练习册", ((TextView) channel.findViewById(R.id.channel_tv_resource_data)).getText().toString());
        // The loading view being GONE shows the channel's data request finished.
        assertEquals(View.GONE, channel.findViewById(R.id.plat_loading_view).getVisibility());
    }

    @Test
    public void theFeedShowsTheSubscribedAccountsDynamicsToLikeOpenAndUnsubscribe() throws Exception {
        AppHost.signIn("13800000051");
        FragmentActivity screen = host(SubscribeFragment.newInstance());
        RecyclerView feed = list(screen);
        List<String> texts = texts(feed);
        // The first account's dynamic comes before the second's in the feed.
        assertTrue(texts.toString(), texts.indexOf("有理数的加减混合运算") < texts.indexOf("听力技巧：抓关键词"));
        assertTrue(texts.contains("一元一次方程的解法"));
        assertFalse("an account not subscribed to stays out", texts.contains("竞赛题：数字谜"));

        tap(row(feed, "听力技巧：抓关键词").findViewById(R.id.video_img_like));
        assertTrue(texts(row(feed, "听力技巧：抓关键词")).contains("1 人赞过"));
        // The like is also checked in the stub: dynamic 5002 is now in this user's likes.
        assertTrue(stateOf("13800000051", "likes").contains(new JsonPrimitive(5002)));

        tap(row(feed, "一元一次方程的解法").findViewById(R.id.subscribe_item_tv_name));
        Intent opened = AppHost.nextStarted(screen);
        assertEquals(OrganizationActivity.class.getName(), AppHost.screenOf(opened));
        assertEquals(401, ((ReqOrgInfo) opened.getParcelableExtra("KEY_FIRST")).id);

        tap(row(feed, "听力技巧：抓关键词").findViewById(R.id.subscribe_item_view_more));
        // The page added by host is the only fragment of the host screen; the more dialog lives in
        // its child fragment manager.
        Fragment page = screen.getSupportFragmentManager().getFragments().get(0);
        DialogFragment more = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("SubscribeDialog");
        TextView unsubscribe = more.getDialog().findViewById(R.id.subscribe_dialog_desc);
        assertEquals("取消订阅 英语听力天天练", unsubscribe.getText().toString());
        tap(unsubscribe);
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(feed).contains("听力技巧：抓关键词"));
        // Unsubscribing removes the dynamics of account 402 from the feed and removes 402 from the
        // stub's subscriptions.
        assertFalse(stateOf("13800000051", "subscriptions").contains(new JsonPrimitive(402)));

        tap(screen.findViewById(R.id.subscribe_header_tv_mine));
        assertEquals(MySubscribeActivity.class.getName(), AppHost.screenOf(AppHost.nextStarted(screen)));
        tap(screen.findViewById(R.id.subscribe_header_tv_search));
        assertEquals(SearchActivity.class.getName(), AppHost.screenOf(AppHost.nextStarted(screen)));
    }

    @Test
    public void mySubscriptionsToggleAndTheSearchFindsAccountsToSubscribe() throws Exception {
        AppHost.signIn("13800000052");
        MySubscribeActivity mine = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        AppHost.idle(1000);
        View row = row(list(mine), "数学名师课堂");
        tap(row.findViewById(R.id.subscribe_search_org_tv_state));
        assertEquals("取消订阅成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(list(mine), "数学名师课堂")).contains("订阅"));
        // After the toggle the list is empty, so this user's seed has no other subscription.
        assertTrue(stateOf("13800000052", "subscriptions").size() == 0);

        tap(mine.findViewById(R.id.view_subscribe_search));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, AppHost.nextStarted(mine)).setup().get();
        EditText words = search.findViewById(R.id.et_word);
        // Searching with no words only toasts; the adapter stays empty.
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(500);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(search).getAdapter().getItemCount());

        words.setText("数学");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(1000);
        // Each row gives its name and then its state label, so two results give four texts.
        assertEquals(Arrays.asList("数学名师课堂", "订阅", "数学竞赛题库", "订阅"), texts(list(search)));
        tap(row(list(search), "数学竞赛题库").findViewById(R.id.subscribe_search_org_tv_state));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(row(list(search), "数学竞赛题库")).contains("取消订阅"));
        assertTrue(stateOf("13800000052", "subscriptions").contains(new JsonPrimitive(403)));

        // A tap on the row itself, not its state label, opens the account page.
        tap(row(list(search), "数学名师课堂"));
        Intent opened = AppHost.nextStarted(search);
        assertEquals(OrganizationActivity.class.getName(), AppHost.screenOf(opened));
        assertEquals(401, ((ReqOrgInfo) opened.getParcelableExtra("KEY_FIRST")).id);
    }

    @Test
    public void aToggleTheServerRefusesLeavesTheRowAsItWas() throws Exception {
        AppHost.signIn("13800000052");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText words = search.findViewById(R.id.et_word);
        words.setText("语文");
        words.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle(1000);
        // The account closes after the list was shown.
        JsonArray accounts = api.state().seed().getAsJsonObject("subscribe").getAsJsonArray("accounts");
        for (JsonElement e : accounts) {
            if (e.getAsJsonObject().get("id").getAsInt() == 404) {
                // The break leaves the loop at once; going on iterating over the JsonArray after
                // removing from it would throw a ConcurrentModificationException.
                accounts.remove(e);
                break;
            }
        }
        tap(row(list(search), "语文阅读角").findViewById(R.id.subscribe_search_org_tv_state));
        assertEquals("订阅号不存在", ShadowToast.getTextOfLatestToast());
        // The refused subscribe leaves the row still offering "订阅".
        assertEquals(Arrays.asList("语文阅读角", "订阅"), texts(list(search)));
    }

    @Test
    public void anAccountsPageShowsItsHeaderSubscribesAndHasItsThreeTabs() throws Exception {
        AppHost.signIn("13800000053");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrganizationActivity.class)
                .putExtra("KEY_FIRST", new ReqOrgInfo(401));
        OrganizationActivity org = Robolectric.buildActivity(OrganizationActivity.class, intent).setup().get();
        AppHost.idle(1500);
        List<String> texts = AppHost.visibleTexts(org);
        // The tab titles carry counts from the stub: two dynamics, three albums, two single items.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("数学名师课堂", "初中数学同步讲解", "+ 订阅",
                "动态 2", "专辑 3", "单品 2", "有理数的加减混合运算", "320", "185")));
        tap(org.findViewById(R.id.subscribe_org_tv_state));
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals("取消订阅", ((TextView) org.findViewById(R.id.subscribe_org_tv_state)).getText().toString());
        assertTrue(stateOf("13800000053", "subscriptions").contains(new JsonPrimitive(401)));

        ((android.support.v4.view.ViewPager) org.findViewById(R.id.viewPager)).setCurrentItem(1);
        AppHost.idle(1000);
        assertTrue(AppHost.visibleTexts(org).contains("七年级数学上册教辅"));
        tap(org.findViewById(R.id.org_album_tv_paper));
        assertTrue(AppHost.visibleTexts(org).contains("期中模拟试卷"));
        tap(org.findViewById(R.id.org_album_tv_special));
        // Switching to the special filter replaces the paper list.
        assertFalse(AppHost.visibleTexts(org).contains("期中模拟试卷"));
        // The course tab is left before its albums arrive: they don't fill the assistant tab.
        synchronized (api.state()) {
            org.findViewById(R.id.org_album_tv_course).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            org.findViewById(R.id.org_album_tv_assistant).performClick();
        }
        AppHost.idle(1000);
        assertTrue(AppHost.visibleTexts(org).contains("七年级数学上册教辅"));
        assertFalse(AppHost.visibleTexts(org).contains("方程专题课"));
        tap(org.findViewById(R.id.org_album_tv_course));
        assertTrue(AppHost.visibleTexts(org).contains("方程专题课"));

        RecyclerView dynamics = null;
        // If no DynamicFragment is attached, dynamics stays null and row fails with a
        // NullPointerException.
        for (Fragment f : org.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.pelbelor.qiaokao.aphone.subscribe.fragment.DynamicFragment) {
                dynamics = f.getView().findViewById(R.id.baseRecycleView);
            }
        }
        tap(row(dynamics, "一元一次方程的解法").findViewById(R.id.video_img_like));
        assertTrue(stateOf("13800000053", "likes").contains(new JsonPrimitive(5001)));
        // The like also raises the count the row shows.
        assertTrue(texts(row(dynamics, "一元一次方程的解法")).contains("13 人赞过"));
    }
}
