/*
 * Stand-in for the DuMix AR SDK's read-back settings (com.baidu.ar.arplay.core.engine.pixel.PixelReadParams),
 * not served by the registry: the frame format a detector asks for; detectors only hold it.
 */
package com.baidu.ar.arplay.core.engine.pixel;

public class PixelReadParams {
}
