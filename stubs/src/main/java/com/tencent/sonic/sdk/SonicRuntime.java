/* Stand-in for VasSonic (com.tencent.sonic.sdk.SonicRuntime), not served by the registry: the host's hooks for the engine, of which the stand-in engine needs only the context. */
package com.tencent.sonic.sdk;

import android.content.Context;

public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
