package com.altemex.oral.core.engine;

import android.content.Context;
import android.os.Handler;

import com.altemex.oral.core.OralEvalSdkFactory;
import com.altemex.oral.core.OralSession;

/**
 * What the engines of one evaluation session share: its configuration, listener, identity and the
 * background looper all engine work runs on. The session itself is the context.
 */
public interface EngineContext extends OralSession {

    OralEvalSdkFactory.OralEvalConfig getConfig();

    OralSession.EvalListener getListener();

    /** The session key (token) sent with each request. */
    String getAppKey();

    String getSecret();

    String getAppId();

    String getUserId();

    /** "MAC-..." of this device; sent as the device id. */
    String getMacAddress2();

    String getDeviceInfo();

    /** Host set by the app for the private line, or null for the built-in lines. */
    String getHost();

    /**
     * Port paired with getHost() for the private line.
     */
    int getServerPort();

    /**
     * The Android context available to every engine of the session.
     */
    Context getContext();

    /** A handler on the session's background looper that hands its messages to callback. */
    Handler createHandler(String name, MessageCallback callback);

    /**
     * Messages posted here run on the background looper, one at a time and in order with other
     * engine work.
     */
    Handler getHandler();

    /** Ends the session: no arbitrator stays current and the background looper quits. */
    void release();

    /** Waits until the background looper has quit. */
    void join();
}
