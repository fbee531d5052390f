/* Stand-in for Alibaba MAN analytics (com.alibaba.sdk.android.man), not served by the registry: gives the one analytics service. */
package com.alibaba.sdk.android.man;

public class MANServiceProvider {
    private static final MANService SERVICE = new MANService();

    public static MANService getService() {
        return SERVICE;
    }
}
