/*
 * Exercises the photo album code without model files. It covers ModelWrapper's perceptual hash,
 * which records one file name for each distinct hash, and AiPhotoImpl.searchAlbums with one
 * template that needs a model and one that does not. It also checks that template parsing rejects
 * JSON without a type and that cover choice from an empty list gives null.
 */
package com.baidu.feedcv.aiphoto.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.baidu.feedcv.aiphoto.api.AiAlbumBean;
import com.baidu.feedcv.aiphoto.api.AiAlbumCallback;
import com.baidu.feedcv.aiphoto.api.AiPhotoException;
import com.baidu.feedcv.aiphoto.model.ModelWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiPhotoImplTest {

    /**
     * Draws a 32 by 32 grey image: either a left-to-right ramp of x times 8, from 0 to 248, or a
     * checkerboard of 4-pixel black and white squares.
     */
    private static Bitmap pattern(boolean checker) {
        Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                // For the checkerboard, (x / 4 + y / 4) % 2 alternates 0 and 1 every four pixels,
                // and times 255 gives black or white.
                int v = checker ? ((x / 4 + y / 4) % 2) * 255 : x * 8;
                // v fills the red, green and blue bytes under full alpha, so every pixel is grey.
                b.setPixel(x, y, 0xff000000 | v << 16 | v << 8 | v);
            }
        }
        return b;
    }

    @Test
    public void perceptualHashKeepsOneOfEachDuplicate() {
        ModelWrapper wrapper = new ModelWrapper();
        String h1 = wrapper.phash("a1.jpg", pattern(false));
        String h2 = wrapper.phash("a2.jpg", pattern(false));
        String h3 = wrapper.phash("c.jpg", pattern(true));
        // Identical images give identical hashes, and the other pattern gives a different one.
        assertEquals(h1, h2);
        assertNotEquals(h1, h3);
        // Only the first file of each hash is listed, joined by semicolons, so a2.jpg, a duplicate
        // of a1.jpg, is left out.
        assertEquals("a1.jpg;c.jpg", wrapper.fetchPhash());
        wrapper.phashClean();
        // After phashClean the record is empty and fetchPhash gives an empty string.
        assertEquals("", wrapper.fetchPhash());
    }

    @Test
    public void templatesNeedingModelsFailAndOthersStillRun() {
        AiPhotoImpl ai = new AiPhotoImpl();
        // The model directory does not exist, so model-backed templates cannot load.
        ai.initialize(RuntimeEnvironment.getApplication(), "/nonexistent/");
        final List<String> failed = new ArrayList<>();
        final List<Boolean> finals = new ArrayList<>();
        ai.searchAlbums(Arrays.asList("{\"type\":\"food\"}", "{\"type\":\"select_all\",\"title\":\"All\"}"),
                "/nonexistent/", new AiAlbumCallback() {
                    public void onGenerateAlbum(AiAlbumBean album, String json, boolean isFinal) { finals.add(isFinal); }
                    public void onFail(String json, AiPhotoException e) { failed.add(json + " " + e.getCode()); }
                });
        // Only the food template fails, with CODE_MODEL, and the failure carries its JSON.
        assertEquals(Arrays.asList("{\"type\":\"food\"} " + AiPhotoException.CODE_MODEL), failed);
        // select_all still produces albums: the callback fires twice, and only the second call is
        // marked final.
        assertEquals(Arrays.asList(false, true), finals);
    }

    @Test(expected = AiPhotoException.class)
    public void badTemplateIsRejected() {
        com.baidu.feedcv.aiphoto.api.AiPhotoTemplate.loadFromJson("{\"title\":\"no type\"}");
    }

    @Test
    public void emptyCoverListChoosesNothing() {
        AiPhotoImpl ai = new AiPhotoImpl();
        ai.initialize(RuntimeEnvironment.getApplication(), "/nonexistent/");
        // An empty cover list gives null instead of throwing.
        assertTrue(ai.chooseCover(new ArrayList<com.baidu.feedcv.aiphoto.api.CoverSelectInfo>(), "/x/") == null);
    }
}
