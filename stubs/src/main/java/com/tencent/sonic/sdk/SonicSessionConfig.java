/* Stand-in for VasSonic (com.tencent.sonic.sdk.SonicSessionConfig), not served by the registry: session settings (defaults only). */
package com.tencent.sonic.sdk;

public class SonicSessionConfig {
    private SonicSessionConfig() {
    }

    public static class Builder {
        public SonicSessionConfig build() {
            return new SonicSessionConfig();
        }
    }
}
