/*
 * Stand-in for the oral SDK's microphone recorder (com.altemex.arbitrator.VoiceSource), which records
 * through the device's AudioRecord and is not part of the sources. No microphone is read here: the
 * recording starts at once (listener onStart, on the session's looper) but delivers no audio (no
 * exVoiceData), and when asked to stop it ends the recording with
 * exVoiceSourceEnd (reason UserAction) on the session's looper, so the evaluation goes on to its
 * result (or error) as after a silent recording.
 */
package com.altemex.arbitrator;

import com.altemex.oral.core.OralSession;
import com.altemex.oral.core.engine.EngineContext;

import java.util.HashMap;

public class VoiceSource {

    public enum Event {
        stop
    }

    /** The recording of the current session; only one may exist at a time. */
    public static VoiceSource instance;

    private final EngineContext engine;
    private final int endpointMs;
    private final boolean http;
    private boolean ended;

    public VoiceSource(EngineContext engine, int endpointMs, boolean http) {
        this.engine = engine;
        this.endpointMs = endpointMs;
        this.http = http;
        instance = this;
        engine.getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!ended) {
                    VoiceSource.this.engine.getListener().onStart();
                }
            }
        });
    }

    public void dispatch(Event event, HashMap<String, Object> args) {
        if (event != Event.stop || ended) {
            return;
        }
        ended = true;
        engine.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Arbitrator a = Arbitrator.current;
                if (a != null) {
                    HashMap<String, Object> end = new HashMap<>();
                    end.put(Arbitrator.REASON_KEY, OralSession.StopReason.UserAction);
                    a.dispatch(Arbitrator.ArbitratorEvent.exVoiceSourceEnd, end);
                }
            }
        });
    }

    public void quit() {
        ended = true;
    }
}
