/* Stand-in for UMeng Share (com.umeng.socialize.media), not served by the registry: an image to share (URL, bytes or resource). */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {
    private String url;
    private byte[] data;
    private int resId;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, byte[] data) {
        this.data = data;
    }

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
