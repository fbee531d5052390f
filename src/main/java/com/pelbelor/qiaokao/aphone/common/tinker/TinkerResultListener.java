package com.pelbelor.qiaokao.aphone.common.tinker;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

/**
 * Receives the patch files handed to Tinker and starts the patch service for them.
 */
public class TinkerResultListener extends DefaultPatchListener {
    /**
     * Adds nothing of its own. The patch checks and the service start all come from
     * DefaultPatchListener.
     */
    public TinkerResultListener(Context context) {
        super(context);
    }
}
