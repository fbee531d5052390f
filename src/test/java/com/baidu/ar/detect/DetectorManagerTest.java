/*
 * Checks how DetectorManager handles suspended detectors. Adding them puts them in one
 * synchronized group and turns renderer sync on, yet each detector's callback still gets only its
 * own results, and the renderer is synced to the frame timestamp once both have reported.
 * updateDetectorState on an unsuspended detector takes it out of the group, removing the last
 * member turns sync off, and suspending again brings it back. WatchedRenderer records what the
 * manager asks of the renderer.
 */
package com.baidu.ar.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.ar.arrender.Renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetectorManagerTest {

    /** The renderer stand-in, watched: its sync switch and the timestamps it syncs to. */
    static class WatchedRenderer extends Renderer {
        /**
         * Volatile because the manager may call the renderer from another thread; the latch lets
         * the test wait for syncTimestamp instead of checking at once.
         */
        volatile boolean sync;
        final CountDownLatch synced = new CountDownLatch(1);
        volatile long timestamp;

        WatchedRenderer() {
            super(null);
        }

        @Override
        public void setSyncEnabled(boolean enabled) {
            sync = enabled;
        }

        @Override
        public void syncTimestamp(long timestamp) {
            this.timestamp = timestamp;
            synced.countDown();
        }
    }

    /**
     * Keeps only results, so each list shows exactly what reached that detector's own callback.
     */
    static DetectorCallback collect(final List<FrameResult> into) {
        return new DetectorCallback() {
            public void onSetup(DetectResult r) { }
            public void onResult(FrameResult r) { into.add(r); }
            public void onRelease(DetectResult r) { }
        };
    }

    @Test
    public void suspendedDetectorsRunInSyncAndEachGetsItsOwnResult() throws Exception {
        WatchedRenderer renderer = new WatchedRenderer();
        DetectorManager manager = new DetectorManager(renderer);
        // FakeDetector starts suspended, which is why addDetector places both detectors in the
        // synchronized group.
        SyncDetectorGroupTest.FakeDetector face = new SyncDetectorGroupTest.FakeDetector("face");
        SyncDetectorGroupTest.FakeDetector hand = new SyncDetectorGroupTest.FakeDetector("hand");
        List<FrameResult> faces = new ArrayList<>();
        List<FrameResult> hands = new ArrayList<>();
        manager.addDetector(face, collect(faces));
        manager.addDetector(hand, collect(hands));
        assertTrue(renderer.sync);

        face.report(7);
        hand.report(7);
        // One result per list even though the group completes the frame jointly: each member gets
        // back only its own result, and face's carries the name face.
        assertEquals(1, faces.size());
        assertEquals("face", faces.get(0).getName());
        assertEquals(1, hands.size());
        // The wait allows the timestamp sync to arrive off the test thread; 7 is the frame both
        // detectors reported.
        assertTrue(renderer.synced.await(5, TimeUnit.SECONDS));
        assertEquals(7, renderer.timestamp);

        // Leaving suspension takes a detector out of the group; the last one out ends sync.
        face.setSuspended(false);
        manager.updateDetectorState(face);
        // hand is now the group's only member, so its report at 8 completes a frame alone; face
        // did not report, so its list stays at one.
        hand.report(8);
        assertEquals(2, hands.size());
        assertEquals(1, faces.size());
        manager.removeDetector(hand);
        // Removing hand empties the group, and sync goes off.
        assertFalse(renderer.sync);

        // And back in.
        face.setSuspended(true);
        manager.updateDetectorState(face);
        assertTrue(renderer.sync);
        // As the group's only member again, face completes frame 9 by itself and its callback
        // receives the result.
        face.report(9);
        assertEquals(2, faces.size());
    }
}
