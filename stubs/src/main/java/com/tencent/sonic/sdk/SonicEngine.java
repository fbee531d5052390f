/*
 * Stand-in for VasSonic (com.tencent.sonic.sdk.SonicEngine), not served by the registry.
 * There is no page cache or preload service here: createSession gives no session (null), and
 * callers then load the page straight into the WebView.
 */
package com.tencent.sonic.sdk;

public class SonicEngine {
    private static SonicEngine instance;

    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    /** The engine; one with default settings if createInstance was not called yet. */
    public static synchronized SonicEngine getInstance() {
        // VasSonic throws IllegalStateException here; this stub makes a default engine instead.
        if (instance == null) {
            instance = new SonicEngine(null, new SonicConfig.Builder().build());
        }
        return instance;
    }

    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        return null;
    }
}
