package com.pelbelor.qiaokao.aphone.practice;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.altemex.oral.core.OralEvalSdkFactory;
import com.pelbelor.qiaokao.aphone.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import oralstub.EvalServer;

/**
 * The microphone (Robolectric's AudioRecord fed with a tone, then silence) and the evaluation
 * stand-in the SDK is pointed at, and a press-and-hold on a record button.
 */
final class Voice implements ShadowAudioRecord.AudioRecordSource {
    private static EvalServer server;
    /** Bytes of tone still to hand out; silence after them. */
    private volatile int loudBytes;
    private int phase;

    private Voice() {
    }

    static synchronized Voice microphone() {
        if (server == null) {
            try {
                server = new EvalServer();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        OralEvalSdkFactory.setHostPort(server.host(), server.port());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // The score sounds: Robolectric's player plays any source for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Voice voice = new Voice();
        ShadowAudioRecord.setSource(voice);
        return voice;
    }

    /** Later tests in this JVM get no evaluation server and the shadow's own microphone. */
    static void unplug() {
        OralEvalSdkFactory.setHostPort(null, 0);
        ShadowAudioRecord.clearSource();
    }

    @Override
    public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
        for (int i = offset; i + 1 < offset + size; i += 2) {
            short v = 0;
            if (loudBytes > 0) {
                v = (short) (8000 * Math.sin(phase++ * 2 * Math.PI * 440 / 16000));
                loudBytes -= 2;
            }
            buffer[i] = (byte) v;
            buffer[i + 1] = (byte) (v >> 8);
        }
        return size;
    }

    /**
     * Presses the record button, speaks for loudMs once the recording prompt shows, lets go 1.5 s
     * later and waits for the score. A try that ends without one (seen once in a whole-suite run on
     * CI) is held once more, as a person would after tapping 重试; a second such try leaves
     * the test to fail on the missing score.
     */
    void speak(FragmentActivity screen, View button, int loudMs) {
        for (int attempt = 1; ; attempt++) {
            say(loudMs);
            long down = SystemClock.uptimeMillis();
            button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
            for (int i = 0; i < 100 && !recording(); i++) {
                pass(50);
            }
            pass(1500);
            button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
            awaitScore(screen);
            if (scoreDialog(screen) != null || attempt == 2) {
                return;
            }
            System.err.println("Voice: a try ended without a score; the screen shows " + AppHost.visibleTexts(screen));
            Dialog retry = ShadowDialog.getLatestDialog();
            View again = retry != null && retry.isShowing() ? Papers.find(retry.getWindow().getDecorView(), "重试") : null;
            if (again != null) {
                again.performClick();
                AppHost.idle(200);
            }
        }
    }

    /** The next loudMs of what the microphone hears is a tone. */
    void say(int loudMs) {
        loudBytes = loudMs * 32;
    }

    static void awaitScore(FragmentActivity screen) {
        for (int i = 0; i < 200 && scoreDialog(screen) == null; i++) {
            pass(50);
        }
        pass(200);
    }

    private static boolean recording() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Papers.find(d.getWindow().getDecorView(), "手指上滑，取消录音") != null;
    }

    /** The score dialog while it shows: the one fragment is shown again for each score. */
    private static DialogFragment scoreDialog(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            Dialog shown = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            if (shown != null && shown.isShowing() && f.getClass().getSimpleName().equals("RecordSuccessDialog")) {
                return (DialogFragment) f;
            }
        }
        return null;
    }

    /**
     * Lets ms pass on the app's clock and (at least as long) on the wall clock, in small steps: the
     * SDK's threads and the countdown wait on the first, the record button times the press on the
     * second.
     */
    static void pass(long ms) {
        for (long t = 0; t < ms; t += 10) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The score dialog closes when its animation ends; Fresco plays none here, so close it. */
    static void closeScore(FragmentActivity screen) {
        DialogFragment d = scoreDialog(screen);
        if (d != null) {
            d.dismiss();
        }
        AppHost.idle(200);
    }
}
