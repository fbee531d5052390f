package zhl.common.utils;

/**
 * Environment switch: appType 1 online, 2 beta (developer), 3 invoke (debug); the test URLs are
 * the web roots typed in for each environment.
 */
public class EnvConfig {
    /**
     * Copied from AppConfig.DEBUG when this class loads; later changes to DEBUG do not reach it.
     */
    public static boolean canSwitchEnv = AppConfig.DEBUG;
    public static int appType = 1;
    public static String onlineTestUrl = "";
    public static String betaTestUrl = "";
    public static String invokeTestUrl = "";
}
