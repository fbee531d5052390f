package com.baidu.ugc.encoder;

import android.graphics.SurfaceTexture;

import com.baidu.ugc.editvideo.faceunity.encoder.TextureVideoEncoder;

/** A renderer that hands each frame to the texture-to-video encoder. */
public interface IOnEncodeFrameListener {
    void onTextureEncode(TextureVideoEncoder encoder, SurfaceTexture surfaceTexture);
}
