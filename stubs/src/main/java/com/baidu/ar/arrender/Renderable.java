/*
 * Stand-in for the DuMix AR SDK's drawable result (com.baidu.ar.arrender.Renderable), not served by the
 * registry: one thing a detector asks the renderer to draw.
 */
package com.baidu.ar.arrender;

public class Renderable {
}
