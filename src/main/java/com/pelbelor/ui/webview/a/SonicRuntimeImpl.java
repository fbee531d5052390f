package com.pelbelor.ui.webview.a;

import android.content.Context;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * The app's runtime for the Sonic engine: it gives the engine the application context.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        // Only hands the context on to SonicRuntime; nothing is added here.
        super(context);
    }
}
