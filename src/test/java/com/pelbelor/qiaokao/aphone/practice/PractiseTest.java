package com.pelbelor.qiaokao.aphone.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.QuestionPractiseActivity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PractiseTest {
    private QuestionPractiseActivity screen;

    @Before
    public void setUp() {
        Papers.signIn();
    }

    private ActivityController<QuestionPractiseActivity> open(List<QInfoEntity> questions, int businessId) {
        android.app.Activity host = Papers.host();
        QuestionPractiseActivity.start(host, questions, Papers.paper(businessId));
        return Papers.open(QuestionPractiseActivity.class, AppHost.nextStarted(host));
    }

    @Test
    public void checkEachAnswerThenSubmitScoresThePaper() {
        List<QInfoEntity> questions = Papers.questions(7001);
        assertEquals(2, questions.size());
        QuestionPractiseActivity screen = open(questions, 7001).get();

        Papers.tap(screen, "苹果");
        Papers.tap(screen, "检查");
        View result = screen.findViewById(R.id.question_result_view);
        assertEquals(View.VISIBLE, result.getVisibility());
        Papers.tap(screen, "继续");

        ((EditText) screen.findViewById(R.id.et_answer)).setText("bok");
        AppHost.idle(200);
        Papers.tap(screen, "检查");
        assertTrue(AppHost.visibleTexts(screen).toString(), AppHost.visibleTexts(screen).size() > 0);
        Papers.tap(screen, "提交");

        assertEquals("提交，没开发呢", ShadowToast.getTextOfLatestToast());
        // apple (degree 0) right, book (degree 1) wrong: 1 of 3 points.
        assertEquals(3333, screen.paperEntity.score);
    }

    /** The page in view of a pager (the host's, or a composite question's sub-questions). */
    private static View page(View root, int pagerId) {
        // The pager is matched by id within root, so the host pager and a sub-question pager are
        // kept apart.
        ViewPager pager = (ViewPager) Papers.find(root, v -> v instanceof ViewPager && v.getId() == pagerId);
        assertNotNull(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Robolectric draws nothing, so a smooth scroll stays where it began: the current
            // item's page is the one laid out at its offset.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page in view");
    }

    private View question() {
        return page(screen.getWindow().getDecorView(), R.id.vp_pager);
    }

    private View sub() {
        // The search runs inside the current question's page, so only its own sub-question pager
        // is found.
        return page(question(), R.id.vp_questions);
    }

    private static void tap(View root, String text) {
        View v = Papers.find(root, text);
        assertNotNull("on screen: " + text, v);
        v.performClick();
        AppHost.idle(400);
    }

    /** 检查 on the question (or sub-question) in view, then 继续 on the result. */
    private void check(View root, String result) {
        tap(root, "检查");
        // The result text is searched only under question_result_view, so matching text elsewhere
        // doesn't count.
        assertNotNull(AppHost.visibleTexts(screen).toString(), Papers.find(screen.findViewById(R.id.question_result_view), result));
        tap(root, "继续");
    }

    @Test
    public void eachTypeAnsweredAsAPupilDoesAndThePaperScored() {
        // Every media source reports 500 ms, so questions with audio get a finite duration to
        // play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        screen = open(Papers.questions(7004), 7004).get();

        // 2: link each word on the left to its meaning on the right.
        tap(question(), "dog");
        tap(question(), "狗");
        tap(question(), "cat");
        tap(question(), "猫");
        check(question(), "回答正确");

        // 3: tap the first blank, then pick the words; the next blank is chosen by itself.
        question().findViewWithTag(1).performClick();
        AppHost.idle(300);
        tap(question(), "pen");
        tap(question(), "book");
        check(question(), "回答正确");

        // 4: true, true (the second is false): wrong.
        View rows = question().findViewById(R.id.lv_arrows);
        ((ViewGroup) rows).getChildAt(1).findViewById(R.id.ib_right).performClick();
        ((ViewGroup) rows).getChildAt(2).findViewById(R.id.ib_right).performClick();
        AppHost.idle(300);
        check(question(), "回答错误");

        // 6: several choices.
        tap(question(), "red");
        tap(question(), "green");
        check(question(), "回答正确");

        // 8: type into both blanks.
        ViewGroup item = (ViewGroup) question().findViewById(R.id.ll_arrows);
        List<EditText> blanks = new ArrayList<>();
        // All EditTexts under the item are collected, so exactly two blanks are expected.
        collectEdits(item, blanks);
        assertEquals(2, blanks.size());
        blanks.get(0).setText("am");
        blanks.get(1).setText("are");
        AppHost.idle(300);
        check(question(), "回答正确");

        // 9: tap the words in order.
        tap(question(), "I");
        tap(question(), "like");
        tap(question(), "apples");
        check(question(), "回答正确");

        // 11: the dialogue, then its question.
        assertNotNull(Papers.find(question(), "Can I help you?"));
        // 继续 on the dialogue moves on to its sub-question.
        tap(question(), "继续");
        tap(sub(), "a pen");
        check(sub(), "回答正确");

        // 14: listening, then its question.
        tap(sub(), "at the zoo");
        check(sub(), "回答错误");

        // 15: the passage with its question below; holding a finger on its first word translates it.
        TextView passage = (TextView) Papers.find(question(), "Good morning! I get up at six. I run in the park.");
        // A DOWN with no UP is a held finger. The 1500 ms idle is well past the platform's
        // long-press timeout.
        passage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppHost.idle(1500);
        TextView translation = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.tv_lisPopwindow);
        assertEquals("好的", translation.getText().toString());
        tap(sub(), "at six");
        tap(sub(), "检查");
        tap(sub(), "提交");

        // 7 of 9 right (the judgement and the listening question wrong).
        assertEquals(7777, screen.paperEntity.score);
    }

    private static void collectEdits(View v, List<EditText> out) {
        // An EditText is not searched further; only ViewGroups are descended.
        if (v instanceof EditText) {
            out.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectEdits(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
