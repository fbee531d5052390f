/*
 * Robolectric tests that drive the English word dictation from a unit's dictation entry, through
 * the transit screen and the dictation, to the result screen. Each test is logged in by setUp and
 * reaches the transit screen through openTransit. Each following screen is then built from the
 * intent the previous one started, so the screens are checked one after another rather than
 * through a live back stack. The first test covers pausing, the result list's order and the result
 * buttons. The second rebuilds the dictation and result screens to show that their words survive
 * re-creation.
 */
package com.pelbelor.qiaokao.aphone.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.activity.english.EngWordDetailActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.UnitWordsActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.UnitWordsDictationSelectActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.WordDictationActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.WordDictationResultActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.WordDictationTransitActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DictationTest {
    @Before
    public void setUp() {
        // Runs before each test, so that the unit and dictation screens opened below start with a
        // logged-in user.
        DictScreens.logIn();
    }

    /** From the unit's dictation entry with the imported words, up to the screen before the dictation starts. */
    private static WordDictationTransitActivity openTransit() {
        UnitWordsActivity unit = UnitWordsTest.openUnit();
        AppHost.click(unit, R.id.view_unit_word_dictation);
        UnitWordsDictationSelectActivity select = DictScreens.open(unit, UnitWordsDictationSelectActivity.class);
        // The import option is picked before start, so the dictation covers only the unit's
        // imported words: the transit screen counts two of them, while the unit itself lists
        // three.
        AppHost.click(select, R.id.tv_word_practice_import);
        AppHost.click(select, R.id.btn_learn_start);
        return DictScreens.open(select, WordDictationTransitActivity.class);
    }

    /** Each word is read and the next follows the chosen pause, a word without audio too; the result offers retry, finish and details. */
    @Test
    public void theDictationReadsEachWordAndEndsOnTheResult() {
        WordDictationTransitActivity transit = openTransit();
        assertEquals("Unit 1 Hello", DictScreens.text(transit, R.id.tv_word_title));
        // 共2个单词 reads "2 words in all". The unit lists apple, book and pencil, and only apple and
        // pencil are later dictated and listed in the result.
        assertEquals("共2个单词", DictScreens.text(transit, R.id.tv_word_number));

        AppHost.click(transit, R.id.tv_start);
        Intent run = AppHost.nextStarted(transit);
        assertEquals(WordDictationActivity.class.getName(), AppHost.screenOf(run));
        WordDictationActivity dictation = (WordDictationActivity) AppHost.start(run).get();
        assertEquals("1", DictScreens.text(dictation, R.id.tv_word_current));
        assertEquals("2", DictScreens.text(dictation, R.id.tv_word_all));
        // The word stays hidden until tv_show_word is tapped, so first is read only after that
        // click makes it visible.
        assertEquals(View.GONE, dictation.findViewById(R.id.tv_word).getVisibility());
        dictation.findViewById(R.id.tv_show_word).performClick();
        String first = DictScreens.text(dictation, R.id.tv_word);
        assertEquals(View.VISIBLE, dictation.findViewById(R.id.tv_word).getVisibility());
        // The order of the words is not fixed, so the first word is only checked to be one of the
        // two, and later checks compare against first rather than a literal.
        assertTrue(first, Arrays.asList("apple", "pencil").contains(first));

        // Paused, the word stays; played again, the dictation goes on.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The main looper is drained before and after the pause tap so that queued main-thread
        // work settles before the play button's visibility is read.
        dictation.findViewById(R.id.view_pause).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dictation.findViewById(R.id.view_play).getVisibility());
        // With playback paused, 1500 ms of fake time pass without any screen being started, and
        // the counter still shows 1, so the pause holds the current word.
        AppHost.idle(1500);
        assertNull(AppHost.nextStarted(dictation));
        assertEquals("1", DictScreens.text(dictation, R.id.tv_word_current));
        dictation.findViewById(R.id.view_play).performClick();
        assertEquals(View.VISIBLE, dictation.findViewById(R.id.view_pause).getVisibility());

        // Once it plays again, the next screen the dictation opens must be the result, and the
        // dictation finishes itself.
        Intent result = AppHost.nextScreen(dictation);
        assertEquals(WordDictationResultActivity.class.getName(), AppHost.screenOf(result));
        assertTrue(dictation.isFinishing());
        WordDictationResultActivity done = (WordDictationResultActivity) AppHost.start(result).get();
        AppHost.idle(300);
        RecyclerView list = done.findViewById(R.id.baseRecycleView);
        List<String> rows = DictScreens.rows(list);
        // The result lists the words in dictation order, so its first row equals first. Sorting a
        // copy then checks that exactly apple and pencil are there, whatever their order.
        assertEquals(first, rows.get(0));
        List<String> sorted = new java.util.ArrayList<>(rows);
        Collections.sort(sorted);
        assertEquals(Arrays.asList("apple", "pencil"), sorted);

        // The request carries pencil's row index as wordPosition, not a fixed index, and wordIds
        // holds 9003 at that index, so the detail gets the id list plus where to start in it.
        DictScreens.tapRow(list, "pencil", 0);
        Intent detail = AppHost.nextStarted(done);
        assertEquals(EngWordDetailActivity.class.getName(), AppHost.screenOf(detail));
        ReqWordSearch request = detail.getParcelableExtra("KEY_FIRST");
        assertEquals(rows.indexOf("pencil"), request.wordPosition);
        assertEquals(9003, request.wordIds[request.wordPosition]);

        // Finish returns to the unit screen, which still lists all three unit words, not only the
        // two that were dictated.
        AppHost.click(done, R.id.view_finish);
        UnitWordsActivity back = DictScreens.open(done, UnitWordsActivity.class);
        assertEquals("Unit 1 Hello", DictScreens.text(back, R.id.plat_tv_title));
        assertEquals(Arrays.asList("apple", "book", "pencil"), DictScreens.rows(back.findViewById(R.id.baseRecycleView)));
        // Retry starts the dictation again and finishes the result screen.
        AppHost.click(done, R.id.view_retry);
        assertEquals(WordDictationActivity.class.getName(), AppHost.screenOf(AppHost.nextStarted(done)));
        assertTrue(done.isFinishing());
    }

    /** Re-created (e.g. turned), the dictation keeps its words and goes on to the result, which keeps its list too. */
    @Test
    public void theDictationAndItsResultKeepTheirWordsWhenRecreated() {
        WordDictationTransitActivity transit = openTransit();
        AppHost.click(transit, R.id.tv_start);
        ActivityController<?> run = AppHost.start(AppHost.nextStarted(transit));
        String first = DictScreens.text(run.get(), R.id.tv_word);
        // recreate rebuilds the activity as a configuration change would. The counters and the
        // shown word must match the values read before, so the word order is kept rather than
        // drawn again.
        WordDictationActivity dictation = (WordDictationActivity) run.recreate().get();
        assertEquals("1", DictScreens.text(dictation, R.id.tv_word_current));
        assertEquals("2", DictScreens.text(dictation, R.id.tv_word_all));
        assertEquals(first, DictScreens.text(dictation, R.id.tv_word));

        Intent result = AppHost.nextScreen(dictation);
        assertEquals(WordDictationResultActivity.class.getName(), AppHost.screenOf(result));
        // The result screen is recreated right after it starts. Its list must still hold two words
        // with first on top.
        WordDictationResultActivity done = (WordDictationResultActivity) AppHost.start(result).recreate().get();
        AppHost.idle(300);
        List<String> rows = DictScreens.rows(done.findViewById(R.id.baseRecycleView));
        assertEquals(first, rows.get(0));
        assertEquals(2, rows.size());
    }
}
