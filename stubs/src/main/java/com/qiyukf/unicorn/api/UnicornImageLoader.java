/* Stand-in for Qiyu Unicorn (com.qiyukf.unicorn.api.UnicornImageLoader), not served by the registry: the app's image loader for the chat page. */
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    /** The image if it is already in memory, else null. */
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
