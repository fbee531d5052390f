package com.pelbelor.qiaokao.aphone.practice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PractiseTest {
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
}
