package com.pelbelor.qiaokao.aphone.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.util.Base64;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.TranslucentActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.home.activity.SquareActivity;
import com.pelbelor.qiaokao.aphone.live.activity.LiveBDActivity;
import com.pelbelor.qiaokao.aphone.me.activity.ChangePhoneActivity;
import com.pelbelor.qiaokao.aphone.me.activity.ModifyPwdActivity;
import com.pelbelor.qiaokao.aphone.person.Forms;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    @Before
    public void setUp() {
        // Each test starts signed in as the core user; the cold-start test signs out again on its
        // own.
        Core.signIn();
    }

    /** Opens a link while the app runs: the system hands it to the activity its filter names. */
    private static TranslucentActivity follow(String link) throws Exception {
        // Intent resolution needs every category of the intent in the filter, so only filters that
        // list BROWSABLE match, as for a link tapped in a browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        String target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(RuntimeEnvironment.getApplication(), target);
        ActivityController<TranslucentActivity> link2 = Robolectric.buildActivity(
                Class.forName(target).asSubclass(TranslucentActivity.class), intent);
        // Not being the task root means screens sit below this one, as when the app is already
        // running; the cold-start test starts TranslucentActivity without this.
        Shadows.shadowOf(link2.get()).setIsTaskRoot(false);
        return link2.setup().get();
    }

    private static String opened(Activity link) {
        Intent next = AppHost.nextScreen(link);
        // An explicit intent reports the started class; an intent without a component reports its
        // URL, as op_type 33 does with its redirect_url. Null means nothing was opened.
        return next == null ? null : next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    private static String query(String json) {
        // Uri.encode percent-escapes the braces, quotes and colons, so the whole JSON object sits
        // in the query with no name=value pair.
        return "hbqk://jump?" + Uri.encode(json);
    }

    @Test
    public void eachJumpTypeOpensItsPage() throws Exception {
        // op_types 8, 27 and 28 open native screens; 14 opens the in-app web view for its
        // redirect_url; 33 hands its redirect_url on as a bare URL.
        assertEquals(SquareActivity.class.getName(), opened(follow(query("{\"op_type\":8}"))));
        assertEquals(ProgressWebViewActivity.class.getName(),
                opened(follow(query("{\"op_type\":14,\"redirect_url\":\"https://h5.example.com/a.html\"}"))));
        assertEquals("https://www.example.com/news", opened(follow(query("{\"op_type\":33,\"redirect_url\":\"https://www.example.com/news\"}"))));
        assertEquals(ChangePhoneActivity.class.getName(), opened(follow(query("{\"op_type\":27}"))));
        assertEquals(ModifyPwdActivity.class.getName(), opened(follow(query("{\"op_type\":28}"))));
    }

    @Test
    public void aLinkThatStartsTheAppOpensItsPageAfterSignIn() throws Exception {
        // Signed out, with storage and phone-state permissions granted; the link then starts
        // TranslucentActivity directly as the first screen.
        App.loginOut();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(query("{\"op_type\":8}"))).setClassName(app, TranslucentActivity.class.getName());
        // The link screen's own next started screen is the guide, which is started in turn.
        Activity guide = AppHost.start(AppHost.nextStarted(AppHost.start(link).get())).get();
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Lets the pager's move to page 3 settle before skip is tapped.
        AppHost.idle(200);
        AppHost.click(guide, R.id.tv_skip);
        LoginActivity login = (LoginActivity) AppHost.start(AppHost.nextStarted(guide)).get();
        AppHost.idle(200);
        Forms.fillPasswordForm(login, "13800000040", "123456");
        AppHost.click(login, R.id.login_btn_register);
        // Logging in with the seeded password leads to the main screen, whose next screen is then
        // the op_type 8 page the link asked for.
        Activity main = AppHost.start(AppHost.nextScreen(login)).get();
        assertEquals(SquareActivity.class.getName(), opened(main));
        // OPEN_AD_INFO read back as an empty string shows the pending jump was consumed rather
        // than kept for a later start.
        assertEquals("the jump is taken once", "", AppPrefs.getString(app, AppPrefs.OPEN_AD_INFO));
    }

    private static String data(String json) {
        // URL_SAFE swaps + and / for - and _, and NO_WRAP drops line breaks, so the encoded JSON
        // needs no further escaping in the query.
        return "hbqk://jump?data=" + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Test
    public void anEncodedLiveLinkOpensTheRoomTheServerDescribes() throws Exception {
        // op_type 111 with source_id 9002 names a live room the ApiServer describes, and
        // LiveBDActivity opens for it.
        assertEquals(LiveBDActivity.class.getName(), opened(follow(data("{\"op_type\":111,\"source_id\":9002}"))));
    }

    @Test
    public void aLinkToAMissingLiveOpensNothing() throws Exception {
        // source_id 999 names a live the server has no record of, so no next screen is recorded
        // and opened returns null.
        assertNull(opened(follow(data("{\"op_type\":111,\"source_id\":999}"))));
    }
}
