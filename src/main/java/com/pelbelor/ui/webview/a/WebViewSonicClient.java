/*
 * Adapts a Sonic session client to an X5 WebView: the session calls loadUrl or
 * loadDataWithBaseUrl, and each forwards to the WebView stored by setWebView.
 */
package com.pelbelor.ui.webview.a;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class WebViewSonicClient extends
		SonicSessionClient {
	private WebView webView;

	/**
	 * Must be called before the session triggers a load, since the load methods use webView
	 * without a null check.
	 */
	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	@Override
	public void loadDataWithBaseUrl(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl) {

		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
				historyUrl);
	}

	@Override
	public void loadDataWithBaseUrlAndHeader(String baseUrl, String data,
			String mimeType, String encoding, String historyUrl,
			HashMap<String, String> headers) {
	}

	@Override
	public void loadUrl(String url, Bundle extraData) {
		// extraData is dropped, so only the URL reaches the WebView.
		webView.loadUrl(url);
	}

	/**
	 * Clearing the reference after destroy makes repeated calls do nothing.
	 */
	public void destroyWebView() {
		if (null != webView) {
			webView.destroy();
			webView = null;
		}
		
	}
	
}
