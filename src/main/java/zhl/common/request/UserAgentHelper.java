package zhl.common.request;

import android.content.Context;
import android.os.Build;

import zhl.common.utils.AppUtils;
import zhl.common.utils.DisplayUtils;

/**
 * The User-Agent the app sends with API and web requests: app package and version, device and
 * Android release.
 */
public class UserAgentHelper {
    public static String getUserAgent(Context context) {
        Context ctx = context != null ? context : AppUtils.getContext();
        // With no context passed and none stored, the app part is only "zhl", with no package or
        // version.
        String app = ctx == null ? "zhl" : ctx.getPackageName() + "/" + DisplayUtils.getVersionName(ctx);
        return app + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
