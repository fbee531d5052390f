/*
 * Draws a translucent shadow image over the preview area during onDrawFrame. The image comes
 * either from a bitmap passed to setShadowBitmap or from pixels read back from the current
 * framebuffer after handle is called. mShadowStatus moves from NONE to one of the two REQUEST
 * states and then to READY_TO_SHOW; cancel sets it back to NONE. All GL work happens inside the
 * renderer callbacks, while handle, cancel and setShadowBitmap only change fields. onSurfaceCreate
 * must run before onSurfaceChanged, and onGLLocation must be called before the first frame that
 * uploads or draws.
 */
package com.baidu.ugc.record;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.AsyncTask;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.faceunity.gles.GlUtil;
import com.baidu.ugc.editvideo.record.entity.GLViewPortLocation;
import com.baidu.ugc.editvideo.record.renderer.IMediaRenderer;
import com.baidu.ugc.utils.BdFileHelper;
import com.baidu.ugc.utils.StringUtils;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class ShadowImageRenderer implements IMediaRenderer {

    private int mSurfaceViewWidth;
    private int mSurfaceViewHeight;

    private int mPreviewWidth;
    private int mPreviewHeight;

    private Bitmap mShadowBitmap = null;
    private int mShadowTextureId;

    private FullFrameRect mFullScreen2D;

    /**
     * A non-null bitmap asks for an upload on the next drawn frame; passing null leaves the
     * current status as it is.
     */
    public void setShadowBitmap(Bitmap bitmap) {
        this.mShadowBitmap = bitmap;
        if (mShadowBitmap != null) {
            mShadowStatus = SHADOW_STATUS_REQUEST_FROM_LAST_FILE;
        }
    }

    /**
     * Copies a w by h region of the bound framebuffer into a new ARGB_8888 bitmap, one RGBA int
     * per pixel; for example 720 by 1280 reads 921,600 pixels.
     */
    private static Bitmap saveOffscreenBitmapXY(int x, int y, int w, int h) {
        IntBuffer expectBuffer = IntBuffer.allocate(w * h * 4); // RGBA
        GLES20.glReadPixels(x, y, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, expectBuffer);
        int[] expectArray = expectBuffer.array();
        Bitmap expectBmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        expectBmp.copyPixelsFromBuffer(IntBuffer.wrap(expectArray));

        return expectBmp;
    }

    @Override
    public void onSurfaceCreate(FullFrameRect screen, FullFrameRect fullScreen2D) {
        this.mFullScreen2D = fullScreen2D;
        // An id of 0 means no texture, so deleteShadowTexture will not try to delete a name from
        // before this surface existed.
        mShadowTextureId = 0;
    }

    private void deleteShadowTexture() {
        if (mShadowTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mShadowTextureId}, 0);
            mShadowTextureId = 0;
        }
    }

    @Override
    public void setPreviewSize(int width, int height) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        this.mSurfaceViewWidth = width;
        this.mSurfaceViewHeight = height;

        deleteShadowTexture();
        // mFullScreen2D is set in onSurfaceCreate, so that method has to run before this one.
        mShadowTextureId = mFullScreen2D.createTexture2DObject(); // for shadow picture
        // Passing null data only allocates width by height RGBA storage for the texture bound at
        // this point; nothing is drawn from it until an upload replaces it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onDrawFrame(IVlogEdit entity, int previewTextureId, float[] mtx) {
        // While disabled, a pending request is neither carried out nor cleared, so it runs on the
        // first frame after setEnable(true).
        if (!isEnable) {
            return;
        }
        if (mShadowStatus == SHADOW_STATUS_REQUEST_FROM_LAST_FRAME) {
            deleteShadowTexture();
            mShadowTextureId = mFullScreen2D.createTexture2DObject();
            // Reads back exactly the viewport rectangle that the shadow is later drawn into, so
            // the captured image lines up with where it is shown.
            mShadowBitmap = saveOffscreenBitmapXY(mGLViewPortLocation.x, mGLViewPortLocation.y, mGLViewPortLocation.width, mGLViewPortLocation.height);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mShadowTextureId);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mShadowBitmap, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            mShadowStatus = SHADOW_STATUS_READY_TO_SHOW;
            // The save runs only once per handle call: clearing the path stops later frames from
            // writing the file again.
            if (!StringUtils.isNull(mSaveShadowImagePath)) {
                save(mSaveShadowImagePath, mShadowBitmap);
                mSaveShadowImagePath = null;
            }


        } else if (mShadowStatus == SHADOW_STATUS_REQUEST_FROM_LAST_FILE) {
            // With no bitmap the status stays at the file request, and the check runs again on
            // each frame until a bitmap arrives.
            if (mShadowBitmap != null) {
                deleteShadowTexture();
                mShadowTextureId = mFullScreen2D.createTexture2DObject(); // for shadow picture
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mShadowTextureId);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mShadowBitmap, 0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                mShadowStatus = SHADOW_STATUS_READY_TO_SHOW;
            }
        }

        if (mShadowStatus == SHADOW_STATUS_READY_TO_SHOW) {
            if (mShadowBitmap != null) {
                GLES20.glViewport(mGLViewPortLocation.x, mGLViewPortLocation.y, mGLViewPortLocation.width, mGLViewPortLocation.height);
                // draw shadow image semi-transparently
                GLES20.glEnable(GLES20.GL_BLEND);
                // The source color is added at full weight and the destination is scaled by one
                // minus the source alpha.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                // Alpha is set to 0.3 only for this draw and put back to 1 afterwards, so other
                // draws through the same FullFrameRect are not faded.
                mFullScreen2D.setAlpha(0.3f);
                mFullScreen2D.drawFrame(mShadowTextureId, GlUtil.IDENTITY_MATRIX);
                mFullScreen2D.setAlpha(1f);
                GLES20.glDisable(GLES20.GL_BLEND);

            }
        }
    }

    /**
     * Off by default, so nothing is captured or drawn until setEnable(true).
     */
    private boolean isEnable = false;

    @Override
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    /**
     * Used both for the readback region and for the draw viewport; it must be set before a request
     * is handled.
     */
    private GLViewPortLocation mGLViewPortLocation;

    @Override
    public void onGLLocation(GLViewPortLocation location) {
        this.mGLViewPortLocation = location;
    }

    private String mSaveShadowImagePath;

    /**
     * A null or empty path still captures the frame but skips writing the file.
     */
    public void handle(String shadowImageBitmapPath) {
        mSaveShadowImagePath = shadowImageBitmapPath;
        mShadowStatus = SHADOW_STATUS_REQUEST_FROM_LAST_FRAME;
    }

    public void cancel() {
        mShadowStatus = SHADOW_STATUS_NONE;
        // Dropping the bitmap stops drawing, because the ready state requires a bitmap; the
        // texture itself is kept until it is replaced or onDestroy runs.
        mShadowBitmap = null;
    }

    @Override
    public void setTextureMode(int textureMode) {

    }

    @Override
    public void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
        // Frees the shadow texture if one exists; the bitmap reference is kept.
        deleteShadowTexture();
    }

    private static void save(String imagePath, Bitmap bitmap) {
        // Returns early on an empty path or a missing or recycled bitmap, so no background task is
        // started.
        if (StringUtils.isNull(imagePath) || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        AsyncTask<Object, Void, Void> task = new AsyncTask<Object, Void, Void>() {

            @Override
            protected Void doInBackground(Object... params) {
                // Checks the argument count and types again inside the task before casting.
                if (params == null || params.length != 2 || !(params[0] instanceof String)
                        || !(params[1] instanceof Bitmap)) {
                    return null;
                }
                // Written as a JPEG at quality 100 on the AsyncTask background thread, so the GL
                // thread does not wait for file I/O.
                BdFileHelper.saveToFile((Bitmap) params[1], Bitmap.CompressFormat.JPEG, 100, (String) params[0], false);
                return null;
            }
        };
        task.execute(imagePath, bitmap);
    }

    /**
     * The status values 0 to 3 are public and not final, so they are compared by current value and
     * not as compile-time constants.
     */
    public static int SHADOW_STATUS_NONE = 0;
    public static int SHADOW_STATUS_REQUEST_FROM_LAST_FRAME = 1;
    public static int SHADOW_STATUS_REQUEST_FROM_LAST_FILE = 2;
    /**
     * Volatile because handle, cancel and setShadowBitmap write it from the caller's thread while
     * onDrawFrame reads it on the GL thread.
     */
    private volatile int mShadowStatus = SHADOW_STATUS_NONE;
    public static int SHADOW_STATUS_READY_TO_SHOW = 3;
}
