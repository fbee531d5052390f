/*
 * Checks that SyncDetectorGroup holds a frame back until every member has reported it, then
 * delivers one GroupResult carrying each member's result and the frame timestamp. After detach,
 * the remaining member completes frames alone and the detached detector reports only to its own
 * callback. FakeDetector, which DetectorManagerTest also uses, pushes results straight into
 * whatever callback it currently holds.
 */
package com.baidu.ar.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.ar.arplay.core.engine.pixel.FramePixels;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncDetectorGroupTest {

    /**
     * report builds a FrameResult with the detector's name, no payload and the given timestamp;
     * processPixels always succeeds, so no real frames are needed.
     */
    static class FakeDetector extends AbstractDetector {
        final String name;

        FakeDetector(String name) {
            this.name = name;
            // Starts suspended, the state in which DetectorManager places a detector in its
            // synchronized group.
            setSuspended(true);
        }

        public String getName() { return name; }
        protected void onSetup() { callback.onSetup(new DetectResult(name, true)); }
        protected boolean processPixels(FramePixels pixels) { return true; }
        protected void onRelease() { }

        void report(long timestamp) { callback.onResult(new FrameResult(name, null, timestamp)); }
    }

    @Test
    public void frameIsDeliveredOnceEveryMemberReported() {
        SyncDetectorGroup group = new SyncDetectorGroup();
        final List<FrameResult> delivered = new ArrayList<>();
        group.setCallback(new DetectorCallback() {
            public void onSetup(DetectResult r) { }
            public void onResult(FrameResult r) { delivered.add(r); }
            public void onRelease(DetectResult r) { }
        });
        FakeDetector a = new FakeDetector("a");
        FakeDetector b = new FakeDetector("b");
        // Added with null callbacks, so results are seen only through the group's callback.
        group.add(a, null);
        group.add(b, null);

        a.report(1);
        // Only one of two members has reported frame 1, so nothing is delivered yet.
        assertTrue(delivered.isEmpty());
        b.report(1);
        assertEquals(1, delivered.size());
        // The single delivery bundles both members' results and keeps timestamp 1.
        assertEquals(2, ((GroupResult) delivered.get(0)).getResults().size());
        assertEquals(1, delivered.get(0).getTimestamp());

        // b leaves the group: a's results alone complete a frame, and b reports to its own callback.
        final List<FrameResult> own = new ArrayList<>();
        group.detach(b);
        // b needs a callback of its own after detach; otherwise its reports would have nowhere to
        // go.
        b.setCallback(new DetectorCallback() {
            public void onSetup(DetectResult r) { }
            public void onResult(FrameResult r) { own.add(r); }
            public void onRelease(DetectResult r) { }
        });
        a.report(2);
        b.report(2);
        assertEquals(2, delivered.size());
        // Frame 2 is delivered with a's result alone, while b's report went to own.
        assertEquals(1, ((GroupResult) delivered.get(1)).getResults().size());
        assertEquals(1, own.size());
    }
}
