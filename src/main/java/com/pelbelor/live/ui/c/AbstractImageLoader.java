/*
 * Adapts ImageLoader2 to ImageViews: subclasses implement only the ImageView load. They may also
 * override createImageView, whose result createView returns.
 */
package com.pelbelor.live.ui.c;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class AbstractImageLoader implements ImageLoader2<View> {
    @Override
    public View createView(Context context) {
        return createImageView(context);
    }

    public ImageView createImageView(Context context){
        return new ImageView(context);
    }

    /** Views made by createView are ImageViews; they are loaded through the ImageView overload. */
    @Override
    public void load(Context context, String url, View view) {
        // Any other View type is ignored.
        if (view instanceof ImageView) {
            load(context, url, (ImageView) view);
        }
    }

    public abstract void load(Context context, String url, ImageView imageView);
}
