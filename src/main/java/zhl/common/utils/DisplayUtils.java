package zhl.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Screen, storage, package and text helpers of the base library.
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative input: 3 dp
        // at density 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so the result changes with it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** True for null, and for empty text. */
    public static boolean isEmpty(Object value) {
        // Only a CharSequence counts as empty text; an empty collection or array returns false.
        return value == null || (value instanceof CharSequence && TextUtils.isEmpty((CharSequence) value));
    }

    public static void showToast(Context context, String msg) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            // Uses the application context so the toast does not hold on to the caller's Activity.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** The external storage root, where the app keeps its "zhlhbqkstu" folder. */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getLogDir() {
        return getStoragePath() + "/zhlhbqkstu/log";
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Never returns null: a missing package or version name gives "".
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Returns 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The mark that pages compare to know whether they must refresh after an update: the
     * installed version name.
     */
    public static String getNeedUpdate(Context context) {
        return getVersionName(context);
    }

    /** A manifest meta-data value of the application, or "" when it has none. */
    public static String getMetaData(String key, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            // Values of any type come back as text; an integer meta-data value of 5 gives "5".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The host of a URL, used as the cookie domain. */
    public static String getHost(String url) {
        String host = Uri.parse(url).getHost();
        // A URL without a host gives "", never null.
        return host == null ? "" : host;
    }

    public static void installApk(String path, Activity activity) {
        File file = new File(path);
        // Does nothing if the file is absent; the caller gets no signal.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From SDK 24 a file:// URI leaving the app throws: the installer reads the apk through
        // the app's FileProvider.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100. Transparency is lost because JPEG has no alpha channel.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Passwords travel as the MD5 of the text the user typed. */
    public static String encodePassword(String password) {
        return password == null ? null : FileUtil.md5(password);
    }

    /** A deep link's data parameter is URL-safe Base64 of the jump JSON. */
    public static String decode(String data) {
        // Decodes the bytes with the platform default charset. Malformed Base64 throws
        // IllegalArgumentException.
        return new String(Base64.decode(data, Base64.URL_SAFE | Base64.NO_WRAP));
    }

    /** 2 to 10 Chinese characters, a middle dot allowed between them. */
    public static boolean isChineseName(String name) {
        // The length count includes the dot: two characters joined by a dot are 3 and pass, while
        // a single character fails.
        return name != null && name.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$")
                && name.length() >= 2 && name.length() <= 10;
    }
}
