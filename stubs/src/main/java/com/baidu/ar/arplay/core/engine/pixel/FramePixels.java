/*
 * Stand-in for the DuMix AR SDK's frame read-back (com.baidu.ar.arplay.core.engine.pixel.FramePixels), not
 * served by the registry: one camera frame read from the GPU, handed to detectors as it is.
 */
package com.baidu.ar.arplay.core.engine.pixel;

public class FramePixels {
}
