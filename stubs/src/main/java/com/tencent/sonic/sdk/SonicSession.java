/* Stand-in for VasSonic (com.tencent.sonic.sdk.SonicSession), not served by the registry: a page session. The stand-in engine creates none; this one only ties a client to a URL. */
package com.tencent.sonic.sdk;

public class SonicSession {
    private final String url;
    private SonicSessionClient client;
    private boolean destroyed;

    SonicSession(String url) {
        this.url = url;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || client == null) {
            return false;
        }
        this.client = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return client;
    }

    /** With no cache, the client simply loads the page itself. */
    boolean onClientReady() {
        if (destroyed || client == null) {
            return false;
        }
        client.loadUrl(url, null);
        return true;
    }

    public void destroy() {
        destroyed = true;
        client = null;
    }
}
