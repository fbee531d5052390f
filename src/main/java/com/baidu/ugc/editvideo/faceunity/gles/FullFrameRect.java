package com.baidu.ugc.editvideo.faceunity.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A quad covering the viewport (-1..1), drawn with one {@link Texture2dProgram}. A vertex matrix
 * (setVertexPoint) places it, e.g. to draw a sticker; identity fills the viewport. drawFrame(int,
 * float[]) draws a texture on it; drawFrame(float[]) draws its outline with the given matrix.
 */
public class FullFrameRect {

    /**
     * Triangle-strip order: bottom-left, bottom-right, top-left, top-right. These two triangles
     * cover -1..1.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * The texture coordinates pair with QUAD vertex by vertex, with (0, 0) at the bottom-left.
     */
    private static final float[] QUAD_TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * This goes round the edge, unlike the strip order, so GL_LINE_LOOP draws the border without a
     * diagonal.
     */
    private static final float[] OUTLINE = {-1f, -1f, 1f, -1f, 1f, 1f, -1f, 1f};

    private final FloatBuffer quad = floats(QUAD);
    private final FloatBuffer quadTex = floats(QUAD_TEX);
    private final FloatBuffer outline = floats(OUTLINE);
    private Texture2dProgram program;
    private final float[] vertexMatrix = new float[16];
    private final float[] scaleAndTranslate = new float[16];
    private float alpha = 1f;

    public FullFrameRect(Texture2dProgram program) {
        this.program = program;
        Matrix.setIdentityM(vertexMatrix, 0);
        Matrix.setIdentityM(scaleAndTranslate, 0);
    }

    private static FloatBuffer floats(float[] values) {
        // Uses 4 bytes per float. GL reads client vertex arrays from a direct buffer in native
        // order.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The position is reset so that reads start at the first value.
        fb.put(values).position(0);
        return fb;
    }

    /** The matrix that places the quad (copied). */
    public void setVertexPoint(float[] matrix) {
        // Copies 16 values, so the caller may reuse or overwrite its array right away. The array
        // needs at least 16 entries.
        System.arraycopy(matrix, 0, vertexMatrix, 0, 16);
    }

    /** Scales the placed quad, then moves it (in viewport units); (1, 1, 0, 0) leaves it as placed. */
    public void setScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY) {
        Matrix.setIdentityM(scaleAndTranslate, 0);
        // Translating and then scaling the same matrix gives T*S, so points are scaled first. For
        // example, (2, 2, 0.5, 0) sends corner (1, 1) to (2, 2) and then to (2.5, 2).
        Matrix.translateM(scaleAndTranslate, 0, translateX, translateY, 0);
        Matrix.scaleM(scaleAndTranslate, 0, scaleX, scaleY, 1);
    }

    /** Opacity of later draws (1 opaque). */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /** A new texture suited to this rect's program; it stays bound. */
    public int createTexture2DObject() {
        return program.createTextureObject();
    }

    /** Draws textureId on the quad, its coordinates transformed by texMatrix. */
    public void drawFrame(int textureId, float[] texMatrix) {
        float[] placed = new float[16];
        // The product is scaleAndTranslate * vertexMatrix: the placement applies first, then the
        // scale and move in viewport space.
        Matrix.multiplyMM(placed, 0, scaleAndTranslate, 0, vertexMatrix, 0);
        program.draw(GLES20.GL_TRIANGLE_STRIP, placed, quad, 4, texMatrix, quadTex, textureId, alpha);
    }

    /** Draws the outline of the quad placed by mvpMatrix. */
    public void drawFrame(float[] mvpMatrix) {
        // Uses mvpMatrix as given and ignores vertexMatrix and scaleAndTranslate. It passes
        // texture 0 and the identity matrix because the line program does not sample.
        program.draw(GLES20.GL_LINE_LOOP, mvpMatrix, outline, 4, GlUtil.IDENTITY_MATRIX, quadTex, 0, alpha);
    }

    /** Frees the program; doEglCleanup false when the GL context is already gone. */
    public void release(boolean doEglCleanup) {
        // After release, program is null, so any later draw throws NullPointerException.
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            // Cleared in both cases, so a second release does nothing.
            program = null;
        }
    }
}
