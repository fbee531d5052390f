/*
 * Tests photo search from a saved cropped image through to the answer screen, the video it links
 * to and the list of other solutions, plus picking a gallery photo on the camera screen and
 * confirming the crop. Each search writes a single-colour PNG into the app's cache and starts the
 * answer screen with that path. The tests differ only in the page colour: the light page is
 * expected to be found and the dark blue one is expected to show the retry text. A pupil is signed
 * in before every test, so each search runs as that pupil.
 */
package com.pelbelor.qiaokao.aphone.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.activity.AnswerAnalysisActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.MoreAnswerActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.TakePhotoActivity;
import com.pelbelor.qiaokao.aphone.assistant.activity.VideoPlayActivity;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ImageAnalysis;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

/** The result of a photo search, from the cropped photo the camera screen saves. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSearchTest {
    /**
     * Each test needs a signed-in pupil, because the search, video and solution screens run on
     * that account.
     */
    @Before
    public void signIn() {
        Pupil.signIn();
    }

    /** A cropped photo of a page of the given colour, saved as the camera screen saves it. */
    private static Activity searchFor(int color) throws Exception {
        // A 60 by 40 page of one colour is enough: only the colour differs between the found and
        // unmatched cases.
        Bitmap page = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        page.eraseColor(color);
        // The file is rewritten on every call, so a search never sees the previous test's image.
        File crop = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            // PNG is lossless, so the quality of 100 has no effect and the saved pixels keep the
            // exact colour.
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageAnalysis analysis = new ImageAnalysis();
        analysis.imagePath = crop.getPath();
        // start() only fires an intent from the application context, so the intent is taken from
        // the shadow application and launched through AppHost.
        AnswerAnalysisActivity.start(RuntimeEnvironment.getApplication(), analysis);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity result = AppHost.start(intent).get();
        // The screen needs time to upload the image and bind the result before anything is looked
        // up.
        AppHost.idle(1500);
        // Without a layout pass the views have no size, and Pupil.tap refuses views of zero width
        // or height.
        Pupil.layOut(result.getWindow().getDecorView());
        return result;
    }

    @Test
    public void aFoundQuestionOpensItsVideoAndMoreSolutions() throws Exception {
        Activity result = searchFor(Color.rgb(0xF0, 0xE6, 0xC8));
        assertNotNull(Pupil.find(result.getWindow().getDecorView(), "为你找到这道题"));
        Pupil.tap(result.getWindow().getDecorView(), "看讲解视频");
        Intent video = AppHost.nextStarted(result);
        assertEquals(VideoPlayActivity.class.getName(), AppHost.screenOf(video));
        // The video screen's request travels as a ReqVideoPlay parcel under KEY_FIRST, and the
        // found question's first video is expected to be 8001.
        assertEquals(8001, ((ReqVideoPlay) video.getParcelableExtra("KEY_FIRST")).task_video_id);

        Pupil.tap(result.getWindow().getDecorView(), "更多解法");
        Intent more = AppHost.nextStarted(result);
        assertEquals(MoreAnswerActivity.class.getName(), AppHost.screenOf(more));
        Activity solutions = AppHost.start(more).get();
        AppHost.idle(1000);
        RecyclerView rows = solutions.findViewById(R.id.baseRecycleView);
        Pupil.layOut(rows);
        // Exactly one row is expected, the other teacher's video, so 8011 is the only other
        // solution.
        assertEquals("the other teacher's video", 1, rows.getAdapter().getItemCount());
        Pupil.tap(rows, "主讲老师：李老师");
        assertEquals(8011, ((ReqVideoPlay) AppHost.nextStarted(solutions).getParcelableExtra("KEY_FIRST")).task_video_id);
    }

    @Test
    public void anUnmatchedPhotoOffersToTryAgain() throws Exception {
        Activity result = searchFor(Color.rgb(0x20, 0x40, 0x90));
        assertNotNull(Pupil.find(result.getWindow().getDecorView(), "没有找到这道题，点击重试"));
    }

    @Test
    public void aGalleryPhotoIsCroppedAndSearched() throws Exception {
        Bitmap page = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.rgb(0xF0, 0xE6, 0xC8));
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() runs the camera screen through create, start and resume, as a real launch would.
        Activity camera = org.robolectric.Robolectric.buildActivity(TakePhotoActivity.class).setup().get();
        AppHost.idle(300);
        AppHost.click(camera, R.id.img_take_picture);
        // The take-picture button on this screen is expected to open a pick request for a result
        // rather than a camera capture.
        Intent gallery = Shadows.shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Feeding the picked file's Uri back with RESULT_OK stands for the user choosing that
        // image in the gallery.
        Shadows.shadowOf(camera).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        AppHost.idle(300);
        // The crop view must become visible before the confirm button means anything.
        assertEquals(android.view.View.VISIBLE, camera.findViewById(R.id.view_crop_image).getVisibility());
        Pupil.layOut(camera.getWindow().getDecorView());
        AppHost.click(camera, R.id.img_crop_confirm);
        Intent search = AppHost.nextStarted(camera);
        // Confirming the crop must lead straight to the answer screen, the same path searchFor
        // takes by hand.
        assertEquals(AnswerAnalysisActivity.class.getName(), AppHost.screenOf(search));
        Activity result = AppHost.start(search).get();
        AppHost.idle(1500);
        Pupil.layOut(result.getWindow().getDecorView());
        assertNotNull(Pupil.find(result.getWindow().getDecorView(), "为你找到这道题"));
    }
}
