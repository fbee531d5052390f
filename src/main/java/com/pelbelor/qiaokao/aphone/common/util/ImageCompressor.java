/*
 * Shrinks an image file into a JPEG at targetPath. The target width is the smaller of the image's
 * shorter side and the larger of the two limits. Bounds are read first, then calculateInSampleSize
 * picks a power-of-two inSampleSize for a coarse cut on decode, and the inDensity/inTargetDensity
 * ratio sets the exact width. Failures only print a stack trace and write nothing.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressor {


    public static void compressImage(String filePath, String targetPath, int widthLimit, int heightLimit) {
        // Fixed JPEG quality of 80 for callers that do not pass their own.
        compressImageWithQuality(filePath, targetPath, widthLimit, heightLimit, 80);
    }

    public static void compressImageWithQuality(String filePath, String targetPath, int widthLimit, int heightLimit, int quality) {
        try {
            BitmapFactory.Options sizeOptions = new BitmapFactory.Options();
            sizeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, sizeOptions);

            int sampleSize = Math.min(sizeOptions.outWidth, sizeOptions.outHeight);
            int imageLimit = Math.max(widthLimit, heightLimit);

            // Example: a 4000x3000 image with limits 1080x1920 has shorter side 3000 and larger
            // limit 1920, so the target is 1920. The halves 2000 and 1500 are not both at least
            // 1920, so inSampleSize is 1, the density ratio is 4000→1920, and the output is
            // 1920x1440.
            sampleSize = Math.min(sampleSize, imageLimit);

            BitmapFactory.Options compressOptions = new BitmapFactory.Options();
            compressOptions.inSampleSize = calculateInSampleSize(sizeOptions, sampleSize, sampleSize);
            // density scaling brings the decoded width down to sampleSize
            compressOptions.inScaled = true;
            compressOptions.inDensity = sizeOptions.outWidth;
            compressOptions.inTargetDensity = sampleSize * compressOptions.inSampleSize;

            Bitmap bitmap = BitmapFactory.decodeFile(filePath, compressOptions);
            // A file BitmapFactory cannot decode yields null, and then nothing is written.
            if (bitmap == null) {
                return;
            }
            FileOutputStream out = new FileOutputStream(targetPath);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Doubles a power of two while both half-dimensions divided by it stay at or above the
     * request. For 4000x3000 with 500x500 the halves 2000/1500 pass at 1 and 2, then 1500/4=375
     * fails, so the result is 4. Returns 1 when the image already fits.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while((halfHeight / inSampleSize)>= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


}
