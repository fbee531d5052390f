package com.baidu.ugc.editvideo.data;

import android.graphics.SurfaceTexture;

/**
 * One image or video placed on the edit canvas (a clip, sticker or subtitle), with its GL
 * texture once loaded. Position is the centre in view pixels; scale and angle come from touch
 * editing, rotation from the source.
 */
public class MultiMediaData {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    public String path;
    /** {@link #TYPE_IMAGE} or {@link #TYPE_VIDEO}. */
    public int type;
    public int width;
    public int height;
    /**
     * StickerItem treats a position of (0, 0) as unplaced and moves it to the view centre on the
     * first draw.
     */
    public float x;
    public float y;
    /** Rotation of the source in degrees. */
    public int rotation;
    /** Rotation added by the user in degrees. */
    public float angle;
    /**
     * Touch editing keeps scaleX within [0.25, 10]. scaleY is scaled by the same factor.
     */
    public float scaleX = 1f;
    public float scaleY = 1f;
    /** How the media fills its frame: "center_crop", "center_inside" or "adaptive". */
    public String scaleType;
    public String subTitleText;
    /**
     * 0 means no texture yet. StickerItem creates one on draw while it is 0.
     */
    public int textureId;
    /** Texture transform; identity until a video frame sets it. */
    public float[] mtx = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    /**
     * When this is set, each draw latches the newest frame and reads its transform into mtx.
     */
    public SurfaceTexture surfaceTexture;
    /** Length of a video in ms. */
    public long originalDuration;
}
