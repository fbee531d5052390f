package com.pelbelor.qiaokao.aphone.assistant.view.cropper.window.handle;

/**
 * The part of the crop window a touch holds: a corner, an edge, or the middle (which moves the
 * whole window).
 */
public enum Handle {
    /**
     * Corners come first, then edges, then CENTER. Reordering changes each constant's ordinal().
     */
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    TOP,
    RIGHT,
    BOTTOM,
    CENTER
}
