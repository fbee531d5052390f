/*
 * Contract: create a view of type T, then load a URL into it.
 */
package com.pelbelor.live.ui.c;

import android.content.Context;
import android.view.View;

public interface ImageLoader2<T extends View> {
    T createView(Context context);
    void load(Context context, String url, T imageView);
}
