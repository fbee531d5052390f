/*
 * Holds one sticker's MultiMediaData, draws it with OpenGL ES, and turns touch gestures into
 * changes of its position, angle and scale. Gesture methods take view coordinates with y pointing
 * down and flip them into the bottom-up space that mediaData.x/y and the drawing use. draw creates
 * the texture on first use and renders the sticker through the rects passed to setFrameRects. When
 * selected, draw also adds a border and two corner handles and stores the padded size and handle
 * positions. The hit tests and onHandleDrag read those stored values, so they reflect the most
 * recent draw.
 */
package com.baidu.ugc.editvideo.sticker;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.OpenGlUtils;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.editvideo.record.source.multimedia.utils.MultiDataSourceUtil;

public class StickerItem {
    private FullFrameRect videoRect;
    private FullFrameRect imageRect;
    private FullFrameRect borderRect;
    private MultiMediaData mediaData;
    private float[] projectionMatrix;
    /**
     * Half extents padded by 0.2 of the unscaled half size, set by draw and read by hitTestMedia.
     */
    private float scaledHalfWidth;
    private float scaledHalfHeight;
    private float handleWidth;
    private float handleHeight;
    private int viewWidth;
    private int viewHeight;
    public boolean selected;
    /**
     * Centre of the handle at local corner (-w, +h), in bottom-up coordinates; draw updates it
     * only while selected.
     */
    private float handleX;
    private float handleY;
    private int iconTextureOne;
    private int iconTextureTwo;
    /**
     * Centre of the handle at local corner (+w, -h), set the same way as handleX/handleY.
     */
    private float secondHandleX;
    private float secondHandleY;

    public MultiMediaData getMediaData(){
         return  mediaData;
    }
    /**
     * Gestures with under 5 px of combined finger travel are dropped. Otherwise the vector from
     * the first to the second finger, before and after the move, drives rotation and scaling.
     */
    public void onTwoPointerMove(float x1,float y1,float x2,float y2, float x1old,float y1old,float x2old, float y2old)
    {
        PointF center = new PointF(x1old, viewHeight - y1old);
        PointF secondCenter = new PointF(x2old, viewHeight - y2old);
        PointF touch = new PointF(x1, viewHeight - y1);
        PointF secondTouch = new PointF(x2, viewHeight - y2);

        float d1 = distance(center, touch);
        float d2 = distance(secondCenter, secondTouch);
        if (d1 + d2 < 5.0f) {
            return;
        }
        applyRotationAndScale(new PointF(secondCenter.x - center.x, secondCenter.y - center.y),
                new PointF(secondTouch.x - touch.x, secondTouch.y - touch.y));
    }

    /**
     * The handle moves by the finger delta, with y negated into bottom-up space. The sticker then
     * rotates and scales by how the handle-to-centre vector changes, so it pivots on its own
     * centre.
     */
    public void onHandleDrag(float x1,float y1,float x1old,float y1old) {

        float x1Delta = x1 - x1old;
        float y1Delta = y1 - y1old;

        float handleXNew = handleX + x1Delta;
        float handleYNew = handleY - y1Delta;

        PointF center = new PointF(handleX, handleY);
        PointF mediaCenter = new PointF(mediaData.x, mediaData.y);
        PointF handle = new PointF(handleXNew, handleYNew);

        float d1 = distance(center, mediaCenter);
        float d2 = distance(mediaCenter, handle);
        if (d1 + d2 < 5.0f) {
            return;
        }
        applyRotationAndScale(new PointF(mediaCenter.x - center.x, mediaCenter.y - center.y),
                new PointF(mediaCenter.x - handle.x, mediaCenter.y - handle.y));
    }

    /**
     * The angle between the vectors comes from their dot product. The sign of the 2D cross product
     * picks clockwise or counter-clockwise. Scale is the ratio of their lengths. Example: v1
     * (100,0), v2 (0,200) gives cos 0, 90 degrees, cross 20000 > 0 so +90, and scale 2.
     */
    private void applyRotationAndScale(PointF v1, PointF v2) {
        float l1 = length(v1);
        float l2 = length(v2);

        float cosValue = (v1.x * v2.x + v1.y * v2.y) / (l1 * l2);
        // A zero-length vector gives NaN or infinity, and NaN fails both comparisons, so such
        // input returns here.
        if (!(cosValue <= 1.0f && cosValue >= -1.0f)) {
            return;
        }

        float acosValue = (float) Math.toDegrees(Math.acos(cosValue));

        float z = v1.x * v2.y - v2.x * v1.y;

        float degree = acosValue * (z > 0 ? 1 : -1);
        // The rotation is kept even when the scale check below rejects the new scale.
        mediaData.angle += degree;
        float scale = l2/l1;
        float scaleValue = mediaData.scaleX * scale;
        // Only scaleX is range-checked; scaleY gets the same factor, so their ratio stays fixed.
        if(scaleValue<0.25f || scaleValue > 10){
            return;
        }
        mediaData.scaleX *= scale;
        mediaData.scaleY *= scale;
    }

    public void moveMedia(float x1,float y1,float x1old,float y1old){
        mediaData.x += x1-x1old;
        // Subtracted because mediaData.y grows upward while touch y grows downward.
        mediaData.y -= y1-y1old;
    }

    /**
     * These must be set before draw. imageRect draws image stickers and both handle icons,
     * videoRect draws the other media types, and borderRect draws the selection frame.
     */
    public void setFrameRects(FullFrameRect videoRect,FullFrameRect imageRect,FullFrameRect rect){
        this.videoRect = videoRect;
        this.imageRect = imageRect;
        this.borderRect = rect;
    }

    /**
     * The projectionMatrix argument is scratch space that gets overwritten. The field of the same
     * name is the projection it is multiplied with.
     */
    public void draw(int textureId, float[] projectionMatrix) {
        loadTexture(mediaData);
        SurfaceTexture surfaceTexture = mediaData.surfaceTexture;
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(mediaData.mtx);
        }
        Matrix.setIdentityM(projectionMatrix, 0);
        float angle = mediaData.rotation + mediaData.angle;
        int w = mediaData.width / 2;
        int h = mediaData.height / 2;
        // Position (0,0) counts as not yet placed, so the sticker is centred; a 1080x1920 view
        // gives (540, 960).
        if (mediaData.x == 0 && mediaData.y == 0) {
            mediaData.x = viewWidth / 2.0f;
            mediaData.y = viewHeight / 2.0f;
        }
        // With no base rotation, 180 degrees is added, so angle 30 draws at 210.
        if (mediaData.rotation == 0) {
            angle += 180f;
        }

        Matrix.multiplyMM(projectionMatrix, 0, this.projectionMatrix, 0,
                buildModelMatrix(angle, mediaData.x, mediaData.y, w * mediaData.scaleX, h * mediaData.scaleY), 0);
        if (mediaData.type == 0) {
            imageRect.setVertexPoint(projectionMatrix);
            imageRect.drawFrame(mediaData.textureId,mediaData.mtx);
            // The shared rect is left with an identity vertex matrix once this sticker is drawn.
            Matrix.setIdentityM(projectionMatrix, 0);
            imageRect.setVertexPoint(projectionMatrix);
        } else {
            videoRect.setVertexPoint(projectionMatrix);
            Matrix.setIdentityM(mediaData.mtx, 0);
            videoRect.drawFrame(mediaData.textureId,mediaData.mtx);
            Matrix.setIdentityM(projectionMatrix, 0);
            videoRect.setVertexPoint(projectionMatrix);
        }
        // Example: half width 100 at scaleX 1 gives 100 * 1.2 = 120.
        scaledHalfWidth = w * (mediaData.scaleX+0.2f);
        scaledHalfHeight = h * (mediaData.scaleY+0.2f);

        if (selected) {
            float[] m1 = new float[16];
            Matrix.multiplyMM(m1, 0, this.projectionMatrix, 0,
                    buildModelMatrix(angle, mediaData.x, mediaData.y, scaledHalfWidth, scaledHalfHeight), 0);

            borderRect.setVertexPoint(m1);
            borderRect.drawFrame(m1);

            float[] d = new float[16];
            float c = (float) Math.cos(Math.toRadians(angle));
            float s = (float) Math.sin(Math.toRadians(angle));

            // The offset (w, -h), rotated by angle, gives the second handle. At angle 0 it sits at
            // (x + w, y - h).
            float x = -scaledHalfHeight;
            float y = scaledHalfWidth;
            secondHandleX = y * c - x * s + mediaData.x;
            secondHandleY = y * s + x * c + mediaData.y;

            Matrix.multiplyMM(d, 0, this.projectionMatrix, 0,
                    buildModelMatrix(angle, secondHandleX, secondHandleY, handleWidth, handleHeight), 0);
            // Blending is on only for the icon draws, so their transparent pixels show what lies
            // beneath.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            imageRect.setVertexPoint(d);
            // The argument is identity at this point and serves as the icon's texture transform.
            imageRect.drawFrame(iconTextureOne,projectionMatrix);

            x = -scaledHalfHeight;
            y = -scaledHalfWidth;

            // The offset (-w, +h), rotated the same way, gives the opposite corner.
            handleX = y * c + x * s + mediaData.x;
            handleY = y * s - x * c + mediaData.y;

            Matrix.multiplyMM(d, 0, this.projectionMatrix, 0,
                    buildModelMatrix(angle, handleX, handleY, handleWidth, handleHeight), 0);
            imageRect.setVertexPoint(d);
            imageRect.drawFrame(iconTextureTwo, projectionMatrix);
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
    public void release(){
        GLES20.glDeleteTextures(1, new int[]{mediaData.textureId}, 0);
        // Zero makes loadTexture create a new texture on the next draw.
        mediaData.textureId = 0 ;
    }

    /**
     * Runs only when textureId is 0, so each texture is created once until release.
     */
    private synchronized void loadTexture(MultiMediaData data) {
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.path)) {
            return;
        }
        if (data.textureId == 0) {
            if (data.type == 0) {
                Bitmap bitmap = MultiDataSourceUtil.decodeBitmap(data.path);
                data.textureId = MultiDataSourceUtil.initImageByBitmap(data, bitmap);
                // The stored size is cut to a fifth, so a 1000x500 image becomes 200x100 and draws
                // with half extents 100x50 at scale 1.
                data.width/=5;
                data.height/=5;
            } else {
                // The video is probed only when its size or duration is still unknown.
                if (data.width == 0 || data.height == 0 || data.originalDuration == 0) {
                    MultiDataSourceUtil.initVideoByPath(data);
                }
                data.textureId = OpenGlUtils.createTextureOESObject();
                Matrix.setIdentityM(data.mtx, 0);
            }
        }
    }


    /**
     * Builds translate * rotate(z) * scale, so a vertex is scaled, then rotated, then moved.
     * Example: angle 0, scale (100,50), translate (540,960) maps corner (1,1) to (640,1010). A z
     * scale of 0 flattens the quad.
     */
    private float[] buildModelMatrix(float degree, float translateX, float translateY, float scaleX, float scaleY) {
        float[] ret = new float[16];
        Matrix.setIdentityM(ret, 0);
        Matrix.translateM(ret, 0, translateX, translateY, 1);
        Matrix.rotateM(ret, 0, degree % 360, 0, 0, 1);
        Matrix.scaleM(ret, 0, scaleX, scaleY, 0);
        return ret;
    }

    /**
     * The box is built around the centre after flipping y back to top-down and is not rotated with
     * the sticker. Example: centre (540,960), view height 1920, half size 120x60 gives the box
     * (420,900)-(660,1020).
     */
    public boolean hitTestMedia(float x, float y) {
        float l = mediaData.x - scaledHalfWidth, t = viewHeight - mediaData.y - scaledHalfHeight, r = mediaData.x + scaledHalfWidth, b = viewHeight - mediaData.y + scaledHalfHeight;
        RectF rectF = new RectF(l, t, r, b);

        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.mapRect(rectF);
        if (rectF.contains(x, y)) {
            return true;
        }
        return false;
    }

    //右下角
    public boolean hitTestFirstHandle(float x, float y) {
        RectF rectF = new RectF(handleX, viewHeight - handleY, handleX + handleWidth*1.5f, viewHeight - handleY - handleHeight*1.5f);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.mapRect(rectF);
        if (rectF.contains(x, y)) {
            return true;
        }
        return false;
    }

    //左上角
    public boolean hitTestSecondHandle(float x, float y) {
        RectF rectF = new RectF(secondHandleX, viewHeight - secondHandleY, secondHandleX + handleWidth*1.5f, viewHeight - secondHandleY - handleHeight*1.5f);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.mapRect(rectF);
        if (rectF.contains(x, y)) {
            return true;
        }
        return false;
    }

    /**
     * Euclidean distance, used for the 5 px movement threshold.
     */
    float distance(PointF c, PointF p) {
        return (float) Math.sqrt((c.x - p.x) * (c.x - p.x) + (c.y - p.y) * (c.y - p.y));
    }

    /**
     * Vector length, used for the cosine and the scale ratio.
     */
    float length(PointF v) {
        return (float) Math.sqrt(v.x * v.x + v.y * v.y);
    }
}
