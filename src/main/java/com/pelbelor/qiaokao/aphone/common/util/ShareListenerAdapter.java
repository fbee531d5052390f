/*
 * Lets share listeners implement only onResult, because cancel and error callbacks default to
 * doing nothing.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class ShareListenerAdapter implements UMShareListener {
    abstract public void onResult(SHARE_MEDIA platform);
    @Override
    public void onCancel(SHARE_MEDIA platform) {}
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {}

}
