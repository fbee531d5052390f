/*
 * Stand-in for the minivideo effect SDK's segment (com.baidu.minivideo.effect.core.vlogedit.MediaSegment),
 * not served by the registry: the texture a segment decodes into, the key of its shader config and its
 * effect.
 */
package com.baidu.minivideo.effect.core.vlogedit;

public class MediaSegment {
    public int textureId;
    public String shaderConfigKey;
    public MediaAEffect mediaAEffect;
}
