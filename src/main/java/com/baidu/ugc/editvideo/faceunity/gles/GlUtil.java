/*
 * Compiles a vertex and a fragment shader and links them into a GL program, returning 0 on any
 * failure with the GL info log written to the log. It also holds one identity matrix that the
 * renderers share. Every call needs a current GL context on the calling thread.
 */
package com.baidu.ugc.editvideo.faceunity.gles;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

/**
 * GL helpers for the preview renderers.
 */
public class GlUtil {

    static final String TAG = "GlUtil";

    /** The 4x4 identity matrix; do not modify. */
    public static final float[] IDENTITY_MATRIX = new float[16];

    static {
        // Runs once when the class loads, so every reader of the public array sees the identity
        // matrix; a write by any caller would change it for all of them.
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    private GlUtil() {
    }

    /** Compiles and links a program from two shader sources; 0 on failure (logged). */
    static int createProgram(String vertexSource, String fragmentSource) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // If either shader fails to compile, the method stops here, before any program object is
        // created.
        if (vs == 0 || fs == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The attached shaders are only flagged for deletion here, because the linked program
        // keeps them alive until the program itself is deleted.
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 (GL_FALSE) means the compile failed. The shader is deleted and 0 is
        // returned, which createProgram treats as failure.
        if (status[0] == 0) {
            Log.e(TAG, "shader " + type + " failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
