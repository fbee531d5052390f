package com.baidu.feedcv.aiphoto.api;

import android.graphics.Bitmap;

/**
 * A candidate album cover: its id and decoded image.
 */
public class CoverSelectInfo {
    private final String id;
    /**
     * The bitmap is held, not copied; recycling it elsewhere affects this candidate.
     */
    private final Bitmap image;

    public CoverSelectInfo(String id, Bitmap image) {
        this.id = id;
        this.image = image;
    }

    public String getId() {
        return id;
    }

    public Bitmap getImage() {
        return image;
    }
}
