/*
 * Drives the assistant tab of the main screen under Robolectric and checks what each subject page
 * shows and where its icons and bubbles lead. The set-up step signs in, builds MainActivity, taps
 * the assistant tab and keeps the AssistantFragment it finds. Each test then reaches a subject's
 * page through page(), which matches a child MathFragment by the subject name in its arguments,
 * and reads the page's visible text through texts(). Most tests check only the intent a tap
 * produced, read back through AppHost.nextStarted. The listen test also starts the book screen
 * from that intent and works inside it.
 */
package com.pelbelor.qiaokao.aphone.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.ReadBookCampaignActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CatalogDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.assistant.fragment.AssistantFragment;
import com.pelbelor.qiaokao.aphone.assistant.fragment.MathFragment;
import com.pelbelor.qiaokao.aphone.assistant.fragment.VideoPlayFragment;
import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.activity.ProgressWebViewActivity;
import com.pelbelor.tsdvideo.ZHLTrackView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The assistant tab: subject tabs, each subject's books and their question bubbles (a bubble's video drawn as it plays). */
@RunWith(RobolectricTestRunner.class)
public class BooksTest {
    private MainActivity main;
    /**
     * Set in openTheAssistantTab to the last AssistantFragment in the main screen's fragment list;
     * it stays null if none is attached.
     */
    private AssistantFragment tab;

    @Before
    public void openTheAssistantTab() {
        // Sign-in comes before the activity is built, so the main screen's first load runs as the
        // signed-in pupil.
        Pupil.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // AppHost.idle waits for the screen's startup work before the tab is tapped. The tab
        // switch gets a longer 1500 wait so its subject pages are in place.
        AppHost.idle(800);
        main.findViewById(R.id.tab_assistant).performClick();
        AppHost.idle(1500);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof AssistantFragment) {
                tab = (AssistantFragment) f;
            }
        }
        // The tab's view is laid out so Pupil.find can reach the subject labels.
        Pupil.layOut(tab.getView());
    }

    /**
     * Scans the tab's child fragments for a MathFragment whose RspSubject under KEY_FIRST has the
     * given subject_name, then lays out that page and returns its view. getArguments() is read
     * before the instanceof check, so every child fragment must carry that argument. The
     * AssertionError fails the calling test when no page matches.
     */
    static View page(Fragment tab, String subject) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            RspSubject s = f.getArguments().getParcelable("KEY_FIRST");
            if (f instanceof MathFragment && subject.equals(s.subject_name)) {
                Pupil.layOut(f.getView());
                return f.getView();
            }
        }
        throw new AssertionError("no page for " + subject);
    }

    /**
     * Lists the text of every visible TextView under view, depth first in child order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE cuts off its whole subtree, so text inside a GONE or
        // INVISIBLE parent is never listed, even when the child itself is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        // A TextView is not a ViewGroup, so a view adds its own text and then, only if it is a
        // group, recurses into its children.
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void eachSubjectIsATabWithItsBooksAndQuestions() {
        // Subject tabs are looked up by their labels anywhere in the tab's view.
        assertNotNull(Pupil.find(tab.getView(), "数学"));
        assertNotNull(Pupil.find(tab.getView(), "英语"));
        assertNotNull(Pupil.find(tab.getView(), "语文"));

        View math = page(tab, "数学");
        List<String> shown = texts(math);
        // containsAll ignores order and repeats, so this checks presence only. The book names,
        // chapter and section titles and the bubble labels 1 to 3 must all be showing at once.
        assertTrue(shown.containsAll(java.util.Arrays.asList("七年级数学上册", "七年级数学单元卷",
                "第一章 有理数", "1.1 正数和负数", "1.2 有理数", "1", "2", "3")));
        // On the first math book, the answer and catalogue icons show and the listen icon is
        // hidden. The English page below shows the listen icon.
        assertEquals(View.VISIBLE, math.findViewById(R.id.img_book_answer).getVisibility());
        assertEquals(View.GONE, math.findViewById(R.id.img_listen).getVisibility());
        assertEquals(View.VISIBLE, math.findViewById(R.id.img_catalog).getVisibility());

        View english = page(tab, "英语");
        assertTrue(texts(english).containsAll(java.util.Arrays.asList("七年级英语上册", "视听", "Section A")));
        assertEquals(View.VISIBLE, english.findViewById(R.id.img_listen).getVisibility());

        assertTrue("a subject without books says so", texts(page(tab, "语文")).contains("暂无内容"));
    }

    @Test
    public void choosingAnotherBookShowsItsQuestions() {
        View math = page(tab, "数学");
        // Tapping the second book in rc_examination swaps the question list. The page must be laid
        // out again before its texts are read, or the old rows would still be counted.
        Pupil.tap(math.findViewById(R.id.rc_examination), "七年级数学单元卷");
        AppHost.idle(800);
        Pupil.layOut(math);
        List<String> shown = texts(math);
        assertTrue(shown.contains("第一单元测试卷"));
        assertTrue(!shown.contains("1.2 有理数"));
        // Finds the bubble labelled 1 in rc_content and checks the vip marker in that bubble's
        // parent row.
        assertEquals("a paid question is marked", View.VISIBLE, ((View) Pupil.find(math.findViewById(R.id.rc_content), "1").getParent()).findViewById(R.id.img_video_vip).getVisibility());
        // With a single catalogue entry both the catalogue icon and the answer icon are GONE.
        assertEquals("one catalogue entry leaves no catalogue", View.GONE, math.findViewById(R.id.img_catalog).getVisibility());
        assertEquals(View.GONE, math.findViewById(R.id.img_book_answer).getVisibility());
    }

    @Test
    public void theCatalogueListsTheBookAndClosesOnAChoice() {
        View math = page(tab, "数学");
        math.findViewById(R.id.img_catalog).performClick();
        AppHost.idle(500);
        // The catalogue is shown through the MathFragment's own child manager, so the test first
        // finds which MathFragment owns this page view.
        Fragment mathPage = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof MathFragment && f.getView() == math) {
                mathPage = f;
            }
        }
        FragmentManager dialogs = mathPage.getChildFragmentManager();
        CatalogDialog catalog = null;
        for (Fragment f : dialogs.getFragments()) {
            if (f instanceof CatalogDialog) {
                catalog = (CatalogDialog) f;
            }
        }
        assertNotNull("the catalogue opens", catalog);
        // The dialog's content lives in its window's decor view, so that view is laid out and
        // searched rather than the fragment's own view.
        View sheet = catalog.getDialog().getWindow().getDecorView();
        Pupil.layOut(sheet);
        assertNotNull(Pupil.find(sheet, "七年级数学上册"));
        assertNotNull(Pupil.find(sheet, "第二章 整式的加减"));
        Pupil.tap(sheet.findViewById(R.id.recycleView), "第二章 整式的加减");
        AppHost.idle(300);
        // isAdded being false means the CatalogDialog was dismissed by the tap on a chapter.
        assertTrue("a chosen entry closes the catalogue", !catalog.isAdded());
    }

    @Test
    public void aQuestionBubbleOpensItsVideosAndIsRemembered() {
        View math = page(tab, "数学");
        // Tapping bubble 2 starts VideoPlayActivity with a ReqVideoPlay carrying that question's
        // guid, and the same guid is saved in AppPrefs under the key 9001.
        Pupil.tap(math.findViewById(R.id.rc_content), "2");
        Intent video = AppHost.nextStarted(main);
        assertEquals(VideoPlayActivity.class.getName(), AppHost.screenOf(video));
        assertEquals("q-9001-2", ((com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay)
                video.getParcelableExtra("KEY_FIRST")).ques_guid);
        assertEquals("q-9001-2", com.pelbelor.qiaokao.aphone.common.util.AppPrefs.getSelectedGuid(main, "9001"));
    }

    @Test
    public void aQuestionsVideoDrawsTheTeachersStrokesAsItsVoiceReachesThem() {
        Pupil.tap(page(tab, "数学").findViewById(R.id.rc_content), "2");
        VideoPlayFragment video = VideoActionsTest.play(AppHost.nextStarted(main), 8002, 6000);
        ZHLTrackView track = (ZHLTrackView) VideoActionsTest.player(video).getChildAt(0);
        // points and drawnCount are private fields of ZHLTrackView, read by reflection. Three
        // strokes of 4 points give 12, and drawnCount reaching 12 means every point was drawn once
        // playback passed them.
        assertEquals("the trace db's three strokes of 4 points", 12, ReflectionHelpers.<List<?>>getField(track, "points").size());
        assertEquals("all drawn once the voice passed them (5.6 s)", 12, (int) ReflectionHelpers.<Integer>getField(track, "drawnCount"));
    }

    @Test
    public void theAnswerAndEbookIconsOpenTheBooksPages() {
        page(tab, "数学").findViewById(R.id.img_book_answer).performClick();
        AppHost.idle(200);
        Intent answers = AppHost.nextStarted(main);
        assertEquals(CommonWebViewActivity.class.getName(), AppHost.screenOf(answers));
        String url = answers.getStringExtra("URL");
        // The answer URL is the API root plus bookAnswer.html with book_id=5001. read() then
        // fetches that URL over HTTP to check the page's title and image path.
        assertEquals("the stand-in's answer page", AppHost.api().root() + "/app/views/answers/bookAnswer.html?book_id=5001", url);
        String page = read(url);
        assertTrue(page, page.contains("七年级数学上册 答案") && page.contains("/media/image/8001-answer.png"));
        page(tab, "数学").findViewById(R.id.img_book_ebook).performClick();
        Intent ebook = AppHost.nextStarted(main);
        assertEquals(ProgressWebViewActivity.class.getName(), AppHost.screenOf(ebook));
        // The book name is URI-encoded in the ebook URL, so its Chinese characters appear as
        // percent escapes.
        assertTrue(ebook.getStringExtra("URL").endsWith("ebook.html?book_id=5001&book_name=" + android.net.Uri.encode("七年级数学上册")));
    }

    /**
     * Reads the whole body as UTF-8. The \A delimiter matches only at the start of input, so
     * next() returns everything as one token; an empty body makes next() throw
     * NoSuchElementException. An IOException is rethrown unchecked so it fails the test.
     */
    private static String read(String url) {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void theListenIconPlaysTheBooksFirstLessonPageByPage() {
        page(tab, "英语").findViewById(R.id.img_listen).performClick();
        AppHost.idle(200);
        Intent listen = AppHost.nextStarted(main);
        assertEquals(ReadBookCampaignActivity.class.getName(), AppHost.screenOf(listen));
        // Unlike the other icon tests, this one starts ReadBookCampaignActivity from the captured
        // intent so its pages can be inspected.
        android.app.Activity book = AppHost.start(listen).get();
        AppHost.idle(1000);
        View screen = book.getWindow().getDecorView();
        Pupil.layOut(screen);
        assertNotNull("the first lesson with pages", Pupil.find(screen, "第1页"));
        assertNotNull(Pupil.find(screen, "第2页"));
        assertEquals(View.VISIBLE, book.findViewById(R.id.ll_audio_bts).getVisibility());
        // Pages in vp_container are tagged with their index, so tag 0 is the first page.
        View first = book.findViewById(R.id.vp_container).findViewWithTag(0);
        assertEquals("the page's image", View.GONE, first.findViewById(R.id.tv_empty).getVisibility());
        // The aspect ratio is width over height: 600 / 800 = 0.75, allowed to differ by up to
        // 0.01.
        assertEquals("loaded at its size (600 x 800)", 0.75f,
                ((com.facebook.drawee.view.SimpleDraweeView) first.findViewById(R.id.iv_image)).getAspectRatio(), 0.01f);
        // The play label turning into 暂停 shows the page's recording started.
        Pupil.tap(screen, "播放");
        AppHost.idle(300);
        assertNotNull("the page's recording plays", Pupil.find(screen, "暂停"));

        book.findViewById(R.id.iv_directory).performClick();
        AppHost.idle(500);
        DialogFragment catalogue = null;
        // The lesson catalogue is the last DialogFragment in the book screen's own manager.
        for (Fragment f : ((android.support.v4.app.FragmentActivity) book).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                catalogue = (DialogFragment) f;
            }
        }
        View lessons = catalogue.getDialog().getWindow().getDecorView();
        Pupil.layOut(lessons);
        assertNotNull("the book heads its lessons", Pupil.find(lessons, "七年级英语上册"));
        assertNotNull(Pupil.find(lessons, "P1-2"));
        Pupil.tap(lessons, "Unit 2 This is my sister");
        AppHost.idle(800);
        assertTrue("a chosen lesson closes the catalogue", !catalogue.isAdded());
        Pupil.layOut(screen);
        // Picking Unit 2 moves the pager to that lesson's pages, so 第8页 appears. The audio bar
        // hides because that page has no recording.
        assertNotNull("the lesson picked in the catalogue", Pupil.find(screen, "第8页"));
        assertEquals("a page without a recording has no player", View.GONE, book.findViewById(R.id.ll_audio_bts).getVisibility());
    }

    @Test
    public void theCameraIconOpensThePhotoSearchOnceTheCameraIsAllowed() {
        // CAMERA is granted on the application shadow before the tap, so the permission check
        // passes and TakePhotoActivity starts without a prompt.
        Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        tab.getView().findViewById(R.id.iv_home_photo).performClick();
        AppHost.idle(300);
        assertEquals(TakePhotoActivity.class.getName(), AppHost.screenOf(AppHost.nextStarted(main)));
    }
}
