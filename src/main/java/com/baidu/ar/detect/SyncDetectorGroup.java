package com.baidu.ar.detect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Detectors that run in step with the renderer: for each frame the group waits until every member
 * has reported, then hands all results together to its callback as one {@link GroupResult} (with
 * the timestamp of the frame). Setup and release outcomes go to each member's own callback.
 * <p>
 * add() sets a detector up; restore() takes in a detector that is already set up (moved in from
 * the manager) and detach() gives it back with its own callback, without releasing it.
 */
public class SyncDetectorGroup {

    static final String NAME = "SyncDetectorGroup";

    /** Member -> its own callback, in joining order. */
    private final Map<Detector, DetectorCallback> members = new LinkedHashMap<>();
    /** Results of the frame being gathered, by detector name. */
    private final Map<String, FrameResult> pending = new LinkedHashMap<>();
    /**
     * -1 before any frame, so the first result with a timestamp of 0 or more starts a frame.
     */
    private long pendingTimestamp = -1;
    private DetectorCallback callback;

    public synchronized void setCallback(DetectorCallback callback) {
        this.callback = callback;
    }

    public synchronized boolean isEmpty() {
        return members.isEmpty();
    }

    public synchronized boolean contains(Detector detector) {
        return members.containsKey(detector);
    }

    /** True when some member wants the current frame kept. */
    public synchronized boolean needCacheFrame() {
        // One member asking is enough.
        for (Detector d : members.keySet()) {
            if (d instanceof AbstractDetector && ((AbstractDetector) d).needCacheFrame()) {
                return true;
            }
        }
        return false;
    }

    /** Sets the detector up and makes it a member. */
    public void add(Detector detector, DetectorCallback own) {
        synchronized (this) {
            // Adding twice neither re-registers the detector nor sets it up again.
            if (members.containsKey(detector)) {
                return;
            }
            // Registered before setup, so an onSetup fired during setup finds the own callback.
            members.put(detector, own);
        }
        // Outside the lock, so a setup that reports from another thread is not blocked by the
        // group.
        detector.setup(memberCallback(detector));
    }

    /** Makes an already set-up detector a member; its results now go through the group. */
    public void restore(Detector detector, DetectorCallback own) {
        synchronized (this) {
            // Unlike add(), a detector already present gets its own callback replaced.
            members.put(detector, own);
        }
        // Only an AbstractDetector can be rerouted through the group.
        if (detector instanceof AbstractDetector) {
            ((AbstractDetector) detector).setCallback(memberCallback(detector));
        }
    }

    /** Takes the detector out without releasing it; it reports to its own callback again. */
    public void detach(Detector detector) {
        DetectorCallback own;
        synchronized (this) {
            if (!members.containsKey(detector)) {
                return;
            }
            // Its partial result is dropped, so the remaining members can complete the frame
            // without it.
            own = members.remove(detector);
            pending.remove(detector.getName());
        }
        if (detector instanceof AbstractDetector) {
            ((AbstractDetector) detector).setCallback(own);
        }
        // Removing the last member still missing can complete the pending frame.
        deliverIfComplete();
    }

    /** Takes the detector out and releases it. */
    public void remove(Detector detector) {
        synchronized (this) {
            if (!members.containsKey(detector)) {
                return;
            }
            // The detector stays a member while it releases, so its onRelease still reaches its
            // own callback.
            pending.remove(detector.getName());
        }
        // Outside the lock, because release may call back into the group.
        detector.release();
        synchronized (this) {
            // Removed only after release, so onRelease above could still find its callback.
            members.remove(detector);
        }
        deliverIfComplete();
    }

    /** Releases every member and empties the group. */
    public void release() {
        List<Detector> all;
        synchronized (this) {
            // A copy, so members can change while release callbacks run.
            all = new ArrayList<>(members.keySet());
        }
        for (Detector d : all) {
            d.release();
        }
        synchronized (this) {
            // Cleared after releasing, so each onRelease still reached its own callback.
            members.clear();
            pending.clear();
        }
    }

    private DetectorCallback memberCallback(final Detector detector) {
        return new DetectorCallback() {
            @Override
            public void onSetup(DetectResult result) {
                DetectorCallback own = ownCallback(detector);
                if (own != null) {
                    own.onSetup(result);
                }
            }

            @Override
            public void onResult(FrameResult result) {
                // Every member's results go to collect and never straight to its own callback.
                collect(detector, result);
            }

            @Override
            public void onRelease(DetectResult result) {
                DetectorCallback own = ownCallback(detector);
                if (own != null) {
                    own.onRelease(result);
                }
            }
        };
    }

    private synchronized DetectorCallback ownCallback(Detector detector) {
        return members.get(detector);
    }

    private void collect(Detector detector, FrameResult result) {
        synchronized (this) {
            // A removed or detached detector may still report; its result is ignored.
            if (!members.containsKey(detector) || result == null) {
                return;
            }
            // A result of an older frame is dropped; a result of a newer frame starts that frame over.
            if (result.getTimestamp() < pendingTimestamp) {
                return;
            }
            // Equal timestamps join the frame. A result at 120 after one at 100 discards what was
            // gathered at 100.
            if (pendingTimestamp != result.getTimestamp()) {
                pending.clear();
                pendingTimestamp = result.getTimestamp();
            }
            // Keyed by name, so members are told apart by getName(). A second result under the
            // same name replaces the first.
            pending.put(detector.getName(), result);
        }
        deliverIfComplete();
    }

    private void deliverIfComplete() {
        GroupResult group;
        DetectorCallback target;
        synchronized (this) {
            if (pending.isEmpty() || members.isEmpty()) {
                return;
            }
            for (Detector d : members.keySet()) {
                // Waits until every current member has a result for this frame.
                if (!pending.containsKey(d.getName())) {
                    return;
                }
            }
            // Ordered by the first arrival of each name, not by member order.
            group = new GroupResult(NAME, new ArrayList<>(pending.values()), pendingTimestamp);
            // Cleared so the same results are not delivered twice.
            pending.clear();
            // Read under the lock, because setCallback may change it from another thread.
            target = callback;
        }
        // Called outside the lock, so the callback may call back into the group.
        if (target != null) {
            target.onResult(group);
        }
    }
}
