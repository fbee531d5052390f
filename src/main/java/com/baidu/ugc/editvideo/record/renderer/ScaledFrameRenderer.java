/*
 * Draws the incoming video texture with a scale and translation set by the caller, and hands the
 * same texture to the recording and texture encoders. onDrawFrame caches the texture id and
 * transform matrix, which onRecord and onTextureEncode later pass on, so encoding works from the
 * last drawn frame. The screen, preview and viewport sizes it stores are reused by subclasses for
 * their own layout.
 */
package com.baidu.ugc.editvideo.record.renderer;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.editvideo.faceunity.encoder.TextureMovieEncoder;
import com.baidu.ugc.editvideo.faceunity.encoder.TextureVideoEncoder;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.faceunity.gles.GlUtil;
import com.baidu.ugc.editvideo.record.IOnRecordFrameListener;
import com.baidu.ugc.editvideo.record.entity.GLViewPortLocation;
import com.baidu.ugc.encoder.IOnEncodeFrameListener;

import javax.microedition.khronos.opengles.GL10;

public class ScaledFrameRenderer implements IOnRecordFrameListener, IMediaRenderer,
        IOnEncodeFrameListener {

    /**
     * Scale 1 and translate 0 leave the frame untransformed until setScaleAndTranslate is called.
     */
    protected float scaleX = 1.f;
    protected float scaleY = 1.f;
    protected float translateX = 0.f;
    protected float translateY = 0.f;
    protected FullFrameRect firstRect;
    protected FullFrameRect secondRect;
    /**
     * Cached by onDrawFrame so the encoder callbacks send the frame that was last drawn.
     */
    protected float[] transformMatrix;
    protected int textureId;
    protected int screenWidth;
    protected int screenHeight;
    protected int previewWidth;
    protected int previewHeight;
    /**
     * 1 selects secondRect and any other value selects firstRect, for both drawing and encoding.
     */
    private int textureMode;
    protected GLViewPortLocation viewPort;

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    @Override
    public void setTextureMode(int textureMode) {
        this.textureMode = textureMode;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onSurfaceCreate(FullFrameRect firstRect, FullFrameRect secondRect) {
        this.firstRect = firstRect;
        this.secondRect = secondRect;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    @Override
    public void onDrawFrame(IVlogEdit vlogEdit, int texture, float[] transformMatrix) {
        textureId = texture;
        this.transformMatrix = transformMatrix;
        // onGLLocation must have supplied viewPort before the first frame is drawn.
        GLES20.glViewport(viewPort.x, viewPort.y, viewPort.width, viewPort.height);
        if (textureMode == 1 ){
            // Only secondRect has its vertex transform reset to identity before drawing; firstRect
            // keeps whatever it holds.
            secondRect.setVertexPoint(GlUtil.IDENTITY_MATRIX);
            secondRect.setScaleAndTranslate(scaleX, scaleY, translateX, translateY);
            secondRect.drawFrame(texture,transformMatrix);
            // The scale is put back to identity right after drawing, so a later draw or encode
            // through the same rect is not transformed twice.
            secondRect.setScaleAndTranslate(1.f, 1.f, 0.f, 0.f);
        } else {
            firstRect.setScaleAndTranslate(scaleX, scaleY, translateX, translateY);
            firstRect.drawFrame(texture,transformMatrix);
            firstRect.setScaleAndTranslate(1.f, 1.f, 0.f, 0.f);
        }
    }

    @Override
    public void onGLLocation(GLViewPortLocation location) {
        this.viewPort = location;
    }

    @Override
    public void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    @Override
    public void onRecord(TextureMovieEncoder encoder, SurfaceTexture surfaceTexture) {
        // Uses the same rect choice as onDrawFrame, together with the cached texture and matrix.
        if (textureMode == 1) {
            encoder.setTextureId(secondRect, textureId, transformMatrix);
        } else {
            encoder.setTextureId(firstRect, textureId, transformMatrix);
        }
        encoder.frameAvailable(surfaceTexture);
    }

    @Override
    public void onTextureEncode(TextureVideoEncoder encoder, SurfaceTexture surfaceTexture) {
        if (textureMode == 1) {
            encoder.setTextureId(secondRect, textureId, transformMatrix);
        } else {
            encoder.setTextureId(firstRect, textureId, transformMatrix);
        }
        encoder.frameAvailable(surfaceTexture);
    }
}
