/*
 * Robolectric tests that drive the app's web pages from a signed-in Me tab. Each test opens a page
 * through AppHost, then calls the page's bridge methods through PayScreens.js. It lets queued work
 * run with an idle call, then checks one of three things: the URL the page loaded last, the Intent
 * the page started next, or what the title bar, dialogs and toasts show. Tests that change the
 * user's record in the API state undo the change in a finally block, so later reads of that record
 * see it as it was.
 */
package com.pelbelor.qiaokao.aphone.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.gallelio.GalleLio;
import com.gallelio.ui.activity.GalleLioActivity;
import com.pelbelor.qiaokao.aphone.App;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.ChannelActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.JsBridge;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewBridge;
import com.pelbelor.qiaokao.aphone.learn.activity.english.UnitWordsActivity;
import com.pelbelor.qiaokao.aphone.me.activity.SettingActivity;
import com.pelbelor.tsdvideo.activity.ImageShowActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.function.Function;

import apistub.PayOps;

/**
 * The class-level config installs PayScreens.PageWebView as a WebView shadow for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PayScreens.PageWebView.class)
public class WebPagesTest {
    /**
     * The main screen showing the Me tab, built again in setUp before every test; each test opens
     * its pages from it.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Sign-in comes before the tab is opened, so the tab belongs to PayScreens.PHONE's user,
        // whose record some tests read and change.
        AppHost.signIn(PayScreens.PHONE);
        main = AppHost.openMeTab();
    }

    @After
    public void tearDown() {
        // Clearing the WEIXIN test profile undoes the one the share test sets, so later shares run
        // without it; GalleLio.clear resets the reader after the EPUB tests.
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, null);
        GalleLio.clear();
    }

    @Test
    public void theMeTabsPagesOpenWithTheirBridges() {
        Activity member = AppHost.openFromMeTab(main, R.id.view_vip);
        PayScreens.assertScreen(ProgressWebViewActivity.class, member);
        // The nested bridge class is matched by the end of its binary name, where '$' separates
        // the outer class from the nested one.
        assertTrue(PayScreens.bridge(member).getClass().getName().endsWith("ProgressWebView$JsBridge"));

        Activity order = AppHost.openFromMeTab(main, R.id.me_view_order);
        PayScreens.assertScreen(CommonWebViewActivity.class, order);
        assertTrue(PayScreens.bridge(order) instanceof JsBridge);
    }

    @Test
    public void aPageLinkOpensThePracticePageWithItsBridge() throws Exception {
        Activity member = AppHost.openFromMeTab(main, R.id.view_vip);
        // This JSON request is the one the assertions below expect to lead to ComPracticeActivity;
        // the 0 goes through as the call's first argument.
        PayScreens.js(member, "openActivity", 0,
                "{\"op_type\":14,\"webviewType\":1,\"redirect_url\":\"https://web.example/practice.html\"}");
        // PayScreens.open returns the activity that the member page started, so its type and
        // bridge can be checked.
        Activity practice = PayScreens.open(member);
        PayScreens.assertScreen(ComPracticeActivity.class, practice);
        assertTrue(PayScreens.bridge(practice) instanceof WebViewBridge);
    }

    @Test
    public void aPageSharesThroughTheBoardAndHearsOnlyOfADoneShare() throws Exception {
        Activity member = AppHost.openFromMeTab(main, R.id.view_vip);
        PayScreens.js(member, "toShareByType", 1);
        PayScreens.idle();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board lists its targets in this order, so index 2 below is the third entry.
        assertEquals(Arrays.asList("QQ", "QQ空间", "微信", "朋友圈", "钉钉"),
                Arrays.asList(Shadows.shadowOf(board).getItems()));
        // The first tap happens while no WEIXIN test profile is set, so the share cannot complete.
        Shadows.shadowOf(board).clickOnItem(2);
        PayScreens.idle();
        // Without a completed share, the page must never be sent javascript:shareSuccess().
        assertNotEquals("no WeChat app: no share", "javascript:shareSuccess()", PayScreens.lastLoaded(member));

        // A profile holding a uid lets the same tap complete the share, and only then is
        // shareSuccess() loaded into the page.
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-151"));
        PayScreens.js(member, "toShareByType", 1);
        PayScreens.idle();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        PayScreens.idle();
        assertEquals("javascript:shareSuccess()", PayScreens.lastLoaded(member));
    }

    @Test
    @Config(shadows = PayScreens.CardCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedCardReachesTheCardActivationPage() throws Exception {
        // One solid-coloured picture is stored under a card number; scanning that same picture
        // must show that card's number and secret.
        byte[] card = PayScreens.cardPicture(Color.rgb(0xC8, 0x30, 0x28));
        PayOps.of(AppHost.api().state()).putCardPicture("QK2026081500017", card);
        Activity page = AppHost.openFromMeTab(main, R.id.me_view_card);
        Activity scanner = PayScreens.scanCard(page, card);
        assertEquals("卡号：QK2026081500017", ((TextView) AppHost.dialogView(scanner, R.id.tv_card_no)).getText().toString());
        assertEquals("密码：731528460951", ((TextView) AppHost.dialogView(scanner, R.id.tv_card_secret)).getText().toString());
        // The left button only closes the dialog: tv_right is gone afterwards, and the scanner
        // stays open for another shot.
        AppHost.dialogView(scanner, R.id.tv_left).performClick();
        PayScreens.idle();
        assertTrue("closed, the camera stays", AppHost.dialogView(scanner, R.id.tv_right) == null && !scanner.isFinishing());

        // A second shot followed by the right button sends the number and secret to the page as
        // two quoted arguments of finishedOCR, and it finishes the scanner.
        PayScreens.shoot(scanner, card);
        AppHost.dialogView(scanner, R.id.tv_right).performClick();
        PayScreens.idle();
        assertEquals("javascript:finishedOCR(\"QK2026081500017\",\"731528460951\")", PayScreens.lastLoaded(page));
        assertTrue(scanner.isFinishing());
    }

    @Test
    @Config(shadows = PayScreens.CardCamera.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureOfNoKnownCardIsNotRead() throws Exception {
        // The stored picture is red-toned, while the scanned one below is green-toned, so no
        // stored card matches. The scanner must show the failure toast and no result dialog.
        PayOps.of(AppHost.api().state()).putCardPicture("QK2026081500017", PayScreens.cardPicture(Color.rgb(0xC8, 0x30, 0x28)));
        Activity page = AppHost.openFromMeTab(main, R.id.me_view_card);
        Activity scanner = PayScreens.scanCard(page, PayScreens.cardPicture(Color.rgb(0x20, 0x90, 0x40)));
        assertEquals("识别失败", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.dialogView(scanner, R.id.tv_card_no) == null);
    }

    /** The practice page a member page's link opens (ComPracticeActivity with WebViewBridge). */
    private static Activity practicePage(Activity member) throws Exception {
        PayScreens.js(member, "openActivity", 0,
                "{\"op_type\":14,\"webviewType\":1,\"redirect_url\":\"https://web.example/practice.html\"}");
        return PayScreens.open(member);
    }

    /**
     * Reads the text of the view with this id; a view that is not a TextView throws
     * ClassCastException.
     */
    private static String text(Activity host, int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** A page's call and the screen it starts, with the value of that screen's key extra. */
    private static void opens(Activity host, String method, Object[] args, Class<?> screen,
                              Function<Intent, Object> key, Object expected) throws Exception {
        // The args array is passed as the bridge call's arguments. Each assertion message is the
        // method name, so a failure says which call broke.
        PayScreens.js(host, method, args);
        Intent next = AppHost.nextScreen(host);
        assertEquals(method, screen.getName(), AppHost.screenOf(next));
        assertEquals(method, expected, key.apply(next));
    }

    @Test
    public void thePagesOpenNativeScreensAndApps() throws Exception {
        Activity member = AppHost.openFromMeTab(main, R.id.view_vip);
        Activity order = AppHost.openFromMeTab(main, R.id.me_view_order);
        Activity practice = practicePage(member);
        // The four app-level calls behave the same on all three page types, whatever their bridge
        // class.
        for (Activity page : new Activity[]{member, order, practice}) {
            PayScreens.js(page, "openSystemBrowser", "https://web.example/help.html");
            assertEquals("https://web.example/help.html", AppHost.nextScreen(page).getDataString());
            PayScreens.js(page, "openQQChart", "800001");
            // The QQ chat URI embeds the number given as uin, for example 800001 in the URI below.
            assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800001&version=1", AppHost.nextScreen(page).getDataString());
            PayScreens.js(page, "openToAppStore");
            // The store link is built from the package of the page's own app.
            assertEquals("market://details?id=" + page.getPackageName(), AppHost.nextScreen(page).getDataString());
            PayScreens.js(page, "openNativeCustomerServices");
            assertEquals("Customer service is not available", ShadowToast.getTextOfLatestToast());
        }
        // The video extractor joins the parcelled task_video_id and the KEY_SECOND int with "@". A
        // missing KEY_SECOND shows as -1.
        Function<Intent, Object> url = i -> i.getStringExtra("URL");
        Function<Intent, Object> video = i -> ((ReqVideoPlay) i.getParcelableExtra("KEY_FIRST")).task_video_id
                + "@" + i.getIntExtra("KEY_SECOND", -1);
        String a = "https://web.example/a.html";
        // Passing false must reach NEED_NAVIGATION. The default of true means a missing extra
        // yields a+"true" and fails the check.
        opens(member, "openNewWebView", new Object[]{a, false}, ProgressWebViewActivity.class,
                i -> i.getStringExtra("URL") + i.getBooleanExtra("NEED_NAVIGATION", true), a + "false");
        opens(member, "enterMemberCenter", new Object[0], ProgressWebViewActivity.class, url,
                "https://courses.example/app/views/order-course/order-course.html");
        // A class name relative to the app package, such as "me.activity.SettingActivity",
        // resolves to SettingActivity. The started Intent carries no action.
        opens(member, "openAnyActivity", new Object[]{new String[]{"me.activity.SettingActivity"}},
                SettingActivity.class, Intent::getAction, null);
        String picture = "https://web.example/p.png";
        // With a full class name, the second array element becomes the image screen's
        // EXTRA_IMAGE_URL.
        opens(member, "openAnyActivity", new Object[]{new String[]{ImageShowActivity.class.getName(), picture}},
                ImageShowActivity.class, i -> i.getStringExtra(ImageShowActivity.EXTRA_IMAGE_URL), picture);
        opens(order, "openNewWebView", new Object[]{a, true}, CommonWebViewActivity.class, url, a);
        // openVideoPlay takes its position from the second argument, giving "8011@2".
        // openFavoriteVideo takes it from the JSON's position field, giving "8012@1".
        opens(order, "openVideoPlay", new Object[]{"{\"task_video_id\":8011}", 2}, VideoPlayActivity.class, video, "8011@2");
        opens(order, "openFavoriteVideo", new Object[]{"{\"task_video_id\":8012,\"position\":1}"},
                VideoPlayActivity.class, video, "8012@1");
        opens(order, "openVideoList", new Object[]{"{\"ques_guid\":\"q-9001-1\"}"}, VideoPlayActivity.class,
                i -> ((ReqVideoPlay) i.getParcelableExtra("KEY_FIRST")).ques_guid, "q-9001-1");
        opens(order, "openChannelView", new Object[]{"{\"learning_res_id\":61,\"res_type\":2}"}, ChannelActivity.class,
                i -> ((ReqChannel) i.getParcelableExtra("KEY_FIRST")).learning_res_id, 61);
        // On the practice page, a new web view stays in ComPracticeActivity, with the URL wrapped
        // in a parcelled WebEntity.
        opens(practice, "openNewWebView", new Object[]{a, false}, ComPracticeActivity.class,
                i -> ((WebEntity) i.getParcelableExtra(ComPracticeActivity.PARAM_URL)).url, a);
        opens(practice, "goBackToWordHomePage", new Object[0], UnitWordsActivity.class, Intent::getAction, null);
        // Six bytes that begin with the ZIP signature 'P','K',3,4. The check below wants the saved
        // file to be exactly 6 bytes long, so the whole download must be written.
        byte[] epub = {'P', 'K', 3, 4, 1, 2};
        // putFile serves the bytes from the test API and returns the URL that the page passes as
        // downloadUrl.
        String book = AppHost.api().putFile("unit-1.epub", epub);
        opens(practice, "openEpub", new Object[]{"{\"downloadUrl\":\"" + book + "\",\"title\":\"Unit 1\"}"},
                GalleLioActivity.class, i -> new File(i.getStringExtra(GalleLioActivity.EXTRA_BOOK_PATH)).length(), 6L);
    }

    @Test
    public void theReaderKeepsToTheChapterThatBackBringsUp() throws Exception {
        Activity practice = practicePage(AppHost.openFromMeTab(main, R.id.view_vip));
        ByteArrayOutputStream epub = new ByteArrayOutputStream();
        // Builds the smallest EPUB the reader walks. The container points at OEBPS/book.opf, whose
        // spine orders one.xhtml before two.xhtml. Closing the stream at the end of the try block
        // writes the ZIP directory before toByteArray runs.
        try (ZipOutputStream zip = new ZipOutputStream(epub)) {
            String[][] files = {
                    {"META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OEBPS/book.opf\"/></rootfiles></container>"},
                    {"OEBPS/book.opf", "<package><manifest><item id=\"c1\" href=\"one.xhtml\"/><item id=\"c2\" href=\"two.xhtml\"/>"
                            + "</manifest><spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>"},
                    {"OEBPS/one.xhtml", "<html><body>One</body></html>"},
                    {"OEBPS/two.xhtml", "<html><body>Two</body></html>"}};
            for (String[] file : files) {
                zip.putNextEntry(new ZipEntry(file[0]));
                zip.write(file[1].getBytes(StandardCharsets.UTF_8));
            }
        }
        String book = AppHost.api().putFile("unit-2.epub", epub.toByteArray());
        PayScreens.js(practice, "openEpub", "{\"downloadUrl\":\"" + book + "\",\"title\":\"Unit 2\"}");
        Activity reader = PayScreens.open(practice);
        WebView page = (WebView) views(reader.getWindow().getDecorView(), WebView.class).get(0);
        // Waits up to 50 rounds of 100 ms, 5 seconds in all, for the reader to load its first
        // chapter.
        for (int i = 0; i < 50 && page.getUrl() == null; i++) {
            AppHost.idle(100);
        }
        String first = page.getUrl();
        // Buttons come in view-tree order. Index 0 is previous-chapter, as its text check
        // confirms, and index 1 is next-chapter.
        List<View> buttons = views(reader.getWindow().getDecorView(), Button.class);
        assertEquals("上一章", ((Button) buttons.get(0)).getText().toString());
        AppHost.tap(buttons.get(1));
        assertTrue(page.getUrl(), page.getUrl().endsWith("/two.xhtml"));
        // Back followed by onPageFinished with the first chapter's URL stands for the WebView
        // landing on chapter one again. The reader must then disable previous and enable next.
        reader.onBackPressed();
        Shadows.shadowOf(page).getWebViewClient().onPageFinished(page, first);
        assertTrue("back at the first chapter", !buttons.get(0).isEnabled() && buttons.get(1).isEnabled());
    }

    /**
     * Collects matching views depth-first, with each parent before its children and the children
     * in index order. For a view that is not a ViewGroup, the loop ends at once.
     */
    private static List<View> views(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void thePagesSetTheirTitleBarsAndMoveInTheirHistory() throws Exception {
        Activity member = AppHost.openFromMeTab(main, R.id.view_vip);
        PayScreens.js(member, "setTitle", "会员中心");
        PayScreens.js(member, "addRightTitle", "规则", "https://web.example/rules.html");
        // The right image comes from the string argument as given. The checks below only want
        // img_right visible with a drawable set.
        PayScreens.js(member, "setRightImage", "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=");
        assertEquals("会员中心", text(member, R.id.tv_title));
        assertEquals("规则", text(member, R.id.tv_RightTitle));
        // Tapping the right title loads its URL into the same page, not into a new screen.
        member.findViewById(R.id.tv_RightTitle).performClick();
        assertEquals("https://web.example/rules.html", PayScreens.lastLoaded(member));
        ImageView right = member.findViewById(R.id.img_right);
        assertTrue(right.getVisibility() == View.VISIBLE && right.getDrawable() != null);

        Activity order = AppHost.openFromMeTab(main, R.id.me_view_order);
        PayScreens.js(order, "setTitle", "我的订单");
        // The order and practice pages put their title in plat_tv_title, while the member page
        // uses tv_title.
        assertEquals("我的订单", text(order, R.id.plat_tv_title));
        Activity practice = practicePage(member);
        PayScreens.js(practice, "setTitle", "练习");
        assertEquals("练习", text(practice, R.id.plat_tv_title));
        // addOralEvalView adds the rv_recorder view to the practice screen, and removeOralEvalView
        // takes it out again.
        PayScreens.js(practice, "addOralEvalView", "{\"english_text\":\"Good morning\",\"marginTop\":20}");
        assertTrue(practice.findViewById(R.id.rv_recorder) != null);
        PayScreens.js(practice, "removeOralEvalView");
        assertTrue(practice.findViewById(R.id.rv_recorder) == null);

        for (Activity page : new Activity[]{member, order, practice}) {
            ShadowWebView web = Shadows.shadowOf(PayScreens.systemWebView(page));
            // With an empty history, goBack must not reach WebView.goBack. After two entries are
            // pushed, one goBack and one refresh must each reach the WebView exactly once.
            PayScreens.js(page, "goBack");
            assertEquals("nothing to go back to", 0, web.getGoBackInvocations());
            web.pushEntryToHistory("https://web.example/page.html");
            web.pushEntryToHistory("https://web.example/next.html");
            PayScreens.js(page, "goBack");
            PayScreens.js(page, "refresh");
            assertEquals(page.getClass().getName(), 1, web.getGoBackInvocations());
            assertEquals(page.getClass().getName(), 1, web.getReloadInvocations());
        }
    }

    @Test
    public void aPageHasTheAppReloadTheUsersInfo() throws Exception {
        JsonObject user = AppHost.api().state().user(PayScreens.PHONE);
        Activity member = AppHost.openFromMeTab(main, R.id.view_vip);
        Activity order = AppHost.openFromMeTab(main, R.id.me_view_order);
        try {
            // The record is changed in the API state, so the app only sees the new school after
            // updateUserInfo makes it reload. The member page is checked first, then the order
            // page.
            user.addProperty("school_name", "实验小学");
            PayScreens.js(member, "updateUserInfo");
            PayScreens.idle();
            assertEquals("实验小学", App.getUserInfo().school_name);
            user.addProperty("school_name", "第二小学");
            PayScreens.js(order, "updateUserInfo");
            PayScreens.idle();
            assertEquals("第二小学", App.getUserInfo().school_name);
        } finally {
            user.remove("school_name");
        }
    }

    @Test
    public void onlyTheAppsOwnSiteGetsTheUsersInfoAndStartsScreens() throws Exception {
        JsonObject user = AppHost.api().state().user(PayScreens.PHONE);
        Activity member = AppHost.openFromMeTab(main, R.id.view_vip);
        Activity order = AppHost.openFromMeTab(main, R.id.me_view_order);
        WebView orderView = PayScreens.systemWebView(order);
        String orderPage = orderView.getUrl();
        try {
            // Quotes in the user's info reach the page whole, as one string.
            user.addProperty("school_name", "O'Neil \"实验\" 小学");
            PayScreens.js(order, "updateUserInfo");
            PayScreens.idle();
            // Finishing the order page's own URL makes the app evaluate getAppUserInfo(...) with
            // the user info as one JavaScript string. Wrapping that argument as "[arg]" lets
            // JSONArray parse it as a string literal, which then parses as the info object. This
            // only works if the apostrophe and the double quotes were escaped correctly.
            Shadows.shadowOf(orderView).getWebViewClient().onPageFinished(orderView, orderPage);
            String script = Shadows.shadowOf(orderView).getLastEvaluatedJavascript();
            assertTrue(script, script != null && script.startsWith("getAppUserInfo(") && script.endsWith(")"));
            String info = new JSONArray("[" + script.substring("getAppUserInfo(".length(), script.length() - 1) + "]").getString(0);
            assertEquals("O'Neil \"实验\" 小学", new JSONObject(info).getString("school_name"));
        } finally {
            user.remove("school_name");
        }
        // A link to another site opens outside the app, and the page stays.
        Shadows.shadowOf(orderView).getWebViewClient().shouldOverrideUrlLoading(orderView, "https://elsewhere.example/x.html");
        assertEquals("https://elsewhere.example/x.html", AppHost.nextScreen(order).getDataString());
        assertEquals(orderPage, orderView.getUrl());
        // The app's own site starts only the app's own screens.
        PayScreens.js(member, "openAnyActivity", (Object) new String[]{GalleLioActivity.class.getName()});
        // GalleLioActivity is not one of the app's own screens, so even the app's own site gets no
        // Intent.
        assertNull(AppHost.nextScreen(member));
        // A phone link on a device with no dialer leaves the page as it is.
        Shadows.shadowOf(main.getApplication()).checkActivities(true);
        for (WebView view : new WebView[]{orderView, PayScreens.systemWebView(member)}) {
            Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086");
        }
        Shadows.shadowOf(main.getApplication()).checkActivities(false);
        // Another site's page in the member view starts none of the app's screens and gets no user info.
        WebView memberView = PayScreens.systemWebView(member);
        // Once the member view shows another site, its bridge calls start nothing. Finishing that
        // page evaluates no script and loads no getAppUserInfo call.
        memberView.loadUrl("https://elsewhere.example/x.html");
        PayScreens.js(member, "openAnyActivity", (Object) new String[]{"me.activity.SettingActivity"});
        assertNull(AppHost.nextScreen(member));
        Shadows.shadowOf(memberView).getWebViewClient().onPageFinished(memberView, "https://elsewhere.example/x.html");
        assertNull(Shadows.shadowOf(memberView).getLastEvaluatedJavascript());
        assertFalse(PayScreens.lastLoaded(member), PayScreens.lastLoaded(member).contains("getAppUserInfo"));
    }
}
