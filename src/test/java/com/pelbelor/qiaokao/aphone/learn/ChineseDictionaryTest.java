/*
 * Drives the Chinese dictionary screens against the seeded data, signed in as the dictionary
 * pupil. Each test calls a screen's static start method with the application context, then
 * DictScreens.openFromApp takes the intent that call queued, checks its class and runs it. Clicks
 * inside a screen are followed with DictScreens.open or AppHost.nextStarted. DictScreens.logIn
 * also registers the seeded audio with the shadow media player, which the voice check relies on.
 */
package com.pelbelor.qiaokao.aphone.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.ChineseDictionaryActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.ChineseWordDetailActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.WordSearchActivity;
import com.pelbelor.qiaokao.aphone.learn.dialog.JinFanDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqDayWord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChineseDictionaryTest {
    @Before
    public void setUp() {
        DictScreens.logIn();
    }

    /** The learn tab's tool 24 opens the day's character; refresh brings the next, the card its detail. */
    @Test
    public void theDayWordChangesOnRefreshAndOpensItsDetail() {
        // With this request the seeded day word is 好, and refresh brings 学.
        ChineseDictionaryActivity.start(RuntimeEnvironment.getApplication(), new ReqDayWord(31031));
        ChineseDictionaryActivity screen = DictScreens.openFromApp(ChineseDictionaryActivity.class);
        assertEquals("好", DictScreens.text(screen, R.id.tv_word));
        assertEquals("hǎo hào", DictScreens.text(screen, R.id.tv_pinyin));
        assertEquals("优点多的，使人满意的；友爱，和睦", DictScreens.text(screen, R.id.tv_word_explanation));

        AppHost.click(screen, R.id.view_refresh);
        // Refresh loads the next day word, hence the 600 ms idle before it is read.
        AppHost.idle(600);
        assertEquals("学", DictScreens.text(screen, R.id.tv_word));

        AppHost.click(screen, R.id.view_search);
        // Search is checked only by the target class of the intent it queued; that screen is not
        // started.
        assertEquals(WordSearchActivity.class.getName(), AppHost.screenOf(AppHost.nextStarted(screen)));

        AppHost.click(screen, R.id.view_word_content);
        // The card opens the detail of the word now showing, 学, not the first day word.
        ChineseWordDetailActivity detail = DictScreens.open(screen, ChineseWordDetailActivity.class);
        assertEquals("学", DictScreens.text(detail, R.id.tv_word));
        assertEquals("xué", DictScreens.text(detail, R.id.tv_pinyin));
    }

    /** A character with two readings: its meanings, related words, voice and synonyms/antonyms. */
    @Test
    public void theDetailShowsEachReadingAndItsSynonyms() {
        // The first reading's meanings, related words and example sentence show as soon as the
        // detail opens.
        ChineseWordDetailActivity.start(RuntimeEnvironment.getApplication(), "好");
        ChineseWordDetailActivity detail = DictScreens.openFromApp(ChineseWordDetailActivity.class);
        List<String> texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("优点多的，使人满意的"));
        assertTrue(texts.toString(), texts.contains("好看"));
        assertTrue(texts.toString(), texts.contains("这是一本好书。"));

        // One tab per reading: the second shows its own meanings.
        android.view.ViewGroup readings = detail.findViewById(R.id.segmentTabLayout);
        // Tab 1 is labelled with the second reading hào; clicking it replaces the first reading's
        // meanings with its own.
        assertEquals("hào", ((android.widget.TextView) readings.getChildAt(1)).getText().toString());
        readings.getChildAt(1).performClick();
        texts = AppHost.visibleTexts(detail);
        assertTrue(texts.toString(), texts.contains("喜爱"));
        assertFalse(texts.toString(), texts.contains("优点多的，使人满意的"));
        // Tab 0 is selected again so the voice and synonym checks below run on the first reading,
        // whose audio is hao3.
        readings.getChildAt(0).performClick();

        AppHost.click(detail, R.id.tv_voice);
        // plays reads the screen's private audioPlayer field and compares the source it was last
        // given with this URL, one that logIn registered.
        assertTrue(DictScreens.plays(detail, "https://audio.example/cn/hao3.mp3"));

        AppHost.click(detail, R.id.tv_jin_fan);
        // tv_jin_fan opens a dialog whose 近义词 section lists 美.
        AppHost.idle(300);
        List<String> dialog = AppHost.visibleTexts(detail);
        assertTrue(dialog.toString(), dialog.contains("近义词"));
        assertTrue(dialog.toString(), dialog.contains("美"));
    }

    /** A word without 出处 shows the rest; an idiom shows its 出处; an unknown word shows the failure. */
    @Test
    public void theSourceShowsWhereAWordHasOne() {
        ChineseWordDetailActivity.start(RuntimeEnvironment.getApplication(), "学习");
        ChineseWordDetailActivity word = DictScreens.openFromApp(ChineseWordDetailActivity.class);
        List<String> texts = AppHost.visibleTexts(word);
        assertTrue(texts.toString(), texts.contains("我们要好好学习。"));
        // For a word without a source the 出处 label is absent altogether, not shown empty.
        assertFalse(texts.toString(), texts.contains("出处"));

        ChineseWordDetailActivity.start(RuntimeEnvironment.getApplication(), "好学不倦");
        ChineseWordDetailActivity idiom = DictScreens.openFromApp(ChineseWordDetailActivity.class);
        texts = AppHost.visibleTexts(idiom);
        assertTrue(texts.toString(), texts.contains("出处"));
        assertTrue(texts.toString(), texts.contains("《孔子家语》"));

        ChineseWordDetailActivity.start(RuntimeEnvironment.getApplication(), "没有");
        ChineseWordDetailActivity unknown = DictScreens.openFromApp(ChineseWordDetailActivity.class);
        // 没有 has no entry in the seeded data, so the screen shows its retry prompt instead of
        // content.
        assertTrue(AppHost.visibleTexts(unknown).toString(), AppHost.visibleTexts(unknown).contains("加载失败，点击重试"));
    }
}
