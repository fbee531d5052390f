package com.pelbelor.tsdvideo.loader;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pelbelor.tsdvideo.entity.TsdImageInfo;

/**
 * How the player's pictures (question and answer pages, water mark, skin background) get into
 * their image views: the app supplies loadImage, the player makes the views with create().
 */
public abstract class TsdImageLoader extends com.pelbelor.tsdvideo.view.TsdImageLoader {

    /**
     * The view given here always comes from the player's create().
     */
    public abstract void loadImage(Context context, TsdImageInfo imageInfo, ImageView imageView);

    @Override
    public void bind(Context context, TsdImageInfo imageInfo, View view) {
        // The view must be an ImageView; any other view throws ClassCastException.
        loadImage(context, imageInfo, (ImageView) view);
    }
}
