/*
 * Stand-in for the oral SDK's microphone recorder (com.altemex.arbitrator.VoiceSource), which is not
 * part of the sources. It records 16 kHz 16-bit mono PCM through the device's AudioRecord on its own
 * thread: the recording starts at once (listener onStart, on the session's looper), each block read is
 * handed, as its time passes, to the session's arbitrator as exVoiceData {voiceData, audioSessionId} on that looper, and
 * when asked to stop it stops the microphone and ends the recording with exVoiceSourceEnd (reason
 * UserAction) after the last block. A microphone that can't start or read ends it with
 * exVoiceSourceError. No silence detection: the recording lasts until it is stopped.
 */
package com.altemex.arbitrator;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.altemex.oral.core.EvalError;
import com.altemex.oral.core.OralSession;
import com.altemex.oral.core.engine.EngineContext;

import java.util.Arrays;
import java.util.HashMap;

public class VoiceSource {

    public enum Event {
        stop
    }

    /** The recording of the current session; only one may exist at a time. */
    public static VoiceSource instance;

    static final int SAMPLE_RATE = 16000;
    /** 100 ms of audio. */
    private static final int BLOCK_BYTES = SAMPLE_RATE * 2 / 10;

    private final EngineContext engine;
    private final Arbitrator arbitrator;
    private final Handler handler;
    private AudioRecord recorder;
    private Thread reader;
    /** Set by stop: the recording ends with exVoiceSourceEnd once the reader has finished. */
    private volatile boolean stopped;
    /** Set by quit: the session is over, nothing more is reported. */
    private volatile boolean quit;

    public VoiceSource(EngineContext engine, int endpointMs, boolean http) {
        this.engine = engine;
        this.arbitrator = Arbitrator.current;
        this.handler = engine.getHandler();
        instance = this;
        try {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), BLOCK_BYTES * 2);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
        } catch (RuntimeException e) {
            fail(e);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!quit) {
                    VoiceSource.this.engine.getListener().onStart();
                }
            }
        });
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "VoiceSource");
        reader.start();
    }

    private void record() {
        byte[] block = new byte[BLOCK_BYTES];
        long start = SystemClock.uptimeMillis();
        long recorded = 0;
        while (!stopped && !quit) {
            // A microphone hands out audio as it is spoken: a block once its time has passed.
            if (SystemClock.uptimeMillis() < start + (recorded + BLOCK_BYTES) * 1000 / (SAMPLE_RATE * 2)) {
                pause();
                continue;
            }
            int n = recorder.read(block, 0, block.length);
            if (n < 0) {
                fail(new IllegalStateException("AudioRecord.read returned " + n));
                break;
            }
            if (n == 0) {
                pause();
                continue;
            }
            recorded += n;
            HashMap<String, Object> data = new HashMap<>();
            data.put(Arbitrator.VOICE_DATA_KEY, Arrays.copyOf(block, n));
            data.put(Arbitrator.AUDIO_SESSION_ID_KEY, recorder.getAudioSessionId());
            report(Arbitrator.ArbitratorEvent.exVoiceData, data);
        }
        recorder.stop();
        recorder.release();
        if (stopped) {
            HashMap<String, Object> end = new HashMap<>();
            end.put(Arbitrator.REASON_KEY, OralSession.StopReason.UserAction);
            report(Arbitrator.ArbitratorEvent.exVoiceSourceEnd, end);
        }
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void fail(Exception cause) {
        HashMap<String, Object> error = new HashMap<>();
        error.put(Arbitrator.ERROR_KEY, new EvalError(EvalError.ErrorType.Device, -1001, cause));
        report(Arbitrator.ArbitratorEvent.exVoiceSourceError, error);
    }

    private void report(final Arbitrator.ArbitratorEvent event, final HashMap<String, Object> args) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!quit && arbitrator != null) {
                    arbitrator.dispatch(event, args);
                }
            }
        });
    }

    public void dispatch(Event event, HashMap<String, Object> args) {
        if (event == Event.stop) {
            stopped = true;
            // The end of the recording is queued before the engines are asked for their results,
            // so it comes before any result or error.
            try {
                if (reader != null) {
                    reader.join(1000);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void quit() {
        quit = true;
    }
}
