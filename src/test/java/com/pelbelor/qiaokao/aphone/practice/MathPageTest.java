package com.pelbelor.qiaokao.aphone.practice;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.activity.QuestionResultActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.QuestionWebViewActivity;
import com.pelbelor.qiaokao.aphone.learn.ui.MathQuestionJsBridge;
import com.pelbelor.qiaokao.aphone.learn.ui.MathQuestionWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

/** The math question page: a web page whose bridge opens the result screen. */
@RunWith(RobolectricTestRunner.class)
public class MathPageTest {

    @Test
    public void thePageOpensAndItsBridgeOpensTheResult() {
        Papers.signIn();
        Activity host = Papers.host();
        QuestionWebViewActivity.start(host, "https://web.example/views/pages/math.html", "分数加法", 2, 5,
                new String[]{"q1", "q2", "q3"}, 60, true);
        QuestionWebViewActivity page = Papers.open(QuestionWebViewActivity.class, AppHost.nextStarted(host)).get();
        MathQuestionWebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = Shadows.shadowOf((WebView) web.getView());
        // A phone link on a device with no dialer leaves the page open.
        Shadows.shadowOf(page.getApplication()).checkActivities(true);
        shadow.getWebViewClient().shouldOverrideUrlLoading((WebView) web.getView(), "tel:10086");
        Shadows.shadowOf(page.getApplication()).checkActivities(false);

        // The page reports 2 of 3 right; the pass mark is the one the page was opened with.
        ((MathQuestionJsBridge) shadow.getJavascriptInterface("zhlWebView")).mathqsShowResult("答对2题", 2, 3);
        AppHost.idle(200);
        QuestionResultActivity result = Papers.open(QuestionResultActivity.class, AppHost.nextStarted(page)).get();
        assertTrue(AppHost.visibleTexts(result).toString(), AppHost.visibleTexts(result).contains("答对2题"));
        assertTrue(AppHost.visibleTexts(result).toString(), AppHost.visibleTexts(result).contains("未完成学习"));
    }
}
