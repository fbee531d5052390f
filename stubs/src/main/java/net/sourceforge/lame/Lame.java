/*
 * Stand-in for the LAME MP3 encoder JNI wrapper (net.sourceforge.lame.Lame), native libmp3lame that is
 * not served by the registry. Here the encoder is unavailable: initializeEncoder() fails, so callers
 * fall back to PCM; encode and flush report an error (-1) and write nothing.
 */
package net.sourceforge.lame;

public class Lame {

    public static final int UNAVAILABLE = -1;

    private Lame() {
    }

    /** 0 when the encoder is ready. */
    public static int initializeEncoder(int sampleRate, int channels) {
        // Always fails here; real LAME encodes MP3.
        return UNAVAILABLE;
    }

    /** Encodes samples of 16-bit PCM; returns the MP3 bytes written to out, or a negative error. */
    public static int encode(byte[] left, byte[] right, int samples, byte[] out, int outSize) {
        return UNAVAILABLE;
    }

    public static int flushEncoder(byte[] out, int outSize) {
        return UNAVAILABLE;
    }

    public static void closeEncoder() {
    }
}
