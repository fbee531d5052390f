/* Stand-in for Qiyu Unicorn (com.qiyukf.unicorn.api.ImageLoaderListener), not served by the registry: result of an image load. */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
