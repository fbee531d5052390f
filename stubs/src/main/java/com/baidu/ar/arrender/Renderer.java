/*
 * Stand-in for the DuMix AR SDK's renderer (com.baidu.ar.arrender.Renderer), a GL renderer not served by
 * the registry. Nothing is drawn here: the render context is one background thread that runs queued
 * tasks in order (a task still waiting can be cancelled); applied drawables, the sync flag and the last
 * synced timestamp are only recorded.
 */
package com.baidu.ar.arrender;

import com.baidu.ar.DuMixInput;
import com.baidu.ar.arplay.core.filter.OnNeedCacheFrameListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Renderer {

    private final DuMixInput input;
    private final ThreadPoolExecutor renderContext =
            new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final List<Object> applied = new ArrayList<>();
    private OnNeedCacheFrameListener needCacheFrameListener;
    private volatile boolean syncEnabled;
    private volatile long timestamp;

    public Renderer(DuMixInput input) {
        this.input = input;
        renderContext.allowCoreThreadTimeOut(true);
    }

    public DuMixInput getInput() {
        return input;
    }

    public void setOnNeedCacheFrameListener(OnNeedCacheFrameListener listener) {
        this.needCacheFrameListener = listener;
    }

    public void runAsyncOnRenderContext(Runnable task) {
        renderContext.execute(task);
    }

    /** Drops the task if it is still waiting to run. */
    public void cancelAysncRenderTask(Runnable task) {
        renderContext.remove(task);
    }

    public void applyRenderable(Renderable renderable, boolean immediately) {
        synchronized (applied) {
            applied.add(renderable);
        }
    }

    public void applyRenderable(RenderableGroup group, boolean immediately) {
        synchronized (applied) {
            applied.add(group);
        }
    }

    public void syncTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSyncEnabled(boolean enabled) {
        this.syncEnabled = enabled;
    }
}
