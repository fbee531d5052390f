package com.baidu.feedcv.aiphoto.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Small bitmaps for analysis: the system thumbnail of a photo, or a subsampled decode of the file
 * when the system has none.
 */
public final class ThumbnailDecoder {

    private ThumbnailDecoder() {
    }

    /** The MINI_KIND thumbnail of media id, else the file decoded at about 512 px; null if neither works. */
    public static Bitmap decodeThumbnail(Context context, int id, String path) {
        Bitmap b = null;
        try {
            b = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MINI_KIND, null);
        } catch (RuntimeException e) {
            // no thumbnail provider
        }
        if (b != null) {
            return b;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        // First pass reads only the size, decoding no pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        int sample = 1;
        // Doubles while the halved image keeps both sides at least 512. Example: 4000x3000 gives
        // sample 4, a 1000x750 decode. An unreadable file keeps sample 1.
        while (o.outWidth / (sample * 2) >= 512 && o.outHeight / (sample * 2) >= 512) {
            sample *= 2;
        }
        // Fresh options so inJustDecodeBounds is off for the real decode.
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, o);
    }

    /** bitmap scaled to width x height (a new bitmap; the source is kept). */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            throw new IllegalArgumentException("no image to scale");
        }
        // filter true smooths the result when shrinking.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
