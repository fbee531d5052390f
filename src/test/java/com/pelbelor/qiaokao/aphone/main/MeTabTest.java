/*
 * Robolectric tests of the me tab (MeFragment) inside MainActivity: the user and member-centre
 * figures it shows, how it reacts to an incomplete profile, and the pages its entries open. Each
 * test signs in PHONE, then openMeTab opens the main screen through MainScreenTest.openMain,
 * selects the me tab, and idles while the tab loads. meView and meDialogView look only inside
 * MeFragment and its child dialogs, because the other tabs' pages stay alive and may reuse the
 * same ids. clickAndWait taps a view and polls for the next started intent, which assertOpens
 * checks for its screen and its "URL" extra.
 */
package com.pelbelor.qiaokao.aphone.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.me.fragment.MeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import apistub.ApiServer;
import zhl.common.utils.DisplayUtils;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Used to sign in and also appears in the customer-service and reward addresses the tests
     * expect.
     */
    private static final String PHONE = "13800000001";
    private ApiServer api;
    private Application app;
    /**
     * Set by openMeTab; every view helper needs openMeTab to have run first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        api = AppHost.api();
        app = RuntimeEnvironment.getApplication();
        App.loginOut();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        AppHost.signIn(PHONE);
    }

    private void openMeTab() {
        main = MainScreenTest.openMain();
        RadioGroup tabs = main.findViewById(R.id.radioGroup);
        main.findViewById(R.id.tab_me).performClick();
        // The me tab must be selected before the test waits for its page to fill.
        assertEquals(R.id.tab_me, tabs.getCheckedRadioButtonId());
        AppHost.idle(1200);
    }

    /** A view of the me tab (other tabs' pages stay alive and may use the same ids). */
    private View meView(int id) {
        // Returns the view from the first MeFragment found, and fails the test if no me tab
        // exists.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                return f.getView().findViewById(id);
            }
        }
        throw new AssertionError("no me tab");
    }

    /** A view of a dialog the me tab shows, or null. */
    private View meDialogView(int id) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    // Only a dialog that exists and is showing is searched, so one created earlier
                    // but no longer shown cannot match.
                    if (child instanceof DialogFragment && ((DialogFragment) child).getDialog() != null
                            && ((DialogFragment) child).getDialog().isShowing()) {
                        View v = ((DialogFragment) child).getDialog().findViewById(id);
                        if (v != null) {
                            return v;
                        }
                    }
                }
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) meView(id)).getText().toString();
    }

    private Intent clickAndWait(View view) {
        AppHost.tap(view);
        // Polls at most 30 times, 100 ms apart, about three seconds in all, and returns the first
        // started intent, or null when none appears.
        for (int i = 0; i < 30; i++) {
            // Idles first: ButterKnife's click debouncing lets the next click through only after the
            // main looper has run.
            AppHost.idle(100);
            Intent next = AppHost.nextStarted(main);
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private void assertOpens(Class<?> screen, String url, Intent next) {
        // A null intent from clickAndWait fails here with a readable message.
        assertNotNull("a page was opened", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("URL"));
    }

    @Test
    public void theMeTabShowsTheUserAndTheirMemberCentre() {
        openMeTab();
        assertEquals("测试同学", text(R.id.me_tv_user_name));
        assertEquals("测试同学", text(R.id.me_tv_title));
        assertEquals("实验小学", text(R.id.tv_view_school));
        assertEquals("三年级（上）", text(R.id.tv_view_grade));
        // The figures come from the signed-in account's member centre; the balance keeps two
        // decimals, as in "12.50".
        assertEquals("3", text(R.id.me_tv_msg_account));
        assertEquals("12.50", text(R.id.me_tv_account));
        assertEquals("2", text(R.id.me_tv_coupon));
        assertEquals("36", text(R.id.me_tv_coin));
        assertEquals("尊贵会员", text(R.id.me_tv_user_vip));
        assertEquals("2027-06-30 到期", text(R.id.tv_me_expiration_time));
        // The merged user (products included) is stored as the app's current user.
        assertEquals(1, App.getUserInfo().rspProductList.size());
        assertEquals(301, App.getUserInfo().rspProductList.get(0).learning_res_id);
    }

    @Test
    public void anIncompleteProfileAndNoMembershipShowPromptsAndAFullInboxShows99() {
        // The user record in the ApiServer state is edited in place; a deep copy is taken first so
        // each saved key can be put back.
        JsonObject user = api.state().user(PHONE);
        JsonObject saved = user.deepCopy();
        try {
            user.remove("name");
            user.remove("school_name");
            // A grade of 0 hides the grade label, a message count of 250 is shown as "99", and the
            // first membership's type set to 10 reads as no membership.
            user.addProperty("grade", 0);
            JsonObject center = user.getAsJsonObject("member_center");
            center.addProperty("message_count", 250);
            center.getAsJsonArray("members").get(0).getAsJsonObject().addProperty("member_type", 10);
            openMeTab();
        } finally {
            for (String key : saved.keySet()) {
                user.add(key, saved.get(key));
            }
        }
        // With no name the title asks the user to complete their profile, and the school label
        // becomes a clickable prompt to add a school.
        assertEquals("请完成个人信息", text(R.id.me_tv_title));
        assertEquals("补充学校", text(R.id.tv_view_school));
        assertTrue(meView(R.id.tv_view_school).isClickable());
        assertEquals(View.GONE, meView(R.id.tv_view_grade).getVisibility());
        assertEquals("99", text(R.id.me_tv_msg_account));
        assertEquals("非会员", text(R.id.me_tv_user_vip));
    }

    @Test
    public void entriesOpenTheirPagesAtTheResolvedAddressAndTheCameraThePhotoSearch() {
        openMeTab();
        String web = zhl.common.utils.AppConfig.getWebBaseUrl();
        // Each row is an entry's view id, the screen it should open and its page name; the
        // expected URL is the web base plus "views/pages/" plus that name plus ".html", so "order"
        // expects web + "views/pages/order.html".
        Object[][] rows = {
                {R.id.me_view_order, CommonWebViewActivity.class, "order"},
                {R.id.view_msg, CommonWebViewActivity.class, "messageBox"},
                {R.id.me_view_recommend, CommonWebViewActivity.class, "recommend"},
                {R.id.me_view_flow, CommonWebViewActivity.class, "myFocus"},
                {R.id.me_view_collect_count, CommonWebViewActivity.class, "collection"},
                {R.id.me_view_subscribe, CommonWebViewActivity.class, "mySubscription"},
                {R.id.me_view_learn_record, CommonWebViewActivity.class, "record"},
                {R.id.view_vip, ProgressWebViewActivity.class, "memberCenter"},
                {R.id.me_view_person_account, ProgressWebViewActivity.class, "account"},
                {R.id.me_view_coupon, ProgressWebViewActivity.class, "cardTicket"},
                {R.id.me_view_card, ProgressWebViewActivity.class, "cardActivate"},
        };
        for (Object[] row : rows) {
            assertOpens((Class<?>) row[1], web + "views/pages/" + row[2] + ".html", clickAndWait(meView((Integer) row[0])));
        }
        // The camera permission is granted only here, just before the photo entry, which then
        // opens TakePhotoActivity.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        assertEquals(TakePhotoActivity.class.getName(), AppHost.screenOf(clickAndWait(meView(R.id.me_view_take_pic))));
    }

    @Test
    public void customerServiceOpensTheConfiguredPageForThisUser() {
        openMeTab();
        // The expected customer-service address carries the signed-in phone, a business id and the
        // app's version code.
        assertOpens(ProgressWebViewActivity.class, "https://callcenter.example:4001/callcenter/index?phone=" + PHONE
                        + "&businessid=100020&version=" + DisplayUtils.getVersionCode(app),
                clickAndWait(meView(R.id.me_view_custom)));
    }

    @Test
    public void praiseOffersTheStoreAndTheRewardPage() {
        openMeTab();
        // Tapping praise shows a dialog from the me tab's child fragment manager; its score button
        // opens a market details URI for the app's own package.
        meView(R.id.me_img_view_praise).performClick();
        AppHost.idle(300);
        View toScore = meDialogView(R.id.dialog_to_score);
        assertNotNull("the praise dialog shows", toScore);
        Intent market = clickAndWait(toScore);
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        // The evaluate entry shows a dialog whose reward button opens the reward page in
        // ProgressWebViewActivity, built from the same phone, business id and version code.
        meView(R.id.me_view_evaluate).performClick();
        AppHost.idle(300);
        assertOpens(ProgressWebViewActivity.class, "https://callcenter.example:4001/callcenter/reward?phone=" + PHONE
                        + "&businessid=100020&version=" + DisplayUtils.getVersionCode(app),
                clickAndWait(meDialogView(R.id.dialog_to_reward)));
    }
}
