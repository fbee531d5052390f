package com.baidu.ugc.editvideo.record;

import android.graphics.SurfaceTexture;

import com.baidu.ugc.editvideo.faceunity.encoder.TextureMovieEncoder;

/** A renderer that hands each recorded frame to the recording encoder. */
public interface IOnRecordFrameListener {
    /**
     * Called for each frame while recording. surfaceTexture is the source of that frame.
     */
    void onRecord(TextureMovieEncoder encoder, SurfaceTexture surfaceTexture);
}
