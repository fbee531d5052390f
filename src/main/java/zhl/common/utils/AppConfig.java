package zhl.common.utils;

import android.text.TextUtils;

/**
 * Server addresses of the app. The API base URL is a setting: the system property
 * {@code zhl.api.url} (or {@link #setBaseUrl}) points it at the server to use; the web root
 * follows it unless {@code zhl.web.url} is given.
 */
public class AppConfig {
    public static boolean DEBUG = false;
    /** 1 online, 2 developer, 3 debug, as in {@link EnvConfig}. */
    public static int appType = 1;
    /** 1 when the server limits the number of devices a user may log in from. */
    public static int checkDeviceLimit = 1;
    public static int PLATFORM_TYPE = 1;
    public static String OLD_HOST = "";
    public static String NEW_HOST = "";

    /**
     * Read once when the class loads. Later changes to the system property have no effect; only
     * setBaseUrl changes it.
     */
    private static String baseUrl = System.getProperty("zhl.api.url", "https://release.example/api");
    public static String releaseWebUrl = System.getProperty("zhl.web.url", "");
    public static String developerWebUrl = "";
    public static String debugWebUrl = "";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * This and the getters below all return the same base URL, so each of them follows setBaseUrl.
     */
    public static String getDefaultUrl() {
        return baseUrl;
    }

    public static String getSecondUrl() {
        return baseUrl;
    }

    public static String getThirdUrl() {
        return baseUrl;
    }

    public static String getCustomUrl() {
        return baseUrl;
    }

    public static String getLegacyUrl() {
        return baseUrl;
    }

    public static String getOptionUrl() {
        return baseUrl;
    }

    public static String getOptionAltUrl() {
        return baseUrl;
    }

    /** The server of the book answer pages, which name their own host: the setting {@code zhl.answer.url} points them elsewhere. */
    public static String answerHost(String host) {
        return System.getProperty("zhl.answer.url", host);
    }

    public static String getSensorsServerUrl() {
        return baseUrl + "/sa";
    }

    /** The H5 pages' root, ending with '/'; the environment chosen by {@link #appType}. */
    public static String getWebBaseUrl() {
        // Any appType other than 2 or 3 uses the release web URL.
        String url = appType == 2 ? developerWebUrl : appType == 3 ? debugWebUrl : releaseWebUrl;
        if (TextUtils.isEmpty(url)) {
            // An empty URL for the chosen environment falls back to the API base plus "/web/".
            url = baseUrl + "/web/";
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
