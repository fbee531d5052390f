/*
 * Stand-in for the minivideo effect SDK's GL helpers (com.baidu.minivideo.effect.core.OpenGlUtils), not
 * served by the registry: creates the external (camera/video) texture a SurfaceTexture decodes into.
 */
package com.baidu.minivideo.effect.core;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

public class OpenGlUtils {

    /** A new GL_TEXTURE_EXTERNAL_OES texture with linear filtering and edge clamping (GL thread). */
    public static int createTextureOESObject() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, tex[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return tex[0];
    }
}
