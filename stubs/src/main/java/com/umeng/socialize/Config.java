/* Stand-in for UMeng Share (com.umeng.socialize), not served by the registry: global switches. */
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
