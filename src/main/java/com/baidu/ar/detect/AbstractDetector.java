/*
 * Base class for detectors. The final setup stores the callback and then runs the subclass onSetup
 * hook, and release runs onRelease. Each frame that arrives through onPixelRead goes to
 * processPixels unless this detector is suspended and pixel reading is turned off for all
 * detectors. Subclasses supply the three hooks and may override needCacheFrame.
 */
package com.baidu.ar.detect;

import com.baidu.ar.arplay.core.engine.pixel.FramePixels;
import com.baidu.ar.arplay.core.engine.pixel.PixelReadListener;
import com.baidu.ar.arplay.core.engine.pixel.PixelReadParams;
import com.baidu.ar.util.Logger;

/**
 * 识别检测器类，所有其他检测器的基类。
 * 
 */
public abstract class AbstractDetector implements PixelReadListener, Detector {

    private static final String TAG = "i";

    /**
     * Set by setup or setCallback, and null until one of them runs.
     */
    protected DetectorCallback callback;

    protected PixelReadParams readParams;

    private boolean suspended;

    /**
     * Shared by every detector. It is volatile so that a change made on another thread is seen by
     * the next onPixelRead.
     */
    private static volatile boolean pixelReadEnabled = true;

    public AbstractDetector() {
        suspended = false;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    static void setPixelReadEnabled(boolean enabled) {
        pixelReadEnabled = enabled;
    }

    public PixelReadParams getReadParams() {
        return readParams;
    }

    public boolean isSuspended() {
        return suspended;
    }

    @Override
    public boolean onPixelRead(FramePixels framePixels) {
        // Frames are processed in three of the four flag combinations; only a suspended detector
        // with pixel reading disabled skips the frame and returns false.
        if (!suspended || pixelReadEnabled) {
            return processPixels(framePixels);
        }
        return false;
    }

    protected abstract void onSetup();

    protected abstract boolean processPixels(FramePixels pixels);

    protected abstract void onRelease();

    public void setCallback(DetectorCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void setup(DetectorCallback callback) {
        Logger.info(TAG, "setup callback is " + (callback != null));
        // The callback is stored before onSetup runs, so the hook can already use it.
        this.callback = callback;
        onSetup();
    }

    @Override
    public final void release() {
        onRelease();
    }

    /**
     * This base always answers true; subclasses may override it.
     */
    public boolean needCacheFrame() {
        return true;
    }

}
