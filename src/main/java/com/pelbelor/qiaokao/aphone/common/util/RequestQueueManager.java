package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.pelbelor.qiaokao.aphone.common.file.FileDownloadRequest;

/**
 * The Volley queue for the app's file downloads, apart from the API queue.
 */
public class RequestQueueManager {
    private static RequestQueueManager instance;
    private final RequestQueue queue;

    private RequestQueueManager(Context context) {
        queue = FileDownloadRequest.newQueue();
    }

    /**
     * Only the first call builds the queue; later calls keep that first instance.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }
    }

    /**
     * Null until init has been called.
     */
    public static RequestQueueManager getInstance() {
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return queue.add(request);
    }
}
