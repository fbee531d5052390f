package com.pelbelor.qiaokao.aphone.common.util;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.b.c_2;

/**
 * Subclasses must implement only onResult; cancel and error are ignored unless overridden.
 */
public abstract class ShareListenerAdapter implements UMShareListener {
    abstract public void onResult(c_2 platform);
    @Override
    public void onCancel(c_2 platform) {}
    @Override
    public void onError(c_2 platform, Throwable t) {}

}
