package com.pelbelor.qiaokao.aphone.me.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import zhl.common.utils.DisplayUtils;

/**
 * Saving of camera pictures for card recognition.
 */
public class PhotoUtils {

    /** Where the last card picture is kept for upload. */
    public static String ocrPicturePath = DisplayUtils.getStoragePath() + "/zhlhbqkstu/image/ocr_card.jpg";

    /** Degrees a back-camera picture is turned to stand upright in portrait. */
    private static final int PORTRAIT_ROTATION = 90;

    /**
     * Decodes a JPEG from the camera, turns it upright, keeps only {@code crop} (in upright
     * picture pixels; null keeps all of it) and writes it as JPEG to {@code path}.
     *
     * @return true when the file was written
     */
    public static boolean saveRotatedPicture(byte[] data, Rect crop, String path) {
        if (data == null || data.length == 0) {
            return false;
        }
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(PORTRAIT_ROTATION);
        // Example: a 1920×1080 picture comes out 1080×1920.
        Bitmap upright = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // createBitmap can return the source itself, so the source is recycled only when a new
        // bitmap was made.
        if (upright != source) {
            source.recycle();
        }
        Bitmap result = upright;
        if (crop != null) {
            Rect bounds = new Rect(0, 0, upright.getWidth(), upright.getHeight());
            // The crop is clipped to the picture. With no overlap, the whole upright picture is
            // written.
            if (bounds.intersect(crop) && !bounds.isEmpty()) {
                result = Bitmap.createBitmap(upright, bounds.left, bounds.top, bounds.width(), bounds.height());
            }
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG quality 90. A false from compress is passed on as the result.
            return result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
            // Bitmaps are recycled even when writing fails. A cropped copy is recycled apart from
            // upright.
            if (result != upright) {
                result.recycle();
            }
            upright.recycle();
        }
    }
}
