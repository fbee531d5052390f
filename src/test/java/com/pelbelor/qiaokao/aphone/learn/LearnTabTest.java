/*
 * Robolectric tests for the main screen's learn tab, plus static helpers that KnowledgeVideoTest
 * and others call to reach it. openLearnTab signs in and builds MainActivity, while learnTab and
 * page find the tab and its subject pages among the fragments. texts, withText, tapRow, tapLesson
 * and dialog search or tap the view tree by its texts and find showing dialogs. The tests cover
 * each subject's catalog, changing and keeping the textbook through the picker, the edition
 * screen, the one-time free membership, the member-only dialog, and the screens the tools and
 * camera icon open. setUp logs out, and api's state shows what the app saved.
 */
package com.pelbelor.qiaokao.aphone.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.SelectTeachingMaterialActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.chinese.ChineseDictionaryActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.EnglishDictionaryActivity;
import com.pelbelor.qiaokao.aphone.learn.activity.english.UnitWordsActivity;
import com.pelbelor.qiaokao.aphone.learn.dialog.FreeViplDialog;
import com.pelbelor.qiaokao.aphone.learn.dialog.LearnVipDialog;
import com.pelbelor.qiaokao.aphone.learn.dialog.MaterialSelectDialog;
import com.pelbelor.qiaokao.aphone.learn.fragment.LearnFragment;
import com.pelbelor.qiaokao.aphone.learn.fragment.LearnMathFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apistub.ApiServer;

/** The learn tab: subjects, textbook, editions, free membership, member-only lessons. */
@RunWith(RobolectricTestRunner.class)
public class LearnTabTest {
    /**
     * Taken from AppHost in setUp; tests read its per-user state to confirm what the app saved,
     * such as the chosen textbook.
     */
    private ApiServer api;
    /**
     * Set by each test. aNewTextbookChangesTheHeaderReloadsThePageAndIsKept reassigns it to a
     * second MainActivity to see what a fresh start shows.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        api = AppHost.api();
        App.loginOut();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
    }

    /** Logs in as the password login does, then opens the main screen on its learn tab. */
    static MainActivity openLearnTab(String phone) {
        AppHost.signIn(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2500 ms of fake time let the main screen's start-up work and the tab pages finish before
        // callers read them.
        AppHost.idle(2500);
        return main;
    }

    static LearnFragment learnTab(MainActivity main) {
        // Only the activity's top-level fragments are searched; if none is a LearnFragment the
        // test fails with an AssertionError.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LearnFragment) {
                return (LearnFragment) f;
            }
        }
        throw new AssertionError("no learn tab");
    }

    /** The subject page at a position of the learn tab. */
    static LearnMathFragment page(MainActivity main, int position) {
        // Relies on the child manager listing the subject pages in tab order: these tests use 0
        // for math, 1 for English and 2 for Chinese. The cast fails if another kind of fragment
        // sits at that index.
        return (LearnMathFragment) learnTab(main).getChildFragmentManager().getFragments().get(position);
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE skips its whole subtree, so texts returns only what is on
        // screen, depth first. Empty text views are left out as well.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The view showing a text under root, or null. */
    static View withText(View root, String text) {
        // Depth first, the first view in child order whose text equals text exactly is returned.
        // Unlike texts, hidden views are searched too, so a null result means no such view exists
        // in the tree at all.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows a text. */
    static void tapRow(View root, String text) {
        View row = withText(root, text);
        assertNotNull("a row shows " + text, row);
        // Climbs to the direct child of the nearest RecyclerView, the row itself, so that
        // performClick acts as a tap on the list item rather than on the inner text view. Without
        // a RecyclerView ancestor the climb runs past the root and throws.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHost.idle(300);
    }

    /** Taps the 免费 / VIP / 播放 button of the knowledge point row that shows a name. */
    static void tapLesson(View page, String name) {
        View row = withText(page, name);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // The click goes to tv_knowledge_item_to_learn inside the row. The same helper also taps
        // the unit-words row on the English page.
        row.findViewById(R.id.tv_knowledge_item_to_learn).performClick();
        AppHost.idle(300);
    }

    static <T extends DialogFragment> T dialog(android.support.v4.app.FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            // A dialog fragment counts only while its Dialog exists and is showing, so one that is
            // still attached but dismissed gives null.
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
                return type.cast(f);
            }
        }
        return null;
    }

    @Test
    public void theLearnTabShowsTheSubjectsTextbookToolsAndCatalog() {
        main = openLearnTab("13800000031");
        // The header shows the edition followed by the grade and term in brackets.
        assertEquals("人教版(三年级上册)", ((TextView) main.findViewById(R.id.tv_grade)).getText().toString());
        List<String> tab = texts(learnTab(main).getView().findViewById(R.id.tabLayout));
        assertEquals(Arrays.asList("数学", "英语", "语文"), tab);

        View math = page(main, 0).getView();
        List<String> shown = texts(math);
        // 即将上线 ("coming soon") and 开发中 ("in development") are the tool labels shown. "VIP " with
        // its trailing space is the member lesson button's exact text, and containsAll needs exact
        // matches.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("口算练习", "即将上线", "错题本", "开发中", "选择教材",
                "第一单元 两位数的加减", "1.1 两位数加两位数", "不进位加法", "免费", "不退位减法", "VIP ",
                "1520同学已学过", "1.3W同学已学过", "第二单元 乘法初步", "第三单元 观察物体")));
        // The first unit opens by itself; a tap opens another.
        assertNull(withText(math, "乘法的含义"));
        // Because withText also sees hidden views, the null before this tap means the second
        // unit's lessons are not in the list at all until the unit is opened.
        tapRow(math, "第二单元 乘法初步");
        assertNotNull(withText(math, "乘法的含义"));

        View english = page(main, 1).getView();
        assertTrue(texts(english).containsAll(Arrays.asList("英语词典", "Unit 1 Hello", "本单元单词(3个)", "重点单词(2个)")));
        assertTrue(texts(page(main, 2).getView()).containsAll(Arrays.asList("汉语字典", "天地人")));

        // Tapping an open unit folds it.
        tapRow(math, "第一单元 两位数的加减");
        // After the first tap the open first unit is folded, and its lesson 不进位加法 is gone from the
        // tree; a second tap brings it back.
        assertNull(withText(math, "不进位加法"));
        tapRow(math, "第一单元 两位数的加减");
        assertNotNull(withText(math, "不进位加法"));
    }

    @Test
    public void aNewTextbookChangesTheHeaderReloadsThePageAndIsKept() {
        main = openLearnTab("13800000033");
        AppHost.click(main, R.id.tv_grade);
        // The picker lives in the learn tab's child fragment manager. Its single list is tapped
        // level by level: grade, then edition, then book.
        MaterialSelectDialog picker = dialog(learnTab(main).getChildFragmentManager(), MaterialSelectDialog.class);
        assertNotNull("the textbook picker opens", picker);
        View list = picker.getDialog().findViewById(R.id.recycleView);
        tapRow(list, "四年级");
        tapRow(list, "北师大版");
        tapRow(list, "四年级下册");
        assertEquals("四年级下册", ((TextView) picker.getDialog().findViewById(R.id.tv_book)).getText().toString());
        // tv_define confirms the choice. After 1.5 s the picker is closed and the header shows the
        // edition and grade.
        picker.getDialog().findViewById(R.id.tv_define).performClick();
        AppHost.idle(1500);

        assertNull(dialog(learnTab(main).getChildFragmentManager(), MaterialSelectDialog.class));
        assertEquals("北师大版(四年级)", ((TextView) main.findViewById(R.id.tv_grade)).getText().toString());
        // The server keeps the chosen book under textbooks, keyed "1", and its book_id must be
        // 12042.
        JsonObject chosen = api.state().user("13800000033").getAsJsonObject("textbooks").getAsJsonObject("1");
        assertEquals(12042, chosen.get("book_id").getAsInt());
        // The page shows the new book's own catalog.
        List<String> shown = texts(page(main, 0).getView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("第一单元 小数的意义和加减法", "小数的意义")));
        assertFalse(shown.contains("不进位加法"));

        // The next start shows the kept textbook.
        main = openLearnTab("13800000033");
        // After the restart the header shows the book's full name with its term, 四年级下册, not just
        // the grade shown right after confirming.
        assertEquals("北师大版(四年级下册)", ((TextView) main.findViewById(R.id.tv_grade)).getText().toString());
    }

    @Test
    public void thePickerAsksForEveryLevelBeforeConfirming() {
        main = openLearnTab("13800000031");
        AppHost.click(main, R.id.tv_grade);
        MaterialSelectDialog picker = dialog(learnTab(main).getChildFragmentManager(), MaterialSelectDialog.class);
        View list = picker.getDialog().findViewById(R.id.recycleView);
        // Only a grade is picked, so confirming is refused with the toast 请选择教材版本 ("please choose
        // an edition"), and the picker stays open.
        tapRow(list, "二年级");
        picker.getDialog().findViewById(R.id.tv_define).performClick();
        assertEquals("请选择教材版本", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.getDialog().isShowing());
    }

    @Test
    public void theEditionScreenListsEditionsAndTheirBooks() {
        main = openLearnTab("13800000031");
        // The page's choose-textbook tool opens SelectTeachingMaterialActivity, which is built
        // from that intent and given 1.5 s to fill its two lists.
        page(main, 0).getView().findViewById(R.id.learn_tv_teaching_material).performClick();
        Intent next = AppHost.nextScreen(main);
        assertEquals(SelectTeachingMaterialActivity.class.getName(), AppHost.screenOf(next));
        SelectTeachingMaterialActivity screen = Robolectric.buildActivity(SelectTeachingMaterialActivity.class, next).setup().get();
        AppHost.idle(1500);
        View left = screen.findViewById(R.id.rv_left);
        // The left list holds the editions in this exact order; the right one shows the books of
        // the selected edition.
        assertEquals(Arrays.asList("人教版", "北师大版", "外研版", "人教PEP版", "部编版"), texts(left));
        assertTrue(texts(screen.findViewById(R.id.rv_right)).contains("一年级上册"));

        tapRow(left, "外研版");
        tapRow(screen.findViewById(R.id.rv_right), "三年级下册");
        // Picking an edition and then a book only reports the choice in a toast, with two spaces
        // after 选中 ("selected") and -- between edition and book.
        assertEquals("选中  外研版--三年级下册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFreeMembershipIsOfferedOnceAndOpensTheMemberLessons() {
        main = openLearnTab("13800000032");
        // The offer shows by itself right after this user opens the tab, without any tap.
        FreeViplDialog offer = dialog(learnTab(main).getChildFragmentManager(), FreeViplDialog.class);
        assertNotNull("the free membership is offered", offer);
        assertTrue(texts(offer.getDialog().getWindow().getDecorView()).contains("免费领取"));
        View math = page(main, 0).getView();
        assertTrue(texts(math).contains("VIP "));

        // Claiming it makes the first member_type in the user info 20. Every "VIP " button on the
        // already shown math page then turns into 播放 ("play"), without the page being reopened.
        offer.getDialog().findViewById(R.id.tv_vip_get).performClick();
        AppHost.idle(1500);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(20, App.getUserInfo().rspCenterEntity.member_info_list.get(0).member_type);
        assertFalse("every lesson plays now", texts(math).contains("VIP "));
        assertTrue(texts(math).contains("播放"));

        main = openLearnTab("13800000032");
        // A second start for the same user must not show the offer again.
        assertNull("offered once", dialog(learnTab(main).getChildFragmentManager(), FreeViplDialog.class));
    }

    @Test
    public void aMemberLessonIsLockedWithoutMembershipAndLeadsToTheMemberCentre() {
        main = openLearnTab("13800000031");
        LearnMathFragment math = page(main, 0);
        tapLesson(math.getView(), "不退位减法");
        // No screen starts; instead the lock shows as LearnVipDialog in the math page's own child
        // fragment manager.
        assertNull("no video opens", AppHost.nextStarted(main));
        LearnVipDialog gate = dialog(math.getChildFragmentManager(), LearnVipDialog.class);
        assertNotNull("the member-only dialog shows", gate);

        // tv_enter opens ProgressWebViewActivity, whose URL extra ends with the member centre
        // page.
        gate.getDialog().findViewById(R.id.tv_enter).performClick();
        Intent next = AppHost.nextScreen(main);
        assertEquals(ProgressWebViewActivity.class.getName(), AppHost.screenOf(next));
        assertTrue(next.getStringExtra("URL").endsWith("views/pages/memberCenter.html"));
    }
    /** The dictionaries and unit words open from the learn tab: tool grid items 24 and 27, a unit row; the camera icon opens the photo search. */
    @Test
    public void theToolGridAUnitRowAndTheCameraOpenTheDictionariesUnitWordsAndPhotoSearch() {
        main = openLearnTab("13800000031");
        // The camera permission is not among those granted in setUp, so it is granted here before
        // the camera icon is tapped.
        Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        AppHost.click(main, R.id.img_search_by_take_photo);
        assertEquals(TakePhotoActivity.class.getName(), AppHost.screenOf(AppHost.nextStarted(main)));
        // Tools are tapped through tapRow, so each tool must sit inside a RecyclerView; the
        // dictionary tools are found by their label text.
        tapRow(page(main, 2).getView(), "汉语字典");
        assertEquals(ChineseDictionaryActivity.class.getName(), AppHost.screenOf(AppHost.nextStarted(main)));
        View english = page(main, 1).getView();
        tapRow(english, "英语词典");
        assertEquals(EnglishDictionaryActivity.class.getName(), AppHost.screenOf(AppHost.nextStarted(main)));

        // The unit row is tapped through tapLesson. The unit screen built from its intent shows
        // both counts joined by two spaces after 600 ms.
        tapLesson(english, "本单元单词(3个)");
        Intent unit = AppHost.nextStarted(main);
        assertEquals(UnitWordsActivity.class.getName(), AppHost.screenOf(unit));
        android.app.Activity words = AppHost.start(unit).get();
        AppHost.idle(600);
        assertEquals("本单元单词(3个)  重点单词(2个)",
                ((TextView) words.findViewById(R.id.tv_unit_word_count)).getText().toString());
    }
}
