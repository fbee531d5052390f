package com.pelbelor.live.ui.c;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class AbstractImageLoader implements ImageLoader2 {
    @Override
    public View createView(Context context) {
        return createImageView(context);
    }

    public ImageView createImageView(Context context){
        return new ImageView(context);
    }
}
