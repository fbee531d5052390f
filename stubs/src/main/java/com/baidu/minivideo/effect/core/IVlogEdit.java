/*
 * Stand-in for the minivideo effect SDK's edit session (com.baidu.minivideo.effect.core.IVlogEdit), a GPU
 * effect engine not served by the registry. Renderers only read its shader configs by key.
 */
package com.baidu.minivideo.effect.core;

import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;

import java.util.Map;

public interface IVlogEdit {
    Map<String, ShaderConfig> getShaderConfigMap();
}
