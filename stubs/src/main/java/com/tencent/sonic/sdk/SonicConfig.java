/* Stand-in for VasSonic (com.tencent.sonic.sdk.SonicConfig), not served by the registry: engine settings (defaults only). */
package com.tencent.sonic.sdk;

public class SonicConfig {
    private SonicConfig() {
    }

    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
