/*
 * Robolectric tests of the read-aloud question on video 7003's paper, and of a web page asking for
 * oral scoring through its JavaScript bridge. A Voice is set up before each test and unplugged
 * after it. speak holds the record button for the given milliseconds of speech, and closeScore
 * dismisses the score popup. QSpeakView keeps its tries in getUserAnswerArray, with -1 for an
 * unused slot and scores on a scale where 10000 is full and 6000 is the pass mark. Two tests leave
 * the screen and reopen the same business id to check that earlier tries come back.
 */
package com.pelbelor.qiaokao.aphone.practice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.activity.QuestionPractiseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.ui.question.QSpeakView;
import com.pelbelor.ui.webview.ComWebView;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebViewBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

/** Model 13: read the sentence aloud, scored by the evaluation stand-in through the oral SDK. */
@RunWith(RobolectricTestRunner.class)
public class SpeakTest {
    /**
     * The microphone input each test speaks through.
     */
    private Voice voice;

    @Before
    public void setUp() {
        Papers.signIn();
        voice = Voice.microphone();
    }

    @After
    public void tearDown() {
        // Unplugging after each test keeps one test's voice from reaching the next.
        Voice.unplug();
    }

    private ActivityController<QuestionPractiseActivity> open(int businessId) {
        Activity host = Papers.host();
        QuestionPractiseActivity.start(host, Papers.questions(7003), Papers.paper(businessId));
        return Papers.open(QuestionPractiseActivity.class, AppHost.nextStarted(host));
    }

    private static QSpeakView speakView(Activity screen) {
        // The speak view is found from its sentence: it sits two parents above the TextView
        // showing "Good morning", so moving that text in the layout breaks this cast.
        return (QSpeakView) Papers.text(screen, "Good morning").getParent().getParent();
    }

    @Test
    public void aLowScoreThenAPassingOneAndTheAnswerRestores() {
        Activity host = Papers.host();
        // Each test uses its own business id (7301, 7302, 7303); since tries for an id come back
        // on reopening, a shared id would carry tries from one test into another.
        QuestionPractiseActivity.start(host, Papers.questions(7003), Papers.paper(7301));
        ActivityController<QuestionPractiseActivity> first = Papers.open(QuestionPractiseActivity.class, AppHost.nextStarted(host));
        QuestionPractiseActivity screen = first.get();
        // The first time, a guide covers the record button until tapped.
        ((View) Papers.text(screen, "知道了").getParent()).performClick();
        View recorder = screen.findViewById(R.id.rv_recorder);

        // 300 ms of speech scores below the pass mark and fills slot 0: [low, -1, -1].
        voice.speak(screen, recorder, 300);
        int low = speakView(screen).getUserAnswerArray()[0];
        assertTrue("below the pass mark: " + low, low >= 0 && low < 6000);
        // The result panel stays hidden after a failing try, since the question is still open.
        assertEquals(View.GONE, screen.findViewById(R.id.question_result_view).getVisibility());
        // The popup shows the low score's picture. Its score text and timed close wait for the
        // picture's animation, which the host can't decode (README).
        assertEquals(View.VISIBLE, AppHost.dialogView(screen, R.id.sdv_success_low).getVisibility());
        assertEquals(View.GONE, AppHost.dialogView(screen, R.id.sdv_success_high).getVisibility());
        Voice.closeScore(screen);

        voice.speak(screen, recorder, 1200);
        // 1200 ms passes with 10000 in slot 1; the passing try ends the question, so slot 2 stays
        // -1.
        assertArrayEquals(new int[]{low, 10000, -1}, speakView(screen).getUserAnswerArray());
        assertTrue(speakView(screen).isAnswerCorrect());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.question_result_view).getVisibility());
        assertEquals(View.VISIBLE, AppHost.dialogView(screen, R.id.sdv_success_high).getVisibility());
        assertEquals(View.GONE, AppHost.dialogView(screen, R.id.sdv_success_low).getVisibility());
        Voice.closeScore(screen);

        // Leave the screen and come back to the video's questions: the tries are restored.
        Papers.tap(screen, "返回");
        // The first screen runs through its whole lifecycle before the second opens, so the
        // restored tries cannot come from the live view.
        first.pause().stop().destroy();
        QuestionPractiseActivity.start(host, Papers.questions(7003), Papers.paper(7301));
        QuestionPractiseActivity again = Papers.open(QuestionPractiseActivity.class, AppHost.nextStarted(host)).get();
        QSpeakView restored = speakView(again);
        assertArrayEquals(new int[]{low, 10000, -1}, restored.getUserAnswerArray());
        assertTrue(restored.isAnswerCorrect());
        Papers.tap(again, "提交");
        // Submitting the restored question scores the one-question paper at the full 10000.
        assertEquals(10000, again.paperEntity.score);
    }

    @Test
    public void threeLowTriesEndTheQuestion() {
        QuestionPractiseActivity screen = open(7302).get();
        View recorder = screen.findViewById(R.id.rv_recorder);
        // Three short tries, each with its popup closed before the next, use up every slot.
        for (int i = 0; i < 3; i++) {
            voice.speak(screen, recorder, 200);
            Voice.closeScore(screen);
        }
        QSpeakView view = speakView(screen);
        // Once the tries are used up, the question can be submitted without a correct answer and
        // the record button is disabled; the message prints the array on failure.
        assertTrue(java.util.Arrays.toString(view.getUserAnswerArray()), view.isCanSubmit());
        assertFalse(view.isAnswerCorrect());
        assertFalse(recorder.isEnabled());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.question_result_view).getVisibility());
    }

    @Test
    public void aLowTryThenLeavingAndReopeningThePaperPutsTheNextTryInTheSecondSlot() {
        ActivityController<QuestionPractiseActivity> first = open(7303);
        QuestionPractiseActivity screen = first.get();
        voice.speak(screen, screen.findViewById(R.id.rv_recorder), 300);
        int low = speakView(screen).getUserAnswerArray()[0];
        assertTrue("below the pass mark: " + low, low >= 0 && low < 6000);
        Voice.closeScore(screen);

        // Leave the paper and reopen it: the low try is restored, and the next try is the second.
        Papers.tap(screen, "返回");
        first.pause().stop().destroy();
        QuestionPractiseActivity again = open(7303).get();
        Voice.closeScore(again);
        voice.speak(again, again.findViewById(R.id.rv_recorder), 1200);
        // The reopened paper keeps the low try in slot 0, and the new try lands in slot 1 instead
        // of starting over.
        assertArrayEquals(new int[]{low, 10000, -1}, speakView(again).getUserAnswerArray());
        assertTrue(speakView(again).isAnswerCorrect());
    }

    @Test
    public void aSentenceOfAWebPageIsScoredAndHandedBackToThePage() {
        Intent practice = new Intent(RuntimeEnvironment.getApplication(), ComPracticeActivity.class)
                .putExtra(ComPracticeActivity.PARAM_URL, new WebEntity("https://web.example/views/pages/practice.html"));
        ComPracticeActivity page = Robolectric.buildActivity(ComPracticeActivity.class, practice).setup().get();
        ShadowWebView web = Shadows.shadowOf((WebView) ((ComWebView) page.findViewById(R.id.web_view)).getView());
        // The bridge is fetched by the name the page's script calls it by, so calling its methods
        // directly plays the page's part.
        WebViewBridge bridge = (WebViewBridge) web.getJavascriptInterface("zhlWebView");

        // The page asks for a sentence to be read; the recording runs for the sentence's time.
        voice.say(1500);
        bridge.startOral("{\"english_text\":\"Good morning\",\"oral_coefficient\":100}");
        Voice.awaitScore(page);
        Voice.closeScore(page);
        // The result goes back to the page as a javascript: URL, so the last URL loaded carries
        // it.
        String callback = web.getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:oralEvalCallback("));
        // The result JSON is an escaped string inside the call, hence the backslashes; the page's
        // scale gives 100 where QSpeakView gives 10000.
        assertTrue(callback, callback.contains("\\\"score\\\":100"));

        // Or it adds a record button of its own, held while speaking.
        bridge.addOralEvalView("{\"english_text\":\"Good morning\",\"marginTop\":20}");
        AppHost.idle(500);
        voice.speak(page, page.findViewById(R.id.rv_recorder), 300);
        Voice.closeScore(page);
        String second = web.getLastLoadedUrl();
        // The regex takes the digits after score\": in the escaped JSON; ...\"score\":42,...
        // yields 42.
        int score = Integer.parseInt(second.replaceAll(".*score\\\\\":(\\d+).*", "$1"));
        // A 300 ms try through the page's own button must score under 60, while the full reading
        // above gave 100.
        assertTrue(second, second.startsWith("javascript:oralEvalCallback(") && score < 60);
    }
}
