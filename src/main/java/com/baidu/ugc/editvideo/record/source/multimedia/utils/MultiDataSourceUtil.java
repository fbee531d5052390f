package com.baidu.ugc.editvideo.record.source.multimedia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.utils.IoUtils;

/**
 * Loading the images and videos of the edit canvas.
 */
public class MultiDataSourceUtil {

    /** The image at path, or null when it cannot be decoded. */
    public static Bitmap decodeBitmap(String path) {
        // Decodes at full resolution. With the default 4 bytes per pixel, a 4000x3000 photo takes
        // 48 MB.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Uploads bitmap as a new 2D texture (on the GL thread), records its size in data and recycles
     * the bitmap; 0 for a null bitmap.
     */
    public static int initImageByBitmap(MultiMediaData data, Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // Needs the GL context current on this thread.
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Uploads with the bitmap's own format. This must happen before the recycle below.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        // Unbinds so that later GL calls cannot alter this texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Records the full decoded size. StickerItem divides it by 5 afterwards.
        data.width = bitmap.getWidth();
        data.height = bitmap.getHeight();
        // The caller's bitmap is unusable after this call.
        bitmap.recycle();
        return tex[0];
    }

    /** Fills in the size, rotation and length of the video at data.path. */
    public static void initVideoByPath(MultiMediaData data) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            // A bad path makes setDataSource throw a RuntimeException, which the catch below
            // handles.
            r.setDataSource(data.path);
            // Missing metadata reads as 0 through parse.
            data.width = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            data.height = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // Rotation is one of 0, 90, 180 or 270 degrees.
            data.rotation = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Duration is in ms. Values above Integer.MAX_VALUE fail to parse and read as 0.
            data.originalDuration = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            // unreadable video: the fields stay as they were
        } finally {
            // Runs on both success and failure.
            IoUtils.closeQuietly(r);
        }
    }

    /**
     * Trims first, so " 1920 " gives 1920. null or non-numeric text gives 0.
     */
    private static int parse(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
