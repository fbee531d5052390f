/*
 * Stand-in for the minivideo effect SDK's segment effect (com.baidu.minivideo.effect.core.vlogedit),
 * not served by the registry: the key of the shader config it draws with.
 */
package com.baidu.minivideo.effect.core.vlogedit;

public class MediaAEffect {
    public String shaderConfigKey;
}
