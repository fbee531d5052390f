/*
 * Creates a view of a given type and then fills it with one TsdImageInfo.
 */
package com.pelbelor.tsdvideo.view;

import android.content.Context;
import android.view.View;

import com.pelbelor.tsdvideo.entity.TsdImageInfo;

/**
 * 加载图片的类型
 */
public interface ViewFactory<T extends View> {
    T create(Context context);

    /**
     * Receives a view made by create and applies the image data to it.
     */
    void bind(Context context, TsdImageInfo imageInfo, T view);
}
