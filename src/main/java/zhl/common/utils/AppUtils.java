package zhl.common.utils;

import android.content.Context;

/**
 * Holds the application context for the base library's helpers.
 */
public class AppUtils {
    private static Context context;

    public static void init(Context ctx) {
        // Stores the application context, so no Activity is held. getContext returns null until
        // init runs.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
