/*
 * Creates a Sonic session for one URL with a default session config and, if the engine returns
 * one, binds a new WebViewSonicClient to it; callers then attach a WebView to client before
 * loading.
 */
package com.pelbelor.ui.webview.a;

import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

/**
 * webView加载管理 {@link com.tencent.sonic.sdk.SonicSessionClient}
 */

public class SonicSessionHolder {

	public SonicSession session;
	public WebViewSonicClient client;

	public SonicSessionHolder(String url) {
		createSession2(url);
	}

	private void createSession2(String url) {
		SonicSessionConfig.Builder builder = new SonicSessionConfig.Builder();
		// create sonic session and run sonic flow
		session = SonicEngine.getInstance().createSession(url, builder.build());
		// When the engine returns no session, both public fields stay null, so callers must check
		// session before use.
		if (null != session) {
			// 创建client管理webView加载
			client = new WebViewSonicClient();
			session.bindClient(client);
		}
	}

}
