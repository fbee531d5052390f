/*
 * Stand-in for Alibaba MAN analytics (com.alibaba.sdk.android.man), not served by the registry.
 * The analytics server cannot be reached from here: init only notes that it was called; nothing
 * is collected or sent.
 */
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;

public class MANAnalytics {
    private boolean initialized;

    public void init(Application application, Context context) {
        initialized = true;
    }
}
