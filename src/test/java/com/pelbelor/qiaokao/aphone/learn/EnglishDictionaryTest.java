/*
 * Robolectric tests for the English dictionary screen, which shows a word of the day, and for the
 * word detail screen. The first test opens the dictionary for DictScreens.ENGLISH_BOOK and checks
 * the word, its US audio, refresh, search, and the card's link to the detail. The second opens the
 * detail directly with a list of word ids and steps through it. Both screens are launched through
 * their static start methods with the application context, then picked up with openFromApp.
 */
package com.pelbelor.qiaokao.aphone.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.activity.english.EngWordDetailActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.EnglishDictionaryActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.WordSearchActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqDayWord;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnglishDictionaryTest {
    @Before
    public void setUp() {
        DictScreens.logIn();
    }

    /** The learn tab's tool 27: a word of the textbook, read on a tap; refresh, search and the card's detail. */
    @Test
    public void theDayWordIsReadChangesAndOpensItsDetail() {
        // start is called with the application rather than an activity, so the launched screen is
        // fetched with openFromApp instead of from a previous screen.
        EnglishDictionaryActivity.start(RuntimeEnvironment.getApplication(), new ReqDayWord(DictScreens.ENGLISH_BOOK));
        EnglishDictionaryActivity screen = DictScreens.openFromApp(EnglishDictionaryActivity.class);
        assertEquals("apple", DictScreens.text(screen, R.id.tv_word));
        assertEquals("英 [ˈæpl]", DictScreens.text(screen, R.id.tv_eng_phonetic_uk));
        assertEquals("美 [ˈæpəl]", DictScreens.text(screen, R.id.tv_eng_phonetic_us));
        assertEquals("n.苹果；苹果树", DictScreens.text(screen, R.id.tv_word_explanation));
        // Tapping the US phonetic plays that word's US pronunciation; plays checks which audio
        // address the screen's player was given.
        AppHost.click(screen, R.id.tv_eng_phonetic_us);
        assertTrue(DictScreens.plays(screen, "https://audio.example/en/apple_us.mp3"));

        // Refresh loads another word; 600 ms of fake time later, apple has been replaced by book.
        AppHost.click(screen, R.id.view_refresh);
        AppHost.idle(600);
        assertEquals("book", DictScreens.text(screen, R.id.tv_word));

        AppHost.click(screen, R.id.view_search);
        Intent search = AppHost.nextStarted(screen);
        assertEquals(WordSearchActivity.class.getName(), AppHost.screenOf(search));
        // The search screen learns which dictionary to search from the KEY_FIRST int extra, which
        // must be TYPE_ENGLISH; 0 is only the fallback used when the extra is missing.
        assertEquals(WordSearchActivity.TYPE_ENGLISH, search.getIntExtra("KEY_FIRST", 0));

        // The card opens the detail for the word shown now, book after the refresh, not for the
        // first word loaded.
        AppHost.click(screen, R.id.view_word_content);
        EngWordDetailActivity detail = DictScreens.open(screen, EngWordDetailActivity.class);
        assertEquals("book", DictScreens.text(detail, R.id.tv_word));
        // Opened from the dictionary card, the detail hides view_bottom; its senses, phrases,
        // textbook examples and fixed collocations are read from the visible texts.
        assertEquals(View.GONE, detail.findViewById(R.id.view_bottom).getVisibility());
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("英[bʊk]"));
        assertTrue(texts.toString(), texts.contains("书；本子"));
        assertTrue(texts.toString(), texts.contains("预订"));
        assertTrue(texts.toString(), texts.contains("教材例句"));
        assertTrue(texts.toString(), texts.contains("固定搭配"));
    }

    /** Detail by word ids: previous and next step through the list and stop at its ends. */
    @Test
    public void theDetailStepsThroughTheWordIds() {
        // Position 1 of the ids 9001, 9004, 9003 is 9004, which the screen shows as teacher.
        // Previous moves to index 0 (apple), and two taps on next reach index 2 (pencil).
        EngWordDetailActivity.start(RuntimeEnvironment.getApplication(), new ReqWordSearch().setType(ReqWordSearch.TYPE_ENG_LISTEN)
                .setWordPosition(1).setWordIds(new int[]{9001, 9004, 9003}));
        EngWordDetailActivity detail = DictScreens.openFromApp(EngWordDetailActivity.class);
        assertEquals("teacher", DictScreens.text(detail, R.id.tv_word));
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("词根词缀"));
        assertTrue(texts.toString(), texts.contains("teach-教"));

        AppHost.click(detail, R.id.tv_word_pre);
        AppHost.idle(600);
        assertEquals("apple", DictScreens.text(detail, R.id.tv_word));
        // At index 0 the previous button is disabled, so the list cannot be stepped below its
        // start.
        assertFalse(detail.findViewById(R.id.tv_word_pre).isEnabled());

        // Both taps come before any idling, and the screen still ends at the last index: next
        // becomes disabled there and previous is enabled again.
        AppHost.click(detail, R.id.tv_word_next);
        AppHost.click(detail, R.id.tv_word_next);
        AppHost.idle(600);
        assertEquals("pencil", DictScreens.text(detail, R.id.tv_word));
        assertFalse(detail.findViewById(R.id.tv_word_next).isEnabled());
        assertTrue(detail.findViewById(R.id.tv_word_pre).isEnabled());
    }
}
