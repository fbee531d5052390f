/*
 * Process-wide singleton around one ShakeDetector. listen installs a listener and starts the
 * detector if it is not already started, stop halts it so the next listen restarts it, and destroy
 * stops it and drops both the detector and the singleton.
 */
package com.baidu.ar.sensor;

import android.content.Context;

public class ShakeManager {

    private boolean started = false;

    private static ShakeManager instance;

    private ShakeDetector detector;

    private ShakeManager(Context context) {
        detector = new ShakeDetector(context);
    }

    /**
     * The context of the first call is kept; later contexts are ignored while the instance exists.
     */
    public static synchronized ShakeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShakeManager(context);
        }
        return instance;
    }

    /**
     * 设置监听
     * 
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        if (detector != null) {
            detector.setEnabled(enabled);
        }
    }

    /**
     * 设置监听
     * 
     * @param listener
     */
    public void listen(ShakeDetector.ShakeListener listener) {
        if (detector == null) {
            return;
        }
        detector.setListener(listener);
        // A replaced listener is not destroyed. start runs only when not already started, and
        // started stays false if start throws, so a later listen retries.
        if (!started) {
            try {
                detector.start();
                started = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 去除所有监听
     */
    public void destroy() {
        try {
            // Any failure while stopping is swallowed, so the references below are still cleared.
            stop();
        } catch (Throwable t) {
        }
        if (detector != null) {
            detector = null;
        }
        // The next getInstance builds a fresh manager and detector.
        if (instance != null) {
            instance = null;
        }
        started = false;
    }

    /**
     * 关闭监听
     */
    public void stop() {
        if (detector != null) {
            detector.stop();
            started = false;
        }
    }

}
