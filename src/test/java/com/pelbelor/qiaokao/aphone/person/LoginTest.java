/*
 * Robolectric tests of the login screen's SMS-code form and its policy links. Before each test,
 * setUp logs out, grants the storage and phone-state permissions, builds a resumed LoginActivity
 * and lets it idle. An SMS test types a phone, asks for a code, reads the code the API state
 * recorded, and submits it with the agreement box ticked. Success is judged by the next screen
 * started and by App's login state and user info.
 */
package com.pelbelor.qiaokao.aphone.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ApiServer api;
    private LoginActivity login;

    @Before
    public void setUp() {
        api = AppHost.api();
        Application app = RuntimeEnvironment.getApplication();
        App.loginOut();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        // setup() takes the activity through create, start and resume, so its views and listeners
        // are ready.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.idle(200);
    }



    @Test
    public void smsCodeLoginRegistersANewPhoneAndOpensTheMainScreen() {
        AppHost.type(login, R.id.person_login_et_phone, "13900000002");
        login.findViewById(R.id.person_login_tv_get_code).performClick();
        // Gives the code request time to reach the API before issuedCode reads it.
        AppHost.idle(500);
        String code = api.state().issuedCode("13900000002");
        assertNotNull("the server sent a code", code);

        AppHost.type(login, R.id.person_login_et_code, code);
        ((CheckBox) login.findViewById(R.id.box_login)).setChecked(true);
        login.findViewById(R.id.login_btn_register).performClick();

        Intent next = AppHost.nextScreen(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(App.isLogin());
        assertEquals("13900000002", App.getUserInfo().phone);
        // A new phone is registered by this login, so the app's user id must equal the one the API
        // state created for that phone.
        assertEquals(api.state().user("13900000002").get("user_id").getAsLong(), App.getUserId());
    }

    @Test
    public void aWrongCodeDoesNotLogIn() {
        AppHost.type(login, R.id.person_login_et_phone, "13900000003");
        login.findViewById(R.id.person_login_tv_get_code).performClick();
        AppHost.idle(500);
        String code = api.state().issuedCode("13900000003");
        // The wrong code is "0000", or "1111" if the issued one is "0000".
        AppHost.type(login, R.id.person_login_et_code, code.equals("0000") ? "1111" : "0000");
        ((CheckBox) login.findViewById(R.id.box_login)).setChecked(true);
        login.findViewById(R.id.login_btn_register).performClick();
        // Lets the failed request finish before checking that no screen started and no one is
        // logged in.
        AppHost.idle(1500);
        assertNull(AppHost.nextStarted(login));
        assertFalse(App.isLogin());
    }

    @Test
    public void thePolicyLinksOpenTheirPages() {
        android.widget.TextView text = login.findViewById(R.id.tv_login_select_protocol);
        // Reads the clickable spans of the protocol text in order. There must be exactly three,
        // one for each page name below.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) text.getText()).getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        String[] pages = {"userAgreement", "privacyPolicy", "childPrivate"};
        assertEquals(pages.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(text);
            Intent page = AppHost.nextStarted(login);
            assertEquals(CommonWebViewActivity.class.getName(), AppHost.screenOf(page));
            // Each link opens the web screen on the web base URL plus
            // views/pages/<name>.html?name=<app name>, for example views/pages/privacyPolicy.html
            // for the second link.
            assertEquals(zhl.common.utils.AppConfig.getWebBaseUrl() + "views/pages/" + pages[i] + ".html?name="
                    + login.getString(R.string.app_name), page.getStringExtra("URL"));
        }
    }

    @Test
    public void anEmptyPhoneGetsNoCode() {
        // With the phone field empty, asking for a code only shows the invalid-phone toast.
        login.findViewById(R.id.person_login_tv_get_code).performClick();
        AppHost.idle(300);
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
    }
}
