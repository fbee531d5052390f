/*
 * Extends Tinker's default patch reporter: when a patch attempt finishes, the default handling
 * runs first, and then the outcome goes to TinkerFixUtil as a success or a failure report.
 */
package com.pelbelor.qiaokao.aphone.common.tinker;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

import java.io.File;

/**
 * Reports whether a received patch was applied.
 */
public class TinkerPatchListener extends DefaultPatchReporter {
    public TinkerPatchListener(Context context) {
        super(context);
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        super.onPatchResult(patchFile, success, cost);
        if (success) {
            TinkerFixUtil.reportFixSuccess();
        } else {
            TinkerFixUtil.reportFixFail();
        }
    }
}
