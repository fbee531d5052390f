/*
 * Robolectric tests of the English unit word screen and the selection screen it leads to, each run
 * after setUp's login. openUnit starts UnitWordsActivity for unit 2100 and returns the opened
 * screen, and list reads the word rows of either screen. The first test checks the unit's header,
 * rows, speaker and detail launch. The other two enter UnitWordsDictationSelectActivity, one from
 * the dictation button and one from the practice button, and check the Intent its start button
 * sends. Every assertion expects the unit to hold apple, book and pencil, in that order, with ids
 * 9001, 9002 and 9003.
 */
package com.pelbelor.qiaokao.aphone.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.EngWordDetailActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.UnitWordsActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.UnitWordsDictationSelectActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.WordDictationTransitActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.SkipWordInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqUnitWord;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnitWordsTest {
    @Before
    public void setUp() {
        // Runs before every test, so each screen opens with a user already signed in.
        DictScreens.logIn();
    }

    /** The English page's unit row: as LearnBaseFragment starts it for the row's parent_resouce_id. */
    static UnitWordsActivity openUnit() {
        // The title set here is what the screen's title and the dictation's SkipWordInfo are later
        // expected to carry. start gets the application as its context, and openFromApp then opens
        // the UnitWordsActivity that start launched.
        UnitWordsActivity.start(RuntimeEnvironment.getApplication(), new ReqUnitWord(2100).setTitle("Unit 1 Hello")
                .setBookId(DictScreens.ENGLISH_BOOK).setSubjectId(2));
        return DictScreens.openFromApp(UnitWordsActivity.class);
    }

    /**
     * Takes any Activity because the unit screen and the selection screen both hold their rows in
     * baseRecycleView.
     */
    private static RecyclerView list(android.app.Activity screen) {
        return screen.findViewById(R.id.baseRecycleView);
    }

    /** The unit's words with meanings and key-word marks; a speaker reads one, a word opens its detail. */
    @Test
    public void theUnitListsItsWordsAndOpensEach() {
        UnitWordsActivity unit = openUnit();
        assertEquals("Unit 1 Hello", DictScreens.text(unit, R.id.plat_tv_title));
        // Three words in the unit, two of them key words. The rows below show pencil marked as key
        // and book not; the dictation test's key-word choice later returns apple and pencil.
        assertEquals("本单元单词(3个)  重点单词(2个)", DictScreens.text(unit, R.id.tv_unit_word_count));
        assertEquals(Arrays.asList("apple", "book", "pencil"), DictScreens.rows(list(unit)));
        // Child index 2 is pencil only because the rows are laid out in the order the line above
        // asserts.
        View pencil = list(unit).getChildAt(2);
        assertEquals("n.铅笔;", ((android.widget.TextView) pencil.findViewById(R.id.tv_learn_eng_unit_word_explanation)).getText().toString());
        assertEquals(View.VISIBLE, pencil.findViewById(R.id.img_learn_eng_unit_import).getVisibility());
        // Pencil shows no speaker, so the speaker tap below uses apple, which has one.
        assertNotEquals(View.VISIBLE, pencil.findViewById(R.id.img_learn_eng_unit_voice).getVisibility());
        assertNotEquals(View.VISIBLE, list(unit).getChildAt(1).findViewById(R.id.img_learn_eng_unit_import).getVisibility());

        DictScreens.tapRow(list(unit), "apple", R.id.img_learn_eng_unit_voice);
        assertTrue(DictScreens.plays(unit, "https://audio.example/en/apple_us.mp3"));

        // Passing 0 in place of a view id taps the row itself rather than a view inside it.
        DictScreens.tapRow(list(unit), "book", 0);
        Intent detail = AppHost.nextStarted(unit);
        assertEquals(EngWordDetailActivity.class.getName(), AppHost.screenOf(detail));
        // The detail request must carry type 2, book's zero-based position 1 in apple, book,
        // pencil, and all three unit ids in row order.
        ReqWordSearch request = detail.getParcelableExtra("KEY_FIRST");
        assertEquals(2, request.type);
        assertEquals(1, request.wordPosition);
        assertEquals("[9001, 9002, 9003]", Arrays.toString(request.wordIds));
    }

    /** Dictation: nothing checked does not start; the key words at the chosen pace go to the dictation. */
    @Test
    public void chosenWordsStartADictationAtTheChosenPace() {
        UnitWordsActivity unit = openUnit();
        AppHost.click(unit, R.id.view_unit_word_dictation);
        UnitWordsDictationSelectActivity select = DictScreens.open(unit, UnitWordsDictationSelectActivity.class);
        assertEquals("单词听写", DictScreens.text(select, R.id.plat_tv_title));
        assertEquals(Arrays.asList("apple", "book", "pencil"), DictScreens.rows(list(select)));

        // Starting with nothing checked must show the toast and launch nothing; nextStarted
        // returns null when no screen was started.
        AppHost.click(select, R.id.btn_learn_start);
        assertEquals("请先选择要听写的词汇", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(select));

        // The key-word shortcut checks apple and pencil, which are the two words the dictation
        // receives at the end.
        AppHost.click(select, R.id.tv_word_practice_import);
        DictScreens.rows(list(select));
        // The right title button opens the pace dialog. Picking rb_fast and submitting sets the
        // pace that arrives as a dictationDelayTime of 1000.
        AppHost.click(select, R.id.plat_right_btn);
        AppHost.dialogView(select, R.id.rb_fast).performClick();
        AppHost.dialogView(select, R.id.tv_submit).performClick();
        AppHost.idle(300);
        AppHost.click(select, R.id.btn_learn_start);
        Intent transit = AppHost.nextStarted(select);
        assertEquals(WordDictationTransitActivity.class.getName(), AppHost.screenOf(transit));
        SkipWordInfo info = transit.getParcelableExtra("KEY_FIRST");
        assertEquals(1000, info.dictationDelayTime);
        assertEquals("Unit 1 Hello", info.title);
        List<String> words = new ArrayList<>();
        for (com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo word : info.wordInfoList) {
            words.add(word.word);
        }
        // Sorted because only which words are sent is asserted, not their order in wordInfoList.
        Collections.sort(words);
        assertEquals(Arrays.asList("apple", "pencil"), words);
    }

    /** Challenge: the checked words' ids go to the challenge page. */
    @Test
    public void aChallengeOpensThePageWithTheCheckedWords() {
        UnitWordsActivity unit = openUnit();
        // The practice button opens the same selection screen, this time titled 闯关练习.
        AppHost.click(unit, R.id.view_unit_word_practice);
        UnitWordsDictationSelectActivity select = DictScreens.open(unit, UnitWordsDictationSelectActivity.class);
        assertEquals("闯关练习", DictScreens.text(select, R.id.plat_tv_title));
        // Checking all words and then tapping book unchecks it, leaving ids 9001 and 9003. These
        // arrive comma-joined in row order in the wordsIdStr parameter.
        AppHost.click(select, R.id.tv_word_practice_all);
        DictScreens.tapRow(list(select), "book", 0);
        AppHost.click(select, R.id.btn_learn_start);
        Intent page = AppHost.nextStarted(select);
        assertEquals(ComPracticeActivity.class.getName(), AppHost.screenOf(page));
        WebEntity web = page.getParcelableExtra(ComPracticeActivity.PARAM_URL);
        // The URL is also the failure message, so a mismatch shows what was actually sent.
        assertTrue(web.url, web.url.contains("answerTheQuestion.html?") && web.url.contains("&wordsIdStr=9001,9003&"));
    }
}
