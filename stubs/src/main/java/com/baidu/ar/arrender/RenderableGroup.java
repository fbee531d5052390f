/*
 * Stand-in for the DuMix AR SDK's group of drawables (com.baidu.ar.arrender.RenderableGroup), not served
 * by the registry: several drawables applied together.
 */
package com.baidu.ar.arrender;

public class RenderableGroup {
}
