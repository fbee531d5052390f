/*
 * Stand-in for the ugc SDK's recording encoder (com.baidu.ugc.editvideo.faceunity.encoder.TextureMovieEncoder),
 * an EGL + MediaCodec pipeline the sources do not hold: no video is written; it keeps the frame last
 * handed to it.
 */
package com.baidu.ugc.editvideo.faceunity.encoder;

import android.graphics.SurfaceTexture;

import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;

public class TextureMovieEncoder {
    private FullFrameRect rect;
    private int textureId;
    private float[] transformMatrix;

    /** The rect, texture and texture matrix of the next frame to encode. */
    public void setTextureId(FullFrameRect rect, int textureId, float[] transformMatrix) {
        this.rect = rect;
        this.textureId = textureId;
        this.transformMatrix = transformMatrix;
    }

    /** A new frame is ready in the given surface texture. */
    public void frameAvailable(SurfaceTexture surfaceTexture) {
    }
}
