/* Stand-in for youth banner (com.youth.banner), not served by the registry: banner styles. */
package com.youth.banner;

public class BannerConfig {
    /** No page indicator: the only style the app uses and the only one this stand-in draws. */
    public static final int NOT_INDICATOR = 0;
}
