package com.baidu.feedcv.aiphoto.album;

/**
 * A detected face: its box (centre and size, in image pixels) and the detector's confidence.
 */
public class FaceBox {
    /**
     * Centre, not corner: the left edge is centerX - width / 2.
     */
    public int centerX;
    public int centerY;
    public int width;
    public int height;
    public float confidence;
}
