/*
 * Robolectric tests of the exam screen on paper 7002, a single question followed by a reading
 * passage with two sub-questions. setUp signs in, loads and groups the questions through Papers,
 * and starts the exam from a bare host screen. goTo moves between questions through the answer
 * card, and answerSecondSub pages through the passage's inner pager. After 提交, tests read
 * exam.paper.score, which keeps the -1 it was built with when submitting stops at the
 * unanswered-question dialog.
 */
package com.pelbelor.qiaokao.aphone.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.QuestionExamActivity;
import com.pelbelor.qiaokao.aphone.common.activity.QuestionResultActivity;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    private List<QInfoEntity> questions;
    private QuestionExamActivity exam;

    @Before
    public void setUp() {
        Papers.signIn();
        // The size checks guard the structure that the taps below rely on: a passage only shows as
        // one page, with its sub-questions inside it, once it is grouped.
        questions = Papers.questions(7002);
        // cat, then a reading passage with its two sub-questions
        assertEquals(2, questions.size());
        assertEquals(2, questions.get(1).subQuestionList.size());
        Activity host = Papers.host();
        // start only fires the intent; the screen is built from the intent nextStarted captures
        // from the host.
        QuestionExamActivity.start(host, questions, Papers.paper(7002));
        exam = Papers.open(QuestionExamActivity.class, AppHost.nextStarted(host)).get();
    }

    /** Opens the answer card and taps a question's number. */
    private void goTo(int number) {
        // The wait lets the answer card show before its number is found by its visible text.
        AppHost.click(exam, R.id.iv_answer_card);
        AppHost.idle(300);
        Papers.tap(exam, String.valueOf(number));
    }

    private void answerSecondSub(String choice) {
        Papers.tap(exam, "red");
        // Tapping red answers the first sub-question; the inner pager is then looked up from that
        // view's root.
        ViewPager subPager = (ViewPager) Papers.text(exam, "red").getRootView().findViewById(R.id.vp_questions);
        // Item 1 is the second sub-question; its choices are then found among the visible texts.
        subPager.setCurrentItem(1);
        AppHost.idle(300);
        Papers.tap(exam, choice);
    }

    @Test
    public void examScoresEverySubQuestion() {
        Papers.tap(exam, "猫");
        goTo(2);
        answerSecondSub("at school");
        Papers.tap(exam, "提交");
        // cat right, red right, "at school" wrong: 2 of 3.
        assertEquals(6666, exam.paper.score);
        assertEquals("得分：66分", ShadowToast.getTextOfLatestToast());
        // The exam closes once its completion sound has played.
        AppHost.idle(600);
        assertTrue(exam.isFinishing());

        // Browse the answered paper: the passage counts as right when one sub-question is.
        Activity host = Papers.host();
        // The scored paper from the exam supplies the answers the result screen shows.
        QuestionResultActivity.start(host, questions, exam.paper);
        QuestionResultActivity result = Papers.open(QuestionResultActivity.class, AppHost.nextStarted(host)).get();
        assertTrue(AppHost.visibleTexts(result).contains("猫"));
        Papers.tap(result, "下一题");
        assertTrue(AppHost.visibleTexts(result).toString(), AppHost.visibleTexts(result).contains("What colour is the ball?"));
    }

    @Test
    public void submittingWithAnUnansweredQuestionAsksToLook() {
        goTo(2);
        answerSecondSub("in the park");
        Papers.tap(exam, "提交");
        // With question 1 unanswered, submitting shows a dialog instead of scoring, so the score
        // stays -1.
        assertEquals(-1, exam.paper.score);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // 确定 opens the answer card: question 1 is still grey.
        Papers.find(dialog.getWindow().getDecorView(), "确定").performClick();
        AppHost.idle(300);
        // The submit panel being visible shows that 确定 opened the answer card.
        assertEquals(View.VISIBLE, exam.findViewById(R.id.question_submit_view).getVisibility());
    }
}
