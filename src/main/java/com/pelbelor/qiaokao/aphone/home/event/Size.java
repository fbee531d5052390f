/*
 * Mutable width and height pair held in public int fields.
 */
package com.pelbelor.qiaokao.aphone.home.event;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
