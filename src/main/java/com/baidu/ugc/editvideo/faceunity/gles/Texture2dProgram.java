/*
 * Builds one of three GL programs that share a single vertex shader. The constructor picks the
 * fragment shader and texture target from ProgramType, then looks up the uniform and attribute
 * locations once. draw binds the texture (not for lines), uploads both matrices and the alpha,
 * feeds 2-float vertex and texture-coordinate arrays, draws, and then unbinds everything.
 * createTextureObject makes textures of the matching target. Every call needs the GL context that
 * built the program.
 */
package com.baidu.ugc.editvideo.faceunity.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GL program drawing a textured quad (2D or camera OES texture, with an alpha factor), or
 * solid lines for outlines.
 */
public class Texture2dProgram {

    public enum ProgramType {
        /** Samples a GL_TEXTURE_2D. */
        TEXTURE_2D,
        /** Samples a camera/video GL_TEXTURE_EXTERNAL_OES. */
        TEXTURE_EXT,
        /** Draws white lines, no texture. */
        TEXTURE_2D_LINE
    }

    /**
     * Position is multiplied by uMVPMatrix and the texture coordinate by uTexMatrix, keeping only
     * xy. With both matrices identity, quad corner (1,1) samples texel coordinate (1,1).
     */
    private static final String VERTEX =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMVPMatrix * aPosition;\n"
                    + "  vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";
    /**
     * Alpha scales all four channels, RGB included, so the output is premultiplied: 0.5 turns
     * opaque red (1,0,0,1) into (0.5,0,0,0.5).
     */
    private static final String FRAGMENT_2D =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "uniform float uAlpha;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTextureCoord) * uAlpha;\n"
                    + "}\n";
    /**
     * External OES samplers need this extension directive as the first line of the shader.
     */
    private static final String FRAGMENT_EXT =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "uniform float uAlpha;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTextureCoord) * uAlpha;\n"
                    + "}\n";
    /**
     * This shader never reads vTextureCoord, so the linker may drop aTextureCoord. Its location
     * can then be -1, which is why draw checks texCoordLoc >= 0.
     */
    private static final String FRAGMENT_LINE =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform float uAlpha;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0) * uAlpha;\n"
                    + "}\n";

    private final ProgramType type;
    private final int textureTarget;
    private int program;
    private final int mvpLoc;
    private final int texMatrixLoc;
    private final int alphaLoc;
    private final int positionLoc;
    private final int texCoordLoc;

    public Texture2dProgram(ProgramType type) {
        this.type = type;
        String fragment;
        // TEXTURE_2D has no case of its own and takes the default branch.
        switch (type) {
            case TEXTURE_EXT:
                fragment = FRAGMENT_EXT;
                textureTarget = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
                break;
            case TEXTURE_2D_LINE:
                fragment = FRAGMENT_LINE;
                textureTarget = GLES20.GL_TEXTURE_2D;
                break;
            default:
                fragment = FRAGMENT_2D;
                textureTarget = GLES20.GL_TEXTURE_2D;
                break;
        }
        program = GlUtil.createProgram(VERTEX, fragment);
        // Failing here stops a zero program from reaching the glGetUniformLocation and
        // glUseProgram calls below.
        if (program == 0) {
            throw new IllegalStateException("cannot create program " + type);
        }
        // A location of -1, for a name the shader does not use, makes the matching glUniform call
        // in draw do nothing.
        mvpLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        alphaLoc = GLES20.glGetUniformLocation(program, "uAlpha");
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        texCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
    }

    public ProgramType getProgramType() {
        return type;
    }

    /** A new texture of this program's target, with linear filtering and edge clamping. */
    public int createTextureObject() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        // The new texture is left bound to textureTarget on the active texture unit when this
        // method returns.
        GLES20.glBindTexture(textureTarget, tex[0]);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(textureTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(textureTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return tex[0];
    }

    /**
     * Draws vertexCount vertices (2 floats each) as mode, sampling textureId through texMatrix
     * (the texture is ignored by the line program).
     */
    void draw(int mode, float[] mvpMatrix, FloatBuffer vertices, int vertexCount, float[] texMatrix,
              FloatBuffer texCoords, int textureId, float alpha) {
        GLES20.glUseProgram(program);
        // The line program has no sampler, so no texture is bound and textureId is ignored.
        if (type != ProgramType.TEXTURE_2D_LINE) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(textureTarget, textureId);
        }
        GLES20.glUniformMatrix4fv(mvpLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(texMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glUniform1f(alphaLoc, alpha);
        // Rewinding makes GL read from the first vertex, whatever earlier reads did to the buffer
        // position.
        vertices.position(0);
        GLES20.glEnableVertexAttribArray(positionLoc);
        // A stride of 8 bytes is 2 floats of 4 bytes each, so the pairs are tightly packed: x,y
        // then x,y.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        if (texCoordLoc >= 0) {
            texCoords.position(0);
            GLES20.glEnableVertexAttribArray(texCoordLoc);
            GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        }
        GLES20.glDrawArrays(mode, 0, vertexCount);
        // Disabling the arrays and unbinding the texture and program return GL to a neutral state,
        // so the next drawer does not read these buffers.
        GLES20.glDisableVertexAttribArray(positionLoc);
        if (texCoordLoc >= 0) {
            GLES20.glDisableVertexAttribArray(texCoordLoc);
        }
        if (type != ProgramType.TEXTURE_2D_LINE) {
            GLES20.glBindTexture(textureTarget, 0);
        }
        GLES20.glUseProgram(0);
    }

    public void release() {
        // Setting program to 0 after deleting it makes a second release do nothing.
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
