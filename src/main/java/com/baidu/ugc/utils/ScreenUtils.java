package com.baidu.ugc.utils;

import android.content.Context;

/**
 * Screen metrics.
 */
public class ScreenUtils {

    /** Pixels per dp of the context's display. */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
