/*
 * Passes dp conversion and screen size on to DisplayUtils and formats counts and durations for
 * display.
 */
package zhl.common.utils;

import android.content.Context;

import java.util.Locale;

public class DensityUtils {
    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    /** 12345 → "1.2万"; smaller counts stay as they are. */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 99999 / 10000f is 9.9999, which %.1f rounds to "10.0万".
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    /** Seconds → "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatTime(long seconds) {
        // 3725 s gives h=1, m=125/60=2, s=5, so "1:02:05"; 125 s gives "02:05".
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
