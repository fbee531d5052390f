/* Stand-in for VasSonic (com.tencent.sonic.sdk.SonicSessionClient), not served by the registry: the WebView side of a session. */
package com.tencent.sonic.sdk;

import android.os.Bundle;

import java.util.HashMap;

public abstract class SonicSessionClient {
    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    public abstract void loadUrl(String url, Bundle extraData);

    public abstract void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding,
                                             String historyUrl);

    public abstract void loadDataWithBaseUrlAndHeader(String baseUrl, String data, String mimeType,
                                                      String encoding, String historyUrl,
                                                      HashMap<String, String> headers);

    /** The WebView is ready; the session's page is loaded. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    public void pageFinish(String url) {
    }

    /** No cached resource: null lets the WebView fetch it from the network. */
    public Object requestResource(String url) {
        return null;
    }
}
