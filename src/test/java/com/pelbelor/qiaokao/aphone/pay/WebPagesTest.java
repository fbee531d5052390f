package com.pelbelor.qiaokao.aphone.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.JsBridge;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewBridge;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        PayScreens.signIn(PayScreens.PHONE);
        main = PayScreens.openMeTab();
    }

    @After
    public void tearDown() {
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, null);
    }

    @Test
    public void theMeTabsPagesOpenWithTheirBridges() {
        Activity member = PayScreens.openFromMeTab(main, R.id.view_vip);
        PayScreens.assertScreen(ProgressWebViewActivity.class, member);
        assertTrue(PayScreens.bridge(member).getClass().getName().endsWith("ProgressWebView$JsBridge"));

        Activity order = PayScreens.openFromMeTab(main, R.id.me_view_order);
        PayScreens.assertScreen(CommonWebViewActivity.class, order);
        assertTrue(PayScreens.bridge(order) instanceof JsBridge);
    }

    @Test
    public void aPageLinkOpensThePracticePageWithItsBridge() throws Exception {
        Activity member = PayScreens.openFromMeTab(main, R.id.view_vip);
        PayScreens.js(member, "openActivity", 0,
                "{\"op_type\":14,\"webviewType\":1,\"redirect_url\":\"https://web.example/practice.html\"}");
        Activity practice = PayScreens.open(member);
        PayScreens.assertScreen(ComPracticeActivity.class, practice);
        assertTrue(PayScreens.bridge(practice) instanceof WebViewBridge);
    }

    @Test
    public void aPageSharesThroughTheBoardAndHearsOnlyOfADoneShare() throws Exception {
        Activity member = PayScreens.openFromMeTab(main, R.id.view_vip);
        PayScreens.js(member, "toShareByType", 1);
        PayScreens.idle();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("QQ", "QQ空间", "微信", "朋友圈", "钉钉"),
                Arrays.asList(Shadows.shadowOf(board).getItems()));
        Shadows.shadowOf(board).clickOnItem(2);
        PayScreens.idle();
        assertNotEquals("no WeChat app: no share", "javascript:shareSuccess()", PayScreens.lastLoaded(member));

        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, Collections.singletonMap("uid", "wx-151"));
        PayScreens.js(member, "toShareByType", 1);
        PayScreens.idle();
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        PayScreens.idle();
        assertEquals("javascript:shareSuccess()", PayScreens.lastLoaded(member));
    }
}
