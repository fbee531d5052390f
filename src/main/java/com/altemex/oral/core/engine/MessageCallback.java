package com.altemex.oral.core.engine;

import android.os.Message;

/**
 * Receives the messages of a handler made by {@link EngineContext#createHandler}.
 */
public interface MessageCallback {

    /**
     * Runs on the session's background looper, so a slow handler delays every other engine's work.
     */
    void handleMessage(Message msg);
}
