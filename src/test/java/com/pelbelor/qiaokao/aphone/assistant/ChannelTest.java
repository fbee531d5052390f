/*
 * Checks a book's channel screen. It opens from a video's disc and shows the book's header,
 * subscriber count and questions. It toggles the subscription through the API, builds a share
 * link, shows the price and pay page of an unbought paid book, and recovers from a failed first
 * load by retry. openVideos and shownVideo are package-visible so other tests can reach a
 * question's video page the same way. openChannel builds ChannelActivity straight from an intent,
 * then waits and lays out before any text is read.
 */
package com.pelbelor.qiaokao.aphone.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;
import com.pelbelor.qiaokao.aphone.assistant.viewmodel.ChannelViewModel;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apistub.ApiState;

/** A book's channel page, reached from a video's disc: header, subscribing, sharing, buying. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    @Before
    public void signIn() {
        Pupil.signIn();
    }

    /** The video page of a question, as its bubble opens it. */
    static FragmentActivity openVideos(String quesGuid) {
        // Under Robolectric, start records the intent rather than launching it. The intent is
        // taken back from the application shadow and started through AppHost.start.
        VideoPlayActivity.start(RuntimeEnvironment.getApplication(), quesGuid);
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FragmentActivity videos = (FragmentActivity) AppHost.start(intent).get();
        AppHost.idle(1500);
        return videos;
    }

    static View shownVideo(FragmentActivity videos) {
        android.support.v4.view.ViewPager pager = null;
        for (Fragment f : videos.getSupportFragmentManager().getFragments()) {
            // The page on screen is the VideoPlayFragment whose user-visible hint is true. Pages
            // kept off screen by the pager have it false.
            if (f instanceof VideoPlayFragment && f.getUserVisibleHint()) {
                Pupil.layOut(f.getView());
                return f.getView();
            }
        }
        throw new AssertionError("no video shown");
    }

    private static ChannelActivity openChannel(Intent intent) {
        ChannelActivity channel = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
        AppHost.idle(1000);
        Pupil.layOut(channel.getWindow().getDecorView());
        return channel;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDiscOpensTheBooksChannelWhereItIsSubscribedAndUnsubscribed() {
        FragmentActivity videos = openVideos("q-9001-1");
        shownVideo(videos).findViewById(R.id.video_music_layout).performClick();
        Intent opened = AppHost.nextStarted(videos);
        assertEquals(ChannelActivity.class.getName(), AppHost.screenOf(opened));

        ChannelActivity channel = openChannel(opened);
        assertEquals("七年级数学上册", text(channel, R.id.channel_tv_resource_data));
        // Subscribing turns the label to 已订阅 and the count from 12 to 13. A fresh ChannelActivity
        // built from the same intent still shows 已订阅, so the state is held on the API side;
        // unsubscribing there brings both back to the start.
        assertEquals("12位同学已经订阅学习", text(channel, R.id.channel_tv_resource_subscribe));
        assertEquals("订阅", text(channel, R.id.channel_btn_subscribe));
        assertNotNull(Pupil.find(channel.findViewById(R.id.rc_content), "1.2 有理数"));
        AppHost.click(channel, R.id.img_book_ebook);
        assertTrue("the book's e-book", AppHost.nextStarted(channel).getStringExtra("URL").contains("ebook.html?book_id=5001&"));
        AppHost.click(channel, R.id.img_book_answer);
        assertEquals("the stand-in's answer page", AppHost.api().root() + "/app/views/answers/bookAnswer.html?book_id=5001",
                AppHost.nextStarted(channel).getStringExtra("URL"));

        AppHost.click(channel, R.id.channel_btn_subscribe);
        AppHost.idle(500);
        assertEquals("已订阅", text(channel, R.id.channel_btn_subscribe));
        assertEquals("13位同学已经订阅学习", text(channel, R.id.channel_tv_resource_subscribe));

        ChannelActivity again = openChannel(opened);
        assertEquals("the server keeps the subscription", "已订阅", text(again, R.id.channel_btn_subscribe));
        AppHost.click(again, R.id.channel_btn_subscribe);
        AppHost.idle(500);
        assertEquals("订阅", text(again, R.id.channel_btn_subscribe));
        assertEquals("12位同学已经订阅学习", text(again, R.id.channel_tv_resource_subscribe));
    }

    @Test
    public void sharingAddsTheBookToTheSharedLink() {
        ChannelActivity channel = openChannel(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("KEY_FIRST", new ReqChannel(9001, 1)));
        AppHost.click(channel, R.id.channel_btn_share);
        AppHost.idle(500);
        // The share link is read from ChannelViewModel's shareList, taken through
        // ViewModelProviders for this activity. Its first entry carries resId 9001 and type 1, the
        // values passed in ReqChannel.
        String url = ViewModelProviders.of(channel).get(ChannelViewModel.class).shareList.getValue().get(0).share_url;
        assertEquals("https://share.example/resource?from=app&share=1&type=1&resId=9001", url);
    }

    @Test
    public void anUnboughtPaidBookShowsItsPriceAndOpensThePayPage() {
        ChannelActivity channel = openChannel(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                .putExtra("KEY_FIRST", new ReqChannel(9002, 2)));
        assertEquals("试卷真题", text(channel, R.id.plat_tv_title));
        // The price is shown with two decimals and its unit. The bought-state image is GONE for an
        // unbought book, and the buy button opens payBook.html for learning_res_id 9002.
        assertEquals("19.90 元", text(channel, R.id.channel_tv_resource_money));
        assertEquals(View.GONE, channel.findViewById(R.id.channel_img_buy_state).getVisibility());
        AppHost.click(channel, R.id.channel_img_btn_buy);
        Intent pay = AppHost.nextStarted(channel);
        assertEquals(ProgressWebViewActivity.class.getName(), AppHost.screenOf(pay));
        assertTrue(pay.getStringExtra("URL").endsWith("payBook.html?learning_res_id=9002"));
    }

    @Test
    public void retryingAFailedLoadShowsTheChannelAndEndsTheSpinner() {
        ApiState state = AppHost.api().state();
        String op = "learningres.learningresinfo.getlearningreshomebyresid";
        ApiState.Op served = state.op(op);
        // The home op is swapped for one that throws, so the first load fails. The finally block
        // restores the saved handler even if building the activity throws, so the retry below
        // reaches the working op and later tests are unaffected.
        state.register(op, (p, t) -> {
            throw new IllegalStateException("server down");
        });
        ChannelActivity channel;
        try {
            channel = openChannel(new Intent(RuntimeEnvironment.getApplication(), ChannelActivity.class)
                    .putExtra("KEY_FIRST", new ReqChannel(9001, 1)));
        } finally {
            state.register(op, served);
        }
        View loading = channel.findViewById(R.id.plat_loading_view);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Tapping the failure text on the loading view retries the load. Once the retry succeeds,
        // the loading view is GONE and the header is filled.
        Pupil.tap(loading, "加载失败，点击重试");
        AppHost.idle(800);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("七年级数学上册", text(channel, R.id.channel_tv_resource_data));
    }
}
