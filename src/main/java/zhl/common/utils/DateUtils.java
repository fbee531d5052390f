package zhl.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * @param time seconds since the epoch, as the server sends them
     */
    public static String formatDate(long time, String pattern) {
        // Date takes milliseconds, hence the ×1000. A new formatter is made on each call because
        // SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time * 1000));
    }
}
