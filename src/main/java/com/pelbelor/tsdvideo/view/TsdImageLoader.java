/*
 * Implements ViewFactory.create with a plain ImageView and leaves bind to subclasses, which fill
 * the view with the image data.
 */
package com.pelbelor.tsdvideo.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class TsdImageLoader implements ViewFactory {

   @Override
    public View create(Context context) {
        return createImageView(context);
    }

    /**
     * Subclasses can override this to supply a different ImageView for create to return.
     */
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }


}
