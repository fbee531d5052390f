/*
 * Drives OralEvalSdkFactory.createEngine sessions under Robolectric and watches, through the
 * Recorder listener, which callbacks arrive when a session is stopped or cancelled; it also checks
 * how the config builds its service type string. Each session test creates an engine, waits
 * briefly, then calls stop or cancel and Recorder.await, which moves the test clock on until a
 * terminal callback fires. The stop and cancel tests built from config() also require
 * VoiceSource.instance to be null afterwards.
 */
package com.altemex.oral.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altemex.arbitrator.VoiceSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The evaluation servers are not reachable here, so a session runs through the private line, its
 * backup port and HTTP, and ends with a network error; cancel ends it with onCancel.
 */
@RunWith(RobolectricTestRunner.class)
public class OralEvalSdkFactoryTest {

    /**
     * Records each callback by name in arrival order; onError, onEnd and onCancel each count the
     * latch down, so whichever terminal callback comes first releases await. The list is
     * synchronized and error is volatile because callbacks arrive on session threads, not the test
     * thread.
     */
    static class Recorder implements OralSession.EvalListener {
        final CountDownLatch done = new CountDownLatch(1);
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        volatile EvalError error;

        public void onStart() { events.add("start"); }
        public void onProgress(OralSession s, int ms) { events.add("progress"); }
        public void onError(OralSession s, EvalError e, OralSession.ErrorCode code) { error = e; events.add("error"); done.countDown(); }
        public void onResult(OralSession s, String result) { events.add("result"); }
        public void onEnd(OralSession s, String result, boolean offline, String audioUrl, OralSession.StopReason reason) { events.add("end"); done.countDown(); }
        public void onAudio(OralSession s, byte[] buffer, int offset, int length) { }
        public void onVolume(OralSession s, int volume) { }
        public void onAudioData(OralSession s, byte[] buffer, int offset, int length) { }
        public void onCancel() { events.add("cancel"); done.countDown(); }
        public void onVoiceEnd() { events.add("voiceEnd"); }

        /** Background loopers wait on the test clock: move it on until the session ends. */
        void await() throws InterruptedException {
            // Up to 600 steps of 50 ms advance the test clock by at most 30 seconds, and the 10 ms
            // real sleep lets background threads run between steps; the loop stops early once the
            // latch reaches zero.
            for (int i = 0; i < 600 && done.getCount() > 0; i++) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(50));
                Thread.sleep(10);
            }
            // A last one-second real wait covers a callback that lands after the final step; the
            // message lists the events seen, so a hang shows how far the session got.
            assertTrue("session did not end: " + events, done.await(1, TimeUnit.SECONDS));
        }
    }

    /**
     * Config for most tests; scoreCoefficientExpandsTheServiceType relies on service type B coming
     * back unchanged until a coefficient is set.
     */
    private static OralEvalSdkFactory.OralEvalConfig config() {
        OralEvalSdkFactory.OralEvalConfig cfg = new OralEvalSdkFactory.OralEvalConfig("token-1");
        cfg.setRefText("good morning");
        cfg.setServiceType("B");
        return cfg;
    }

    @Test
    public void stopWithoutReachableServersEndsWithNetworkError() throws Exception {
        Recorder r = new Recorder();
        OralSession session = OralEvalSdkFactory.createEngine(RuntimeEnvironment.getApplication(), config(), r);
        // The pause lets the session start before stop, so start is expected as the first recorded
        // event.
        Thread.sleep(200);
        session.stop();
        r.await();
        assertEquals("start", r.events.get(0));
        assertTrue(r.events.contains("voiceEnd"));
        assertNotNull(r.error);
        // A network error is the expected end, since no evaluation server answers during the test.
        assertEquals(EvalError.ErrorType.Network, r.error.type);
        assertNull(VoiceSource.instance);
    }

    @Test
    public void configWithTextOnlyAlsoEnds() throws Exception {
        // As the app builds it: only the constructor's string, no reference text set.
        Recorder r = new Recorder();
        OralSession session = OralEvalSdkFactory.createEngine(RuntimeEnvironment.getApplication(),
                new OralEvalSdkFactory.OralEvalConfig("good morning"), r);
        Thread.sleep(200);
        session.stop();
        r.await();
        // Only that some error arrived is checked; its type is left open here.
        assertTrue(r.events.contains("error"));
    }

    @Test
    public void cancelEndsWithOnCancel() throws Exception {
        Recorder r = new Recorder();
        OralSession session = OralEvalSdkFactory.createEngine(RuntimeEnvironment.getApplication(), config(), r);
        Thread.sleep(200);
        session.cancel();
        r.await();
        assertTrue(r.events.contains("cancel"));
        assertNull(VoiceSource.instance);
    }

    @Test
    public void scoreCoefficientExpandsTheServiceType() {
        OralEvalSdkFactory.OralEvalConfig cfg = config();
        assertEquals("B", cfg.getServiceType());
        cfg.setScoreCoefficient(0.8f);
        String type = cfg.getServiceType();
        // Setting 0.8 turns B into a longer string that starts with B,1,OUT_SENT_REF_TEXT# and
        // ends with the coefficient; the middle is not checked.
        assertTrue(type, type.startsWith("B,1,OUT_SENT_REF_TEXT#"));
        assertTrue(type, type.endsWith("#OUT_SCORE_COEFFICIENT=0.8"));
    }
}
