/*
 * Stand-in for the DuMix AR SDK's frame listener (com.baidu.ar.arplay.core.engine.pixel.PixelReadListener),
 * not served by the registry: gets each read-back frame; true when the frame was used.
 */
package com.baidu.ar.arplay.core.engine.pixel;

public interface PixelReadListener {
    boolean onPixelRead(FramePixels framePixels);
}
