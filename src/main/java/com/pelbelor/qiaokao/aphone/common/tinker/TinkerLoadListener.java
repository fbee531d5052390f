/*
 * Extends Tinker's default load reporter: after the default handling of a patch load exception,
 * the failure is also reported through TinkerFixUtil with the context.
 */
package com.pelbelor.qiaokao.aphone.common.tinker;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

/**
 * Reports a patch that fails to load.
 */
public class TinkerLoadListener extends DefaultLoadReporter {
    public TinkerLoadListener(Context context) {
        super(context);
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        TinkerFixUtil.reportLoadFail(context);
    }
}
