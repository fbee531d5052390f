/*
 * Stand-in for the minivideo effect SDK's shader config (com.baidu.minivideo.effect.core.vlogedit.ShaderConfig),
 * not served by the registry: the textures an effect shader samples.
 */
package com.baidu.minivideo.effect.core.vlogedit;

import java.util.List;

public class ShaderConfig {
    public List<MediaTextureData> textures;
}
