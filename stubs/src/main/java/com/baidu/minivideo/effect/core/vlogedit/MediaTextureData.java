/*
 * Stand-in for the minivideo effect SDK's texture slot (com.baidu.minivideo.effect.core.vlogedit.MediaTextureData),
 * not served by the registry: a slot of a shader, its kind and the texture bound to it.
 */
package com.baidu.minivideo.effect.core.vlogedit;

public class MediaTextureData {
    public static final String TEXTURE_VIDEO = "video";
    public static final String TEXTURE_LUT = "lut";

    public String type;
    public int textureId;
}
