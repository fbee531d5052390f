package com.baidu.ugc.editvideo.record.renderer;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.record.entity.GLViewPortLocation;

import javax.microedition.khronos.opengles.GL10;

/**
 * One layer of the preview, called on the GL thread: it gets the shared rects when the surface is
 * created, the viewport, and draws on each frame.
 */
public interface IMediaRenderer {

    void setEnable(boolean enable);

    void setPreviewSize(int width, int height);

    /** 0 draws through the first rect (camera texture), 1 through the second (2D texture). */
    void setTextureMode(int textureMode);

    /**
     * The rects are shared between layers. A vertex matrix set on one stays for the next user
     * unless it is reset.
     */
    void onSurfaceCreate(FullFrameRect firstRect, FullFrameRect secondRect);

    void onSurfaceChanged(GL10 gl, int width, int height);

    void onGLLocation(GLViewPortLocation location);

    /**
     * transformMatrix is the texture transform of texture, in the form FullFrameRect.drawFrame
     * takes.
     */
    void onDrawFrame(IVlogEdit vlogEdit, int texture, float[] transformMatrix);

    /**
     * Same meaning as FullFrameRect.setScaleAndTranslate.
     */
    void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY);

    void onPause();

    void onResume();

    void onDestroy();
}
