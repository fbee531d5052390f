/*
 * Draws text overlay textures, one for each multimedia entry with non-empty subTitleText, placed
 * in screen pixels through an orthographic projection. setTracks supplies two parallel tracks read
 * by the same index. The multimedia track gives each overlay's texture, size, position and scale
 * type, and the media track gives the matching segment's shader config keys. After each overlay is
 * drawn, the matching shader configs have their texture ids rewritten. Unlike the parent,
 * onDrawFrame does not draw the video texture itself.
 */
package com.baidu.ugc.editvideo.record.renderer;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;

import com.baidu.minivideo.effect.core.IVlogEdit;
import com.baidu.minivideo.effect.core.vlogedit.MediaSegment;
import com.baidu.minivideo.effect.core.vlogedit.MediaTextureData;
import com.baidu.minivideo.effect.core.vlogedit.MediaTrack;
import com.baidu.minivideo.effect.core.vlogedit.ShaderConfig;
import com.baidu.ugc.editvideo.data.MultiMediaData;
import com.baidu.ugc.editvideo.data.MultiMediaDataTrack;
import com.baidu.ugc.editvideo.faceunity.gles.FullFrameRect;
import com.baidu.ugc.utils.BdLog;

import javax.microedition.khronos.opengles.GL10;

public class SubtitleRenderer extends ScaledFrameRenderer {

    /**
     * Maps pixels, with the origin at the bottom left and y pointing up, to clip space; it is
     * rebuilt on every size change.
     */
    private float[] projectionMatrix = new float[16];
    private MultiMediaDataTrack multiMediaTrack;
    private MediaTrack mediaTrack;


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl,width,height);
        Matrix.orthoM(projectionMatrix, 0, 0, width, 0, height, -1, 1);
    }

    @Override
    public void onDrawFrame(IVlogEdit vlogEdit, int texture, float[] transformMatrix) {
        if (vlogEdit == null || multiMediaTrack == null || mediaTrack == null)
            return;
        // Loops over the multimedia list but indexes mediaSegments with the same i, so that list
        // needs at least as many entries.
        int size = multiMediaTrack.multiMediaDataList.size();
        for (int i=0; i<size; i++) {
            MediaSegment segment = mediaTrack.mediaSegments.get(i);
            if (segment == null){
                continue;
            }
            MultiMediaData multiMediaData = multiMediaTrack.multiMediaDataList.get(i);
            if (multiMediaData == null || TextUtils.isEmpty(multiMediaData.subTitleText)) {
                continue;
            }
            // The overlay is drawn first; the shader steps after it only change texture ids in
            // vlogEdit's config map.
            drawSubtitle(multiMediaData,secondRect,firstRect);
            if (!TextUtils.isEmpty(segment.shaderConfigKey) && vlogEdit.getShaderConfigMap() != null) {
                applyShaderTextures(multiMediaData,vlogEdit.getShaderConfigMap().get(segment.shaderConfigKey),segment.textureId);
            }
            // A segment's A-effect config gets the same texture mapping as its own config.
            if (segment.mediaAEffect != null && !TextUtils.isEmpty(segment.mediaAEffect.shaderConfigKey) && vlogEdit.getShaderConfigMap() != null) {
                applyShaderTextures(multiMediaData,vlogEdit.getShaderConfigMap().get(segment.mediaAEffect.shaderConfigKey),segment.textureId);
            }
        }
    }

    /**
     * Builds a model matrix that places the overlay in screen pixels, then draws it with
     * premultiplied-alpha blending through the rect chosen by its type.
     */
    private void drawSubtitle(MultiMediaData multiMediaData, FullFrameRect secondRect, FullFrameRect firstRect) {
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        // Media rotation and extra angle are combined and wrapped. Example: 90 + 270 gives 0, and
        // that then takes the unrotated branches below.
        float rotation = (multiMediaData.rotation + multiMediaData.angle) % 360;
        float scale = 1.0f;
        float scaleX = 1.0f;
        if (TextUtils.equals(multiMediaData.scaleType, "center_crop")
                || TextUtils.equals(multiMediaData.scaleType, "center_inside")) {
            // Holds the screen's width-to-height ratio, and scaleMediaHeight holds the media's;
            // width and height are swapped for 90 and 270.
            float scaleViewHeight = 1.0f * screenWidth / screenHeight;
            float scaleMediaHeight;
            if (rotation == 90 || rotation == 270) {
                scaleMediaHeight = 1.0f * multiMediaData.height / multiMediaData.width;
            } else {
                scaleMediaHeight = 1.0f * multiMediaData.width / multiMediaData.height;
            }
            String type = multiMediaData.scaleType;
            // On a portrait screen, media narrower than the screen is always cropped. Example: a
            // 720x1280 screen gives 0.5625, and 540x1280 media gives 0.42, so center_inside
            // becomes center_crop.
            if (scaleMediaHeight < scaleViewHeight && scaleViewHeight < 1) {
                type = "center_crop";
            }
            // Crop fits the media width to the screen width, and inside fits its height to the
            // screen height. Example: a 720-wide screen over 360-wide media gives scale 2.
            if (TextUtils.equals(type, "center_crop")) {
                if (rotation == 90 || rotation == 270) {
                    scale = 1.0f * screenWidth / multiMediaData.height;
                } else {
                    scale = 1.0f * screenWidth / multiMediaData.width;
                }
            } else {
                if (rotation == 90 || rotation == 270) {
                    scale = 1.0f * screenHeight / multiMediaData.width;
                } else {
                    scale = 1.0f * screenHeight / multiMediaData.height;
                }
            }
        } else {
            // For other types, the width-fit scale is divided back out below. Unrotated media end
            // with scale equal to the local scaleX, and rotated media end with width / height
            // times scaleX.
            if (rotation == 90 || rotation == 270) {
                scale = 1.0f * screenWidth / multiMediaData.height;
            } else {
                scale = 1.0f * screenWidth / multiMediaData.width;
            }
            if (previewWidth != 0) {
                // Adaptive stretches by the screen-to-preview width ratio: a screen width of 1080
                // over a preview width of 540 gives scaleX 2.
                if (TextUtils.equals(multiMediaData.scaleType, "adaptive")) {
                    scaleX *= 1.0f * screenWidth / previewWidth;
                }
            }
            scale /= 1.0f * screenWidth / multiMediaData.width;
            scale *= scaleX;
        }

        float centerX = screenWidth / 2.0f;
        float centerY = screenHeight / 2.0f;
        // Top puts the overlay's top edge at the screen top, using its unscaled height. Example:
        // screen height 1280 and height 100 give centerY 1230; bottom gives 50.
        if (TextUtils.equals(multiMediaData.scaleType, "top")) {
            centerY = multiMediaData.height / 2.0f + screenHeight - multiMediaData.height;
        } else if (TextUtils.equals(multiMediaData.scaleType, "bottom")) {
            centerY = screenHeight - (multiMediaData.height / 2.0f + screenHeight - multiMediaData.height);
        } else if (TextUtils.equals(multiMediaData.scaleType, "adaptive")) {
            float xPercent = 0;
            if (previewWidth != 0) {
                xPercent = (multiMediaData.width / 2.0f + multiMediaData.x) / previewWidth;
            }
            if (xPercent != 0) {
                centerX = xPercent * screenWidth;
            } else {
                centerX = multiMediaData.width * scaleX / 2.0f + multiMediaData.x;
            }
            float yPercent = 0;
            if (previewHeight != 0) {
                yPercent = multiMediaData.y / previewHeight;
            }
            if (yPercent != 0) {
                centerY = screenHeight - multiMediaData.height * scaleX / 2.0f - yPercent * screenHeight;
            } else {
                centerY = screenHeight - multiMediaData.height * scaleX / 2.0f - multiMediaData.y;
            }
            BdLog.e("MultiMediaPreProcessor", "ADAPTIVE,x:" + multiMediaData.x + ",y:" + multiMediaData.y + ",posx:" + centerX + ",posy:" + centerY + ",previewwidth:" + previewWidth + ",previeheight:" + this.previewHeight);
        } else {
            // Other types treat x as an offset from the screen centre and y as a distance from the
            // top, both scaled by the preview ratio when it is known.
            if (multiMediaData.x != 0) {
                float xPercent = 0;
                if (previewWidth != 0) {
                    xPercent = multiMediaData.x / previewWidth;
                }
                if (xPercent != 0) {
                    centerX += xPercent * screenWidth;
                } else {
                    centerX += multiMediaData.x;
                }
            }

            if (multiMediaData.y != 0) {
                float yPercent = 0;
                if (this.previewHeight != 0) {
                    yPercent = multiMediaData.y / previewHeight;
                }
                if (yPercent != 0) {
                    centerY = screenHeight - yPercent * screenHeight;
                } else {
                    centerY = screenHeight - multiMediaData.y;
                }
            }
        }
        // Rounded, then halved by integer division, so an odd pixel is dropped: 201 at scale 1
        // gives 100.
        int width = Math.round(multiMediaData.width * scale) / 2;
        int height = Math.round(multiMediaData.height * scale) / 2;

        float[] scaleMatrix = new float[16];
        Matrix.setIdentityM(scaleMatrix, 0);
        // A zero renderer translate leaves the centre as computed; any other value multiplies the
        // centre. Example: translateX 0.5 moves centerX 540 to 270.
        Matrix.translateM(scaleMatrix, 0, centerX * (translateX == 0 ? 1.f : translateX), centerY * (translateY == 0 ? 1.f : translateY), 1);
        if (multiMediaData.type == 0) {
            // Type 0 overlays get an extra 180 degrees when their own rotation is 0, and a
            // mirrored X through the negative scale.
            Matrix.rotateM(scaleMatrix, 0, (multiMediaData.rotation == 0 ? rotation + 180 : rotation) % 360, 0, 0, 1);
            // this.scaleX is the field, because the local scaleX shadows it; scaleY has no local,
            // so it is the field too.
            Matrix.scaleM(scaleMatrix, 0, -width * multiMediaData.scaleX * this.scaleX, height * multiMediaData.scaleY * scaleY, 1);
        } else {
            Matrix.rotateM(scaleMatrix, 0, rotation % 360, 0, 0, 1);
            Matrix.scaleM(scaleMatrix, 0, width * multiMediaData.scaleX * this.scaleX, height * multiMediaData.scaleY * scaleY, 1);
        }
        // Projection times model turns the pixel placement into clip-space vertices.
        Matrix.multiplyMM(modelMatrix, 0, projectionMatrix, 0, scaleMatrix, 0);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (multiMediaData.type == 0) {
            secondRect.setVertexPoint(modelMatrix);
            secondRect.drawFrame(multiMediaData.textureId, multiMediaData.mtx);
            // The vertex transform goes back to identity so the next draw through this rect is not
            // placed by this overlay's matrix.
            Matrix.setIdentityM(modelMatrix,0);
            secondRect.setVertexPoint(modelMatrix);
        } else {
            firstRect.setVertexPoint(modelMatrix);
            firstRect.drawFrame(multiMediaData.textureId, multiMediaData.mtx);
            Matrix.setIdentityM(modelMatrix,0);
            firstRect.setVertexPoint(modelMatrix);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Rewrites texture ids in the config in place. LUT entries take the overlay's texture, and
     * video and every other type take the segment's video texture. A null or empty config does
     * nothing.
     */
    private void applyShaderTextures(MultiMediaData multiMediaData, ShaderConfig shaderConfig, int videoTextureId) {
        if (shaderConfig != null && shaderConfig.textures != null && shaderConfig.textures.size() > 0) {
            for (MediaTextureData data : shaderConfig.textures) {
                if (TextUtils.equals(data.type, MediaTextureData.TEXTURE_VIDEO)) {
                    data.textureId = videoTextureId;
                } else if (TextUtils.equals(data.type, MediaTextureData.TEXTURE_LUT)) {
                    data.textureId = multiMediaData.textureId;
                } else {
                    data.textureId = videoTextureId;
                }
            }
        }
    }

    /**
     * Both tracks are read by the same index, and onDrawFrame draws nothing while either of them
     * is null.
     */
    public void setTracks(MediaTrack mediaTrack,MultiMediaDataTrack multiMediaTrack) {
        this.mediaTrack = mediaTrack;
        this.multiMediaTrack = multiMediaTrack;
    }

}
