package com.baidu.ugc.utils;

import android.media.MediaMetadataRetriever;

/**
 * Closing without caring about failures, for finally blocks.
 */
public class IoUtils {

    /** Closes c if it is not null; a failure to close is ignored. */
    public static void closeQuietly(AutoCloseable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            // ignored
        }
    }

    /** Releases the retriever (it is not closeable on older systems). */
    public static void closeQuietly(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            retriever.release();
        } catch (Exception e) {
            // ignored
        }
    }
}
