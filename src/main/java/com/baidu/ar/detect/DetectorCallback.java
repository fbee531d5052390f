package com.baidu.ar.detect;

/**
 * Receives a detector's setup outcome, its per-frame results and its release outcome.
 */
public interface DetectorCallback {

    void onSetup(DetectResult result);

    /**
     * For a SyncDetectorGroup member, this goes to the group instead of the member's own callback.
     */
    void onResult(FrameResult result);

    void onRelease(DetectResult result);
}
