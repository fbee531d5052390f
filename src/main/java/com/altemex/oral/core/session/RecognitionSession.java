package com.altemex.oral.core.session;

import cn.yunzhisheng.oralEdu;

import com.altemex.oral.core.OralEvalSdkFactory;
import com.altemex.oral.core.OralSession;
import com.altemex.oral.core.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One offline evaluation on the on-device engine (oralEdu), fed with the recorded chunks.
 * {@link #getResponse()} holds "error" (an ErrorCode) once the session failed, or "result" once
 * the engine scored the speech.
 * <p>
 * The engine needs the model unpacked by {@link OralEvalSdkFactory#prepareOfflineModel}; without
 * it, or when the engine does not start, the session fails at once. This build has no native
 * scorer, so a session that started still ends with UNKNOWN after {@link #finish()}.
 */
public class RecognitionSession {

    static final String TAG = "RecognitionSession";

    private final Map<String, Object> response = new HashMap<>();
    private String lang;
    private String text;
    private int audioBytes;
    private boolean started;

    /** Opens the engine for one reference text. */
    public void start(String lang, String text) {
        this.lang = lang;
        this.text = text;
        // Checked before the model, so empty text reports TEXT_EMPTY even when no model is
        // unpacked.
        if (text == null || text.trim().isEmpty()) {
            fail(OralSession.ErrorCode.TEXT_EMPTY);
            return;
        }
        if (OralEvalSdkFactory.modelPath == null) {
            fail(OralSession.ErrorCode.WRONG_MODEL);
            return;
        }
        // A nonzero rc maps to the SDK's error codes. started stays false, so release() will not
        // call oralEdu.release().
        int rc = oralEdu.init(OralEvalSdkFactory.modelPath, (short) 0);
        if (rc != 0) {
            fail(oralEdu.toErrorCode(rc));
            return;
        }
        // From here on, release() has something to free.
        started = true;
    }

    /** Adds recorded chunks; null reports that the chunks could not be read. */
    public void feed(List<byte[]> chunks) {
        if (chunks == null) {
            fail(OralSession.ErrorCode.WRONG_DATA);
            return;
        }
        for (byte[] chunk : chunks) {
            // Only sizes are counted. Null chunks add nothing, and chunks fed after a failure are
            // still counted.
            audioBytes += chunk == null ? 0 : chunk.length;
        }
    }

    /** No more audio: score what was fed. */
    public void finish() {
        // A session that did not start already holds its error, so finish adds none.
        if (!started) {
            return;
        }
        // No audio at all reports WRONG_DATA instead of UNKNOWN.
        if (audioBytes == 0) {
            fail(OralSession.ErrorCode.WRONG_DATA);
            return;
        }
        Logger.instance.warn(TAG, "no offline scorer for " + lang + " text of " + text.length() + " chars");
        fail(OralSession.ErrorCode.UNKNOWN);
    }

    public void release() {
        if (started) {
            oralEdu.release();
            started = false;
        }
    }

    /**
     * Synchronized with fail(), so the copy never sees a half-written map.
     */
    public synchronized Map<String, Object> getResponse() {
        return new HashMap<>(response);
    }

    private synchronized void fail(OralSession.ErrorCode code) {
        // The first error wins, and later failures never overwrite it.
        if (!response.containsKey("error")) {
            response.put("error", code);
        }
    }
}
