/*
 * Stand-in for the DuMix AR SDK's input description (com.baidu.ar.DuMixInput), not served by the
 * registry: where the renderer's camera frames come from.
 */
package com.baidu.ar;

public class DuMixInput {
}
