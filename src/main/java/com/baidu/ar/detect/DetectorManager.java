/*
 * Keeps detectors in two places: non-suspended ones are set up and run by the manager, while
 * suspended ones live in a SyncDetectorGroup whose combined GroupResult returns through
 * syncGroupCallback. Each such result is split by detector name and sent to that detector's
 * callback. Its renderables are then applied to the renderer, either at once when the input
 * renders synchronously or as a task on the render context. The renderer's sync mode is switched
 * on when a detector enters an empty group and off when the group empties. The renderer's
 * frame-cache query is answered from the group once per frame.
 */
package com.baidu.ar.detect;

import android.text.TextUtils;

import com.baidu.ar.DuMixInput2;
import com.baidu.ar.arplay.core.filter.OnNeedCacheFrameListener;
import com.baidu.ar.arrender.Renderable;
import com.baidu.ar.arrender.RenderableGroup;
import com.baidu.ar.arrender.Renderer;
import com.baidu.ar.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 识别检测器管理类，管理所有检测器
 */
public class DetectorManager {

    private static final String TAG = "f";

    /**
     * Cached answer for lastFrameId, recomputed only when a new frame id is queried.
     */
    private boolean needCacheFrame;

    private Renderer renderer;

    /**
     * Non-suspended detectors that the manager has set up and runs itself.
     */
    private List<Detector> pausedDetectors;

    /**
     * Callbacks of the detectors in syncGroup, keyed by detector name; dispatchResult looks
     * sub-results up here.
     */
    private ConcurrentHashMap<String, DetectorCallback> activeCallbacks;

    /**
     * Callbacks of the detectors in pausedDetectors, keyed by name, so they can move to
     * activeCallbacks when a detector becomes suspended.
     */
    private ConcurrentHashMap<String, DetectorCallback> pendingCallbacks;

    private SyncDetectorGroup syncGroup;

    private DetectorCallback syncGroupCallback;

    private OnNeedCacheFrameListener frameCacheListener;

    /**
     * Latest result waiting for renderTask; each asynchronous applyResult overwrites it.
     */
    private FrameResult pendingResult;

    private long lastFrameId = 0;

    private Runnable renderTask;

    public DetectorManager(Renderer renderer) {
        activeCallbacks = new ConcurrentHashMap<String, DetectorCallback>();
        pausedDetectors = Collections.synchronizedList(new ArrayList<Detector>());
        pendingCallbacks = new ConcurrentHashMap<String, DetectorCallback>();
        this.renderer = renderer;
        frameCacheListener = new OnNeedCacheFrameListener() {
            @Override
            public boolean isNeedCacheFrame(long frameId) {
                // With no group there is nothing to ask, so the answer is false.
                if (syncGroup == null) {
                    return false;
                }
                // The group is asked only once per frame id. Queries for frames 7, 7 and 8 call
                // syncGroup.needCacheFrame twice, and the second 7 reuses the cached flag. Because
                // lastFrameId starts at 0, a first query for frame 0 returns the default false.
                if (lastFrameId != frameId) {
                    // 如果 frameId变了，则说明有两帧之间，则赋值给 needCacheFrame
                    needCacheFrame = syncGroup.needCacheFrame();
                }
                lastFrameId = frameId;
                return needCacheFrame;
            }
        };
        // The listener is registered before syncGroup exists; the null check above covers any
        // query made in between.
        this.renderer.setOnNeedCacheFrameListener(frameCacheListener);
        syncGroup = new SyncDetectorGroup();
        syncGroupCallback = new DetectorCallback() {
            @Override
            public void onSetup(DetectResult arg0) {
                Logger.info(TAG, "mSyncDetectorGroup onSetup result = " + arg0.isSuccess());
            }

            @Override
            public void onResult(FrameResult result) {
                // Per-detector callbacks are told first, and then the same group result is
                // rendered.
                dispatchResult(result);
                applyResult(result);
            }

            @Override
            public void onRelease(DetectResult arg0) {
                Logger.info(TAG, "mSyncDetectorGroup onRelease result = " + arg0.isSuccess());
            }
        };
        syncGroup.setCallback(syncGroupCallback);
    }

    private void dispatchResult(FrameResult result) {
        // Only a GroupResult is routed; any other result type is ignored here.
        if (result != null && result instanceof GroupResult) {
            List<FrameResult> results = ((GroupResult) result).getResults();
            for (FrameResult singleResult : results) {
                // A sub-result with an empty name, or with no callback registered under its name,
                // is dropped.
                if (singleResult != null && !TextUtils.isEmpty(singleResult.getName())) {
                    if (activeCallbacks != null && activeCallbacks.get(singleResult.getName()) != null) {
                        activeCallbacks.get(singleResult.getName()).onResult(singleResult);
                    }
                }
            }
        }
    }

    private void applyResult(FrameResult result) {
        if (renderer != null) {
            boolean needRender = false;
            // Immediate rendering is chosen only for a DuMixInput2 that reports synchronous
            // content; any other input takes the asynchronous path.
            if (renderer.getInput() instanceof DuMixInput2) {
                DuMixInput2 mixInput = (DuMixInput2) renderer.getInput();
                needRender = mixInput.isSyncInputContent();
            }
            if (needRender) {
                // 如果input支持同步帧处理上屏，则直接onsurface上直接执行render
                renderResult(result);
            } else {
                // 如果Input处理视频帧和上屏为异步操作，则将render信息放入RenderContext
                pendingResult = result;
                // The task is created once and reused. It reads pendingResult when it runs, so it
                // renders the newest result assigned by then, not necessarily the one from this
                // call.
                if (renderTask == null) {
                    renderTask = new Runnable() {
                        @Override
                        public void run() {
                            renderResult(pendingResult);
                        }
                    };
                }
                // Any earlier posting of the same task is cancelled before the task is posted
                // again.
                renderer.cancelAysncRenderTask(renderTask);
                renderer.runAsyncOnRenderContext(renderTask);
            }
        }
    }

    private void renderResult(FrameResult result) {
        Renderer renderer = this.renderer;
        if (renderer != null && result != null && result instanceof GroupResult) {
            List<FrameResult> results = ((GroupResult) result).getResults();
            for (FrameResult singleResult : results) {
                // Each renderable is applied according to whether it is a single Renderable or a
                // RenderableGroup; other kinds are skipped.
                if (singleResult != null && singleResult.getRenderable() != null) {
                    if (singleResult.getRenderable() instanceof Renderable) {
                        renderer.applyRenderable((Renderable) singleResult.getRenderable(), false);
                    } else if (singleResult.getRenderable() instanceof RenderableGroup) {
                        renderer.applyRenderable((RenderableGroup) singleResult.getRenderable(), false);
                    }
                }
            }
            // The timestamp comes from the group result and is synced once, after all its
            // renderables are applied.
            renderer.syncTimestamp(result.getTimestamp());
        }
    }

    /**
     * Call after changing a detector's suspended flag; the detector moves between manager and
     * group to match. Nothing happens if it is already in the right place or tracked by neither.
     */
    public void updateDetectorState(AbstractDetector detector) {
        if (detector == null) {
            return;
        }
        // 挂起状态且由manager运行，则将算法移入syncgroup
        if (detector.isSuspended() && pausedDetectors.contains(detector)) {
            // Sync is switched on before the first detector enters an empty group.
            if (syncGroup.isEmpty()) {
                renderer.setSyncEnabled(true);
            }
            pausedDetectors.remove(detector);
            // The callback follows the detector: it is read from pendingCallbacks for the group,
            // then moved to activeCallbacks under the same name.
            syncGroup.restore(detector, pendingCallbacks.get(detector.getName()));
            activeCallbacks.put(detector.getName(), pendingCallbacks.remove(detector.getName()));
        } else if (!detector.isSuspended() && syncGroup.contains(detector)) {
            // 非挂起状态且在syncgroup中，则将算法移回manager运行
            syncGroup.detach(detector);
            pausedDetectors.add(detector);
            pendingCallbacks.put(detector.getName(), activeCallbacks.remove(detector.getName()));
            // Sync is switched off once the last detector has left the group.
            if (syncGroup.isEmpty()) {
                renderer.setSyncEnabled(false);
            }
        }
    }

    public void removeDetector(Detector detector) {
        if (detector == null) {
            Logger.error(TAG, "handleRemoveDetector detector is NULLLLL!!!");
            return;
        }
        // A manager-run detector is released here; one in the group is removed through the group
        // instead.
        if (pausedDetectors != null && pausedDetectors.contains(detector)) {
            // 在manager中存在，直接release，释放
            detector.release();
            pausedDetectors.remove(detector);
        } else if (syncGroup != null && syncGroup.contains(detector)) {
            // 在syncgroup中存在，则从中删除，空则关闭同步
            syncGroup.remove(detector);
            if (syncGroup.isEmpty()) {
                renderer.setSyncEnabled(false);
            }
        }
    }

    public void addDetector(Detector detector, DetectorCallback callback) {
        if (detector == null) {
            return;
        }
        // 如果是suspend模式，将直接加入到syncgroup中去
        if (detector instanceof AbstractDetector && ((AbstractDetector) detector).isSuspended()) {
            // Sync is enabled before a detector joins an empty group; unlike the branch below,
            // setup is not called here.
            if (syncGroup.isEmpty()) {
                renderer.setSyncEnabled(true);
            }
            if (syncGroup.contains(detector)) {
                return;
            }
            syncGroup.add(detector, callback);
            activeCallbacks.put(detector.getName(), callback);
        } else {// 非suspend模式直接由manager运行
            // Adding the same detector twice is ignored, and once reset has nulled the list this
            // branch adds nothing.
            if (pausedDetectors == null || pausedDetectors.contains(detector)) {
                return;
            }
            // setup runs with the caller's callback before the detector is listed.
            detector.setup(callback);
            pausedDetectors.add(detector);
            pendingCallbacks.put(detector.getName(), callback);
        }
    }

    /**
     * Releases every manager-run detector and the group, turns sync off, and leaves the
     * collections and group null rather than empty.
     */
    public void reset() {
        if (pausedDetectors != null) {
            for (Detector detector : pausedDetectors) {
                detector.release();
            }
            pausedDetectors.clear();
            pausedDetectors = null;
        }
        // 重置所有数组和syncgroup
        if (syncGroup != null) {
            syncGroup.release();
            if (renderer != null) {
                renderer.setSyncEnabled(false);
            }
            syncGroup = null;
        }
        if (activeCallbacks != null) {
            activeCallbacks.clear();
            activeCallbacks = null;
        }
        if (pendingCallbacks != null) {
            pendingCallbacks.clear();
            pendingCallbacks = null;
        }
        syncGroupCallback = null;
    }

    public void release() {
        // After reset, drops the renderer and frame-cache listener references as well.
        reset();
        renderer = null;
        frameCacheListener = null;
    }

}
