/*
 * Drives the album scan against a fake media store. photo() writes JPEG files and adds matching
 * rows with a date taken, and TestMedia serves those rows. A config sets a main date range, its
 * title and a title suffix. The test then waits for the load listener's titles and reads back the
 * titles, the photo count and one album's selected list.
 */
package com.baidu.ugc.aiphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.baidu.ugc.bean.AlbumConfigEntity;
import com.baidu.ugc.bean.LocalAlbumInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumDataManagerTest {

    /** The device's media store as the scan reads it: camera photos, and no videos. */
    public static class TestMedia extends ContentProvider {
        /**
         * Column order matters: photo() fills rows in this order, and query reads the bucket name
         * from index 8.
         */
        static final String[] IMAGE_COLUMNS = {"_id", "_data", "_size", "width", "height", "latitude",
                "longitude", "datetaken", "bucket_display_name"};
        /**
         * This is static so that rows added by photo() reach the provider instance Robolectric
         * creates; it outlives one test, so the test clears it first.
         */
        static final List<Object[]> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Video queries get an empty cursor with the video columns, so the scan finds no
            // videos.
            if (uri.getPath().contains("/video/")) {
                return new MatrixCursor(new String[]{"_data", "duration", "_size", "width", "height",
                        "date_added", "latitude", "longitude"});
            }
            if (!uri.getPath().endsWith("/images/media")) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(IMAGE_COLUMNS);
            for (Object[] row : images) {
                // Selection args, when given, are matched only against the bucket name; any
                // selection text is ignored.
                if (args == null || Arrays.asList(args).contains(row[8])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void photo(Context context, int id, String day, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), "IMG_" + id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The JPEG is a tenth of the stated size in each direction; only the width and height
            // columns carry the full size.
            Bitmap.createBitmap(width / 10, height / 10, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        long taken = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " 10:00").getTime();
        TestMedia.images.add(new Object[]{id, file.getAbsolutePath(), file.length(), width, height, 30.5, 114.3, taken, "Camera"});
    }

    @Test
    public void cameraPhotosGroupIntoDatedAlbumsWithHolidayTitlesAndTallPhotosAreLeftOut() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(TestMedia.class, "media");
        TestMedia.images.clear();
        // Photo 1 falls on the second Sunday of May 2019, inside the main range. Photo 2 is three
        // times as tall as it is wide. Photo 3 is a landscape photo taken in April.
        photo(context, 1, "2019-05-12", 3000, 4000);
        photo(context, 2, "2019-03-03", 1000, 3000);
        photo(context, 3, "2019-04-20", 4000, 3000);

        AlbumConfigEntity config = new AlbumConfigEntity();
        config.mTitleSuffix.add("快乐");
        config.minPhotoNum = 1;
        config.maxPhontoNum = 5;
        config.selectPhotoNum = 1;
        config.mainStart = "2019-05-01";
        config.mainEnd = "2019-05-31";
        config.mainTitle = "五月";
        config.maxTimePhotoLimit = "60";
        config.minTimePhotoLimit = "3";

        final List<String> shown = new ArrayList<>();
        AlbumDataManager albums = AlbumDataManager.getInstance();
        albums.configEntity(context, config);
        albums.setLoadListener(new AlbumDataManager.OnLoadResultListener() {
            @Override
            public void notifyUI(List<String> result) {
                // Each notifyUI call replaces the list, so it always holds the titles from the
                // latest call.
                shown.clear();
                shown.addAll(result);
            }

            @Override
            public void faceDetectSuccess(String selectedTitle, LocalAlbumInfo info) {
            }
        });
        albums.load("smart");
        // Polls up to 100 times at 50 ms, running main-looper work each time, until three titles
        // arrive. The extra 500 ms and idle let any later notifyUI call land before the asserts.
        for (int i = 0; i < 100 && shown.size() < 3; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(500);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        // The tall photo 2 gets no dated album, but getAllPhotoNum still counts all three scanned
        // photos.
        assertEquals(Arrays.asList("五月", "母亲节快乐;2019年", "2019.4.20"), shown);
        assertFalse(shown.contains("2019.3.03"));
        assertEquals(3, albums.getAllPhotoNum());
        List<LocalAlbumInfo> mothersDay = albums.getSelectedList("母亲节快乐;2019年");
        assertEquals(1, mothersDay.size());
        assertTrue(mothersDay.get(0).uri.endsWith("IMG_1.jpg"));
        assertTrue(mothersDay.get(0).isSelected);
    }
}
