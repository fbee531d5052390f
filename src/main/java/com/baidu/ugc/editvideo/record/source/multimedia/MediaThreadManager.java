/*
 * Lazily starts a single HandlerThread on the first getInstance call and hands out its Looper.
 * This class never quits the thread, so it runs for the rest of the process.
 */
package com.baidu.ugc.editvideo.record.source.multimedia;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * The one background thread that all preview players are driven from.
 */
public class MediaThreadManager {

    private static volatile MediaThreadManager instance;
    private final HandlerThread thread;

    private MediaThreadManager() {
        thread = new HandlerThread("ugc-media");
        thread.start();
    }

    public static MediaThreadManager getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible, and the
        // second check stops two racing threads from each starting a thread.
        if (instance == null) {
            synchronized (MediaThreadManager.class) {
                if (instance == null) {
                    instance = new MediaThreadManager();
                }
            }
        }
        return instance;
    }

    public Looper getLooper() {
        return thread.getLooper();
    }
}
