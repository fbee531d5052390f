package com.baidu.ugc.editvideo.record.entity;

/**
 * Where the preview is drawn in the GL surface, in pixels (origin bottom-left).
 */
public class GLViewPortLocation {
    /**
     * The values fit glViewport(x, y, width, height), which also puts the origin at the
     * bottom-left.
     */
    public int x;
    public int y;
    public int width;
    public int height;

    public GLViewPortLocation(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
