/*
 * Robolectric tests of WordSearchActivity in its Chinese and English modes. openSearch calls the
 * screen's own start, takes the Intent it queued from Robolectric's application shadow and builds
 * the activity from it, so the mode reaches the screen the way it does in the app. Each test types
 * into et_input, idles and reads the rows of baseRecycleView. The tests cover result listing,
 * search history across a restart and a new visit, text with no match, English prefix and meaning
 * matches, and a recreated screen keeping its mode.
 */
package com.pelbelor.qiaokao.aphone.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.ChineseWordDetailActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.EngWordDetailActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.WordSearchActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WordSearchTest {
    @Before
    public void setUp() {
        DictScreens.logIn();
    }

    private static ActivityController<WordSearchActivity> openSearch(int type) {
        WordSearchActivity.start(RuntimeEnvironment.getApplication(), type);
        // Takes the Intent that start queued. Building the activity without it would lose the type
        // extra that picks the mode.
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() runs create, start and resume. The controller is returned so a test can pause,
        // restart or recreate the same instance.
        ActivityController<WordSearchActivity> controller = Robolectric.buildActivity(WordSearchActivity.class, intent).setup();
        AppHost.idle(400);
        return controller;
    }

    private static RecyclerView list(WordSearchActivity screen) {
        return screen.findViewById(R.id.baseRecycleView);
    }

    /** Typed text lists the characters, words and idioms holding it; a tapped one opens and joins the history once. */
    @Test
    public void aTappedResultOpensAndIsKeptOnceInTheHistory() {
        ActivityController<WordSearchActivity> controller = openSearch(WordSearchActivity.TYPE_CHINESE);
        WordSearchActivity search = controller.get();
        // A fresh history shows its empty message before anything is typed.
        assertTrue(AppHost.visibleTexts(search).contains("还没有搜索历史哟~"));

        AppHost.type(search, R.id.et_input, "学");
        AppHost.idle(600);
        // Each row is the text, a full-width space (U+3000) and the pinyin in brackets, listed as
        // character, then word, then idiom.
        assertEquals(Arrays.asList("学\u3000[xué]", "学习\u3000[xué xí]", "好学不倦\u3000[hào xué bú juàn]"), DictScreens.rows(list(search)));

        // Tapped again after another search, which lists it anew.
        for (String text : new String[]{"学", "学习"}) {
            AppHost.type(search, R.id.et_input, text);
            AppHost.idle(600);
            DictScreens.tapRow(list(search), "学习\u3000[xué xí]", 0);
            Intent next = AppHost.nextStarted(search);
            assertEquals(ChineseWordDetailActivity.class.getName(), AppHost.screenOf(next));
            assertEquals("学习", next.getStringExtra("KEY_FIRST"));
        }
        // Stops and restarts the same instance, as when coming back from the detail screen.
        // Clearing the input afterwards brings the list back to the history.
        controller.pause().stop();
        controller.restart().resume();
        AppHost.type(search, R.id.et_input, "");
        AppHost.idle(600);
        // Two taps left a single history row, shown in the same text-plus-pinyin form as a result
        // row.
        assertEquals(Collections.singletonList("学习\u3000[xué xí]"), DictScreens.rows(list(search)));
        assertEquals(View.VISIBLE, search.findViewById(R.id.view_history_clear).getVisibility());

        // The history is kept for the next visit, and cleared by its button.
        WordSearchActivity again = openSearch(WordSearchActivity.TYPE_CHINESE).get();
        // A new instance of the screen shows the same entry, so the history outlives the screen
        // that wrote it.
        assertEquals(Collections.singletonList("学习\u3000[xué xí]"), DictScreens.rows(list(again)));
        AppHost.click(again, R.id.img_history_delete);
        assertTrue(AppHost.visibleTexts(again).contains("还没有搜索历史哟~"));
    }

    /** No match, and text a pattern would read as syntax, both show the empty result. */
    @Test
    public void textWithoutAMatchShowsNoResult() {
        WordSearchActivity search = openSearch(WordSearchActivity.TYPE_CHINESE).get();
        // 猫 has no match, and ( and ? have regex meaning. Each must give the empty-result text
        // without finishing the screen.
        for (String text : new String[]{"猫", "(", "?"}) {
            AppHost.type(search, R.id.et_input, text);
            AppHost.idle(600);
            assertTrue(text, AppHost.visibleTexts(search).contains("很抱歉，没有搜索到相关结果~"));
            assertFalse(search.isFinishing());
        }
    }

    /** English: words starting with the text come first, then words whose meaning holds it; a tap opens its detail. */
    @Test
    public void anEnglishSearchOpensTheWordDetail() {
        WordSearchActivity search = openSearch(WordSearchActivity.TYPE_ENGLISH).get();
        // "b" lists only book, a word starting with it. "学" then lists school, whose meaning holds
        // it.
        AppHost.type(search, R.id.et_input, "b");
        AppHost.idle(600);
        assertEquals(Collections.singletonList("book"), DictScreens.rows(list(search)));
        AppHost.type(search, R.id.et_input, "学");
        AppHost.idle(600);
        assertEquals(Collections.singletonList("school"), DictScreens.rows(list(search)));
        DictScreens.tapRow(list(search), "school", 0);
        Intent next = AppHost.nextStarted(search);
        assertEquals(EngWordDetailActivity.class.getName(), AppHost.screenOf(next));
        ReqWordSearch request = next.getParcelableExtra("KEY_FIRST");
        // The English detail request carries the tapped word as its query and TYPE_ENG_DICTIONARL
        // as its type.
        assertEquals("school", request.query);
        assertEquals(ReqWordSearch.TYPE_ENG_DICTIONARL, request.type);
    }

    /** Re-created (e.g. turned), the Chinese search keeps its Chinese hint and still lists Chinese results. */
    @Test
    public void aRecreatedChineseSearchStillSearchesInChinese() {
        // recreate() destroys the instance and builds a new one from the same Intent, so the hint
        // and the results show whether the Chinese type survived.
        WordSearchActivity search = openSearch(WordSearchActivity.TYPE_CHINESE).recreate().get();
        AppHost.idle(400);
        assertEquals("请输入汉字、词语、成语", ((TextView) search.findViewById(R.id.et_input)).getHint().toString());
        AppHost.type(search, R.id.et_input, "学");
        AppHost.idle(600);
        assertEquals(Arrays.asList("学\u3000[xué]", "学习\u3000[xué xí]", "好学不倦\u3000[hào xué bú juàn]"), DictScreens.rows(list(search)));
    }
}
