/*
 * Robolectric tests of the downloaded-content screens. setUp ends any session, signs in the seeded
 * user and refills the local database with one downloaded first-term book (id 9001) that has one
 * video. Each test then opens the download list, the video list or the cache-more screen, taps
 * through them, and checks both what is shown and what the dao returns. Database reads and writes
 * go through onDb. AppHost.idle runs between steps so posted and background work can finish before
 * the asserts.
 */
package com.pelbelor.qiaokao.aphone.me;

import static com.pelbelor.qiaokao.aphone.me.PersonInfoTest.clickRow;
import static com.pelbelor.qiaokao.aphone.me.PersonInfoTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dao.DataVideoDao;
import com.pelbelor.qiaokao.aphone.assistant.dao.TsdDatabase;
import com.pelbelor.qiaokao.aphone.assistant.entity.DataEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;
import com.pelbelor.qiaokao.aphone.me.activity.AlreadyDownActivity;
import com.pelbelor.qiaokao.aphone.me.activity.VideoAlreadyDownActivity;
import com.pelbelor.qiaokao.aphone.me.activity.VideoCacheMoreActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * Set in setUp from the database singleton of the test application; seeding and every later
     * check read through this one dao.
     */
    private DataVideoDao dao;

    @Before
    public void setUp() {
        AppHost.api();
        // Any earlier session is ended before the seeded user signs in, so each test starts from
        // the same user.
        App.loginOut();
        SignIn.seededUser();
        dao = TsdDatabase.getInstance(RuntimeEnvironment.getApplication()).getDataVideoDao();
        // Both tables are emptied first so rows left by another test cannot change the counts
        // asserted later, such as 1 video before caching and 2 after.
        onDb(() -> {
            dao.deleteAllData();
            dao.deleteAllVideos();
            DataEntity book = book(9001, "七年级数学上册", 7);
            // The same count and size as the single video inserted below, which points back to
            // this book through data_id 9001.
            book.video_count = 1;
            book.video_size = 2097152;
            dao.insertData(book);
            VideoEntity video = new VideoEntity();
            video.data_id = 9001;
            video.ques_guid = "q-9001-1";
            video.task_video_id = 8001;
            video.question_name = "例1";
            video.teacher_name = "王老师";
            video.duration = 185;
            video.video_size = 2097152;
            video.state = 2;
            video.content_combine_image_url = "https://files.example/image/8001-content.png";
            dao.insertVideos(video);
            return null;
        });
    }

    /** A downloaded first-term book (type 1) of the given grade. */
    private static DataEntity book(int id, String name, int grade) {
        DataEntity book = new DataEntity();
        book.learning_res_id = id;
        book.name = name;
        book.type = 1;
        book.grade = grade;
        book.term = 1;
        return book;
    }

    /** Runs database work off the main thread, as the app's repository does. */
    private static <T> T onDb(Callable<T> work) {
        try {
            // Each call makes a new single-thread executor and blocks on get(), so the caller
            // waits for the result. Any exception from the work, or an interruption, is wrapped in
            // IllegalStateException, which fails the test.
            return Executors.newSingleThreadExecutor().submit(work).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static RecyclerView listOfTab(AlreadyDownActivity screen, int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments with no arguments or no view yet are skipped, so the checks cannot throw.
            // The page is matched by its "KEY_FIRST" argument, and the first match wins.
            if (f.getArguments() != null && f.getArguments().getInt("KEY_FIRST") == type && f.getView() != null) {
                return f.getView().findViewById(R.id.recycleView);
            }
        }
        throw new AssertionError("no page for type " + type);
    }

    @Test
    public void aDownloadedBookOpensItsVideosAndMoreCanBeCached() {
        // Tab type 1 is the page that lists the seeded type-1 book.
        AlreadyDownActivity downloads = (AlreadyDownActivity) AppHost.openFromMeTab(AppHost.openMeTab(), R.id.me_view_download);
        clickRow(listOfTab(downloads, 1), "七年级数学上册");
        Intent opened = AppHost.nextStarted(downloads);
        assertEquals(VideoAlreadyDownActivity.class.getName(), opened.getComponent().getClassName());

        // The started intent is reused so the video screen gets the same extras the tap put on it.
        VideoAlreadyDownActivity videos = Robolectric.buildActivity(VideoAlreadyDownActivity.class, opened).setup().get();
        AppHost.idle(500);
        RecyclerView videoList = videos.findViewById(R.id.recycleView);
        // One item: the single video seeded for book 9001.
        assertEquals(1, videoList.getAdapter().getItemCount());

        tap(videos.findViewById(R.id.view_video_more));
        Intent more = AppHost.nextStarted(videos);
        assertEquals(VideoCacheMoreActivity.class.getName(), more.getComponent().getClassName());
        VideoCacheMoreActivity cacheMore = Robolectric.buildActivity(VideoCacheMoreActivity.class, more).setup().get();
        AppHost.idle(800);
        RecyclerView content = cacheMore.findViewById(R.id.rc_content);
        // questionTile lays the list out first, because an unlaid RecyclerView has no child rows
        // to search.
        TextView third = questionTile(content, "3");
        assertEquals("the part of question 3 is listed", "1.2 有理数", partOf(third));
        // The number TextView may have no click listener of its own, so the walk climbs to the
        // nearest ancestor that has one and taps that to choose question 3.
        android.view.View tile = third;
        while (!tile.hasOnClickListeners()) {
            tile = (android.view.View) tile.getParent();
        }
        tap(tile);
        tap(cacheMore.findViewById(R.id.view_cache));
        // Polls at most 50 times at 100 ms each, about 5 s, and stops as soon as the screen starts
        // finishing.
        for (int i = 0; i < 50 && !cacheMore.isFinishing(); i++) {
            AppHost.idle(100);
        }
        assertTrue("the chosen videos are handed to the download list", cacheMore.isFinishing());
        AppHost.idle(500);
        // The list and the database both now hold 2 videos for the book: the seeded one plus the
        // one just cached.
        assertEquals(2, videoList.getAdapter().getItemCount());
        assertEquals(2, onDb(() -> dao.findVideosByDataId(9001)).size());
    }

    @Test
    public void editModeDeletesTheSelectedBooksWithTheirVideos() {
        AlreadyDownActivity downloads = Robolectric.buildActivity(AlreadyDownActivity.class).setup().get();
        AppHost.idle(500);
        TextView edit = downloads.findViewById(R.id.plat_tv_edit);
        tap(edit);
        assertEquals("取消", edit.getText().toString());
        RecyclerView list = listOfTab(downloads, 1);
        // Select-all and delete belong to each page, so they are looked up under the list's parent
        // and not on the activity.
        android.view.View page = (android.view.View) list.getParent();
        tap(page.findViewById(R.id.tv_select_all));
        // The only seeded book is selected, so the count reads 1.
        assertEquals("删除(1)", ((TextView) page.findViewById(R.id.tv_delete)).getText().toString());
        tap(page.findViewById(R.id.tv_delete));
        AppHost.idle(500);
        // Deleting the book also removes its videos, so both queries come back empty.
        assertEquals(0, onDb(() -> dao.findDataByType(1)).size());
        assertEquals(0, onDb(() -> dao.findVideosByDataId(9001)).size());
        // After the delete, edit mode ends and the empty-list message appears.
        assertEquals("编辑", edit.getText().toString());
        assertTrue(AppHost.visibleTexts(downloads).contains("暂无已下载内容！"));
    }

    @Test
    public void deletingOneOfTwoBooksResetsTheDeleteCountAndKeepsTheOther() {
        onDb(() -> {
            // A second grade-8 book gives the tab two rows, so only one of them is deleted.
            dao.insertData(book(9002, "八年级数学上册", 8));
            return null;
        });
        AlreadyDownActivity downloads = Robolectric.buildActivity(AlreadyDownActivity.class).setup().get();
        AppHost.idle(500);
        tap(downloads.findViewById(R.id.plat_tv_edit));
        RecyclerView list = listOfTab(downloads, 1);
        // Only rows that are already laid out are searched, and only the grade-8 row's checkbox is
        // tapped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if ("八年级数学上册".equals(((TextView) list.getChildAt(i).findViewById(R.id.data_tv_name)).getText().toString())) {
                tap(list.getChildAt(i).findViewById(R.id.data_check_box));
            }
        }
        TextView delete = ((android.view.View) list.getParent()).findViewById(R.id.tv_delete);
        assertEquals("删除(1)", delete.getText().toString());
        tap(delete);
        AppHost.idle(500);
        // With nothing selected after the delete, the label drops its count.
        assertEquals("删除", delete.getText().toString());
        assertTrue(AppHost.visibleTexts(downloads).contains("七年级数学上册"));
        assertFalse(AppHost.visibleTexts(downloads).contains("八年级数学上册"));
    }

    @Test
    public void editingAnEmptyTabDoesNothing() {
        AlreadyDownActivity downloads = Robolectric.buildActivity(AlreadyDownActivity.class).setup().get();
        AppHost.idle(500);
        ((android.support.v4.view.ViewPager) downloads.findViewById(R.id.view_pager)).setCurrentItem(1);
        AppHost.idle(200);
        TextView edit = downloads.findViewById(R.id.plat_tv_edit);
        tap(edit);
        // The label staying "编辑" shows that edit mode was not entered.
        assertEquals("编辑", edit.getText().toString());
    }

    @Test
    public void deletingADownloadedVideoRemovesItFromTheDevice() {
        // The seeded book is read back and passed as the "KEY_FIRST" extra that the video screen
        // reads.
        DataEntity book = onDb(() -> dao.findDataByLearningResId(9001));
        Activity videos = Robolectric.buildActivity(VideoAlreadyDownActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoAlreadyDownActivity.class).putExtra("KEY_FIRST", book))
                .setup().get();
        AppHost.idle(500);
        tap(videos.findViewById(R.id.plat_tv_edit));
        tap(videos.findViewById(R.id.tv_select_all));
        tap(videos.findViewById(R.id.tv_delete));
        AppHost.idle(500);
        assertEquals(0, onDb(() -> dao.findVideosByDataId(9001)).size());
        // The adapter's own data list is checked, and not only its item count.
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter) ((RecyclerView) videos.findViewById(R.id.recycleView))
                .getAdapter()).getData().size());
    }

    /** The number tile of a question in the laid-out question list. */
    private static TextView questionTile(RecyclerView list, String number) {
        // Exact 1080 by 4000 specs make the RecyclerView bind enough rows to search. The tall
        // height lets more rows bind than a screen-sized height would.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView found = find(list.getChildAt(i), number);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no question " + number);
    }

    private static TextView find(android.view.View view, String number) {
        // Depth-first search that returns the first view with id tv_num and exactly the given
        // text, or null. The cast assumes tv_num is a TextView.
        if (view.getId() == R.id.tv_num && number.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((android.view.ViewGroup) view).getChildAt(i), number);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The part name shown on the row holding a question tile. */
    private static String partOf(android.view.View tile) {
        android.view.View row = tile;
        // Climbs until the parent is the RecyclerView, so row is the list's direct child that
        // holds the tile.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (android.view.View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.subject_second_tv_content)).getText().toString();
    }

}
