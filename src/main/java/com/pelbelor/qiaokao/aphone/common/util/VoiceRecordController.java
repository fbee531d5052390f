/*
 * Turns press-and-hold on one view into a speech evaluation session, with dialogs, sounds and a
 * countdown. A press asks for the microphone permission; beginRecord then stamps the press time
 * and, 300 ms later, calls the RecordCallback's onLongPressTick. startRecording opens an
 * OralSession through SpeechEvaluator with this object as the listener. runOnUi moves the
 * evaluator's callbacks to the UI thread, where they set speakDuration, elapsedMs and the
 * recognizer field. The touch listener reads these on release to ignore the release, discard the
 * session or stop it for a result. release must be the last call made.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.altemex.oral.core.OralSession;
import com.altemex.oral.core.EvalError;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;
import com.pelbelor.qiaokao.aphone.common.dialog.LoadingDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.RecordSuccessDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.WaitDialog;
import com.pelbelor.qiaokao.aphone.common.entity.PCResult;
import com.pelbelor.qiaokao.aphone.common.recognition.SpeechEvaluator;

import java.io.IOException;

import io.reactivex.functions.Consumer;
import zhl.common.base.BaseActivity;
import zhl.common.utils.JsonHp;

public class VoiceRecordController implements SpeechEvaluator.EvalListener {

    private static final int MSG_SHOW_TIP = 1;
    /**
     * One countdown step; also the minimum recording length and the unit that totalDuration is
     * rounded down to.
     */
    private static final int TICK_MS = 1000;
    /**
     * Used both as the delay before onLongPressTick and as the tap cutoff: a release less than 300
     * ms after the press records nothing.
     */
    private static final int PRESS_THRESHOLD_MS = 300;
    private static final double VOLUME_SCALE = 1.3;
    private static final int LOW_SCORE_THRESHOLD = 70;
    /**
     * Pixels above the view's top edge. MotionEvent.getY is relative to the view, so y below -80
     * means the finger slid up past this line: -100 is in the cancel zone and -50 is not.
     */
    private static final int CANCEL_SLIDE_DISTANCE = 80;

    private BaseActivity activity;
    private View recordView;
    private int normalBackgroundRes = R.drawable.recorder_orange_normal_small;
    private int pressedBackgroundRes = R.drawable.recorder_orange_press_small;
    private LoadingDialog recordingDialog;
    private WaitDialog tipDialog;
    private RecordSuccessDialog resultDialog;
    private boolean passed;
    private boolean suppressEnable;

    private OralSession recognizer;
    /**
     * Set when the finger lifts before the evaluator reports recording; the next onEvalProgress is
     * then ignored and clears the flag.
     */
    private boolean skipNextStart;
    /**
     * Set by abortRecording when a session ends for any reason other than UserAction, so the
     * following ACTION_UP is swallowed.
     */
    private boolean cancelled;
    private boolean userStopped;
    private long recognitionStartTime;
    private long recordStartTime;
    /**
     * Milliseconds from the press to the evaluator's progress report; ACTION_UP treats 0 as
     * recording not yet started.
     */
    private long speakDuration;
    /**
     * Countdown in milliseconds, a multiple of TICK_MS; when it is 0 on a tick, the session is
     * stopped for a result.
     */
    private long remainingTime;
    private long totalDuration;
    /**
     * Time since recognitionStartTime, set in onEvalStart and onCancel and passed to the callback
     * as durationMs.
     */
    private int elapsedMs;

    private MediaPlayer mediaPlayer;
    private RecordCallback callback;
    private RxPermissions permissionRequester;
    private CommonCenterDialog permissionDialog;

    /**
     * Created without a looper argument, so it runs on the thread that builds the controller. It
     * carries the tip message, the countdown ticks and reset's deferred dismissals.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == MSG_SHOW_TIP && !userStopped && callback != null) {
                callback.onLongPressTick();
            }
        }
    };

    /**
     * With totalDuration 3000, the first run makes it 2000, then 1000, then 0. The fourth run,
     * three seconds after recording began, stops the session; a release before then removes this
     * task.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (remainingTime > 0) {
                remainingTime -= TICK_MS;
                if (remainingTime < 0) {
                    remainingTime = 0;
                }
                handler.postDelayed(this, TICK_MS);
            } else {
                startEvaluation();
                dismissRecordingDialog();
                restoreNormalBackground();
            }
        }
    };

    public VoiceRecordController(BaseActivity activity, View recordView) {
        this(activity, recordView, false);
    }

    /**
     * The touch listener is bound at once, but touches are consumed and ignored until setCallback
     * supplies a callback.
     */
    public VoiceRecordController(BaseActivity activity, View recordView, boolean autoCancel) {
        this.activity = activity;
        this.recordView = recordView;
        recordingDialog = new LoadingDialog(activity);
        tipDialog = new WaitDialog(activity);
        recordingDialog.setAutoCancel(autoCancel);
        tipDialog.setAutoCancel(autoCancel);
        bindTouchListener();
    }

    private void showResultDialog(boolean passed, int score) {
        resultDialog = RecordSuccessDialog.newInstance(passed, score);
        resultDialog.setListener(new RecordSuccessDialog.ScoreDialogListener() {
            @Override
            public void onDismissed(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResultDismissed();
                }
                // Re-enables the button when the score dialog closes, unless
                // setSuppressEnable(true) was called; onEvalResultWithText itself does not
                // re-enable it.
                if (!suppressEnable) {
                    recordView.setEnabled(true);
                }
            }

            @Override
            public void onShown(DialogInterface shownDialog) {
            }
        });
    }

    public void showScore(int score) {
        // Scores below 70 play the low sound, so 69 is low and 70 is high.
        if (score < LOW_SCORE_THRESHOLD) {
            playSound(R.raw.recorder_success_low);
        } else {
            playSound(R.raw.recorder_success_high);
        }
        dismissRecordingDialog();
        restoreNormalBackground();
        // passed is read only when the dialog is first built; later calls update just the score on
        // the same dialog.
        if (resultDialog == null) {
            showResultDialog(passed, score);
        } else {
            resultDialog.showScore(score);
        }
        resultDialog.showIn(activity);
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setSuppressEnable(boolean suppressEnable) {
        this.suppressEnable = suppressEnable;
    }

    private void playSound(int resId) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // One MediaPlayer is reused; reset returns it to idle so a new data source can be set.
            mediaPlayer.reset();
        }
        AssetFileDescriptor afd = activity.getResources().openRawResourceFd(resId);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
    }

    /**
     * Cancels the session, drops pending handler work and clears every view, dialog and activity
     * reference, so no other method may be called afterwards. Evaluator callbacks that still
     * arrive are dropped by runOnUi.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (resultDialog != null) {
            resultDialog.releaseImages();
            resultDialog = null;
        }
        if (tipDialog != null) {
            tipDialog.release();
            tipDialog = null;
        }
        recordingDialog = null;
        if (recognizer != null) {
            recognizer.cancel();
        }
        recognizer = null;
        activity = null;
        callback = null;
        recordView = null;
    }

    public void reset() {
        if (handler != null) {
            // Pending tip messages and countdown ticks are removed first, so neither fires into
            // the reset state.
            handler.removeCallbacksAndMessages(null);
        }
        if (recognizer != null) {
            // Cancels the session; recognizer is cleared later, when onCancel runs.
            stopEvaluation();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        recordView.setEnabled(true);
        activity.hideLoadingDialog();
        skipNextStart = false;
        cancelled = false;
        userStopped = false;
        recognitionStartTime = 0;
        elapsedMs = 0;
        speakDuration = 0;
        remainingTime = 0;
        totalDuration = 0;
        // The dialog dismissals and the background restore are posted to the handler, so they run
        // after the current call returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissResultDialog();
                dismissTipDialog();
                dismissRecordingDialog();
                restoreNormalBackground();
            }
        });
    }

    public void startRecording(Object tag, String sentence, String keyword, float threshold) {
        if (recognizer == null) {
            tipDialog.show();
            // Rounded down to whole seconds, so an estimate of 4500 ms gives 4000.
            totalDuration = (SentenceParser.estimateDuration(sentence) / TICK_MS) * TICK_MS;
            remainingTime = totalDuration;
            SpeechEvaluator.EvalConfigBuilder configBuilder = new SpeechEvaluator.EvalConfigBuilder();
            configBuilder.setTag(tag);
            recognizer = SpeechEvaluator.startEvaluationWithConfig(
                    SentenceParser.buildEvalText(sentence, keyword), threshold, configBuilder, this);
            recognitionStartTime = System.currentTimeMillis();
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        } else {
            reset();
        }
    }

    private void checkPermission() {
        if (permissionRequester == null) {
            permissionRequester = new RxPermissions(activity);
        }
        // Asked on every press. The result arrives through the subscription, and only a grant
        // leads to beginRecord.
        permissionRequester.request(Manifest.permission.RECORD_AUDIO).subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        onPermissionResult(granted);
                    }
                });
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            beginRecord();
        } else {
            showPermissionDialog();
        }
    }

    protected void showPermissionDialog() {
        // Does nothing while the dialog is already showing, so repeated presses don't stack
        // dialogs.
        if (permissionDialog != null && permissionDialog.getDialog() != null
                && permissionDialog.getDialog().isShowing()) {
            return;
        }
        ComDialog content = new ComDialog();
        content.title = "提示";
        content.content = activity.getString(R.string.request_permission_setting,
                activity.getString(R.string.app_name), "麦克风");
        content.left = "取消";
        content.right = "设置";
        permissionDialog = CommonCenterDialog.newInstance(content);
        permissionDialog.setOnItemClickListener(new DialogClickListener() {
            @Override
            public void onItemClick(View view, DialogFragment dialog) {
                onPermissionDialogClick(view, dialog);
            }
        });
        permissionDialog.setCancelable(false);
        permissionDialog.show(activity.getSupportFragmentManager(),
                String.valueOf(System.currentTimeMillis()));
    }

    private void onPermissionDialogClick(View view, DialogFragment dialog) {
        if (view.getId() == R.id.tv_left) {
            dialog.dismiss();
        } else if (view.getId() == R.id.tv_right) {
            dialog.dismiss();
            // Opens the system details screen for this app, where the microphone permission can be
            // granted.
            Uri settingsUri = Uri.parse("package:" + activity.getPackageName());
            Intent settingsIntent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settingsUri);
            activity.startActivity(settingsIntent);
        }
    }

    private void beginRecord() {
        recordStartTime = System.currentTimeMillis();
        recognitionStartTime = 0;
        speakDuration = 0;
        remainingTime = 0;
        totalDuration = 0;
        elapsedMs = 0;
        skipNextStart = false;
        cancelled = false;
        userStopped = false;
        recordView.setBackground(activity.getResources().getDrawable(pressedBackgroundRes));
        callback.onPressStart();
        // onLongPressTick fires after 300 ms unless a quick release removes this message first.
        handler.sendEmptyMessageDelayed(MSG_SHOW_TIP, PRESS_THRESHOLD_MS);
    }

    private void bindTouchListener() {
        recordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (callback == null) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        checkPermission();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // sliding up past the threshold switches to the cancel state
                        if (recordingDialog.isShowing()) {
                            if (event.getY() >= -CANCEL_SLIDE_DISTANCE) {
                                recordingDialog.showRecordingState();
                            } else {
                                recordingDialog.showCancelState();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (userStopped) {
                            userStopped = false;
                            return true;
                        }
                        if (cancelled) {
                            cancelled = false;
                            return true;
                        }
                        // The branches below are checked in order against the time since the
                        // press. With speakDuration 400 and totalDuration 3000: 200 ms is a tap,
                        // 1200 ms discards the session as too short, 2500 ms stops it for a
                        // result, and 3500 ms does nothing because the countdown has already
                        // stopped it.
                        long duration = System.currentTimeMillis() - recordStartTime;
                        if (duration < PRESS_THRESHOLD_MS) {
                            playSound(R.raw.recorder_begin);
                            handler.removeMessages(MSG_SHOW_TIP);
                        } else if (speakDuration == 0) {
                            skipNextStart = true;
                            dismissTipDialog();
                            stopEvaluation();
                        } else if (duration < speakDuration + TICK_MS) {
                            handler.removeCallbacks(countdownTask);
                            stopEvaluation();
                            // If released near the view, the too-short tip flashes for 500 ms; if
                            // released in the cancel zone, the dialog just closes.
                            if (event.getY() >= -CANCEL_SLIDE_DISTANCE) {
                                flashCancelTip();
                            } else {
                                dismissRecordingDialog();
                            }
                        } else if (duration < totalDuration + speakDuration) {
                            handler.removeCallbacks(countdownTask);
                            float y = event.getY();
                            // If released near the view, stopping yields a result; if released in
                            // the cancel zone, the session is cancelled.
                            if (y >= -CANCEL_SLIDE_DISTANCE) {
                                startEvaluation();
                            } else if (y < -CANCEL_SLIDE_DISTANCE) {
                                stopEvaluation();
                            }
                            dismissRecordingDialog();
                        }
                        // Every release that reaches this point restores the normal background,
                        // including one that matches no branch.
                        restoreNormalBackground();
                        break;
                    // The gesture was taken away, so the session is cancelled and all state is
                    // reset.
                    case MotionEvent.ACTION_CANCEL:
                        stopEvaluation();
                        reset();
                        break;
                }
                return true;
            }
        });
    }

    private void flashCancelTip() {
        recordingDialog.showTooShortState();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissRecordingDialog();
            }
        }, 500);
    }

    private void abortRecording() {
        // Stops the countdown and closes the dialogs but leaves the session alone; cancelled makes
        // the next ACTION_UP return early.
        cancelled = true;
        handler.removeCallbacks(countdownTask);
        dismissTipDialog();
        dismissRecordingDialog();
        restoreNormalBackground();
    }

    public void stopByUser() {
        userStopped = true;
        reset();
    }

    public void setNormalBackgroundRes(int normalBackgroundRes) {
        this.normalBackgroundRes = normalBackgroundRes;
    }

    public void setPressedBackgroundRes(int pressedBackgroundRes) {
        this.pressedBackgroundRes = pressedBackgroundRes;
    }

    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    private void dismissRecordingDialog() {
        if (recordingDialog.isShowing()) {
            recordingDialog.dismiss();
        }
    }

    private void dismissTipDialog() {
        if (tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    private void dismissResultDialog() {
        // getFragmentManager is null until the dialog fragment is added, so a dialog that was
        // never shown is not dismissed.
        if (resultDialog != null && resultDialog.getFragmentManager() != null) {
            resultDialog.dismiss();
        }
    }

    private void restoreNormalBackground() {
        recordView.setBackground(activity.getResources().getDrawable(normalBackgroundRes));
    }

    /**
     * Moves a task onto the UI thread. activity is checked both before posting and when the task
     * runs, so tasks that arrive after release do nothing.
     */
    private void runOnUi(final Runnable task) {
        BaseActivity host = activity;
        if (host == null) {
            return;
        }
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity != null) {
                    task.run();
                }
            }
        });
    }

    /**
     * stop ends recording so the session can deliver a result. The view stays disabled, and the
     * loading message shows until onEvalResultWithText or onEvalResult hides it.
     */
    private void startEvaluation() {
        if (recognizer != null) {
            activity.showLoadingMessage("正在评测");
            recordView.setEnabled(false);
            recognizer.stop();
        }
    }

    /**
     * cancel discards the session; onCancel later clears recognizer and re-enables the view.
     */
    private void stopEvaluation() {
        if (recognizer != null) {
            recordView.setEnabled(false);
            recognizer.cancel();
        }
    }

    @Override
    public void onEvalProgress(OralSession session, int tag) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Consumes the skip flag set by an early release, so a session cancelled before
                // recording started never shows the recording dialog.
                if (skipNextStart) {
                    skipNextStart = false;
                    return;
                }
                recognitionStartTime = System.currentTimeMillis();
                // The delay from press to recording start: a press at 1000 reported at 1400 gives
                // 400.
                speakDuration = System.currentTimeMillis() - recordStartTime;
                dismissTipDialog();
                recordingDialog.show();
                handler.post(countdownTask);
                if (callback != null) {
                    callback.onRecordingStarted();
                }
            }
        });
    }

    @Override
    public void onEvalError(OralSession session, int volume) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The reported value is scaled by 1.3 for the meter, so 50 shows as 65.
                recordingDialog.setVolume((int) (volume * VOLUME_SCALE));
            }
        });
    }

    @Override
    public void onCancel() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Counts from the last progress report, or from when startRecording opened the
                    // session if no progress report came.
                    elapsedMs = (int) (System.currentTimeMillis() - recognitionStartTime);
                    callback.onCancelled(elapsedMs);
                }
                recognizer = null;
                recordView.setEnabled(true);
            }
        });
    }

    @Override
    public void onEvalStart() {
        elapsedMs = (int) (System.currentTimeMillis() - recognitionStartTime);
    }

    @Override
    public void onEvalResultWithText(String result, String rawText,
                                     OralSession.StopReason reason, Object tag) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Any reason other than UserAction closes the countdown and dialogs and marks the
                // next release to be swallowed.
                if (reason != OralSession.StopReason.UserAction) {
                    abortRecording();
                }
                if (callback != null) {
                    // Parsing into PCResult and serialising again passes on only the fields that
                    // PCResult maps, in Gson's output form.
                    PCResult pcResult = JsonHp.getGson().fromJson(result, PCResult.class);
                    String json = JsonHp.getGson().toJson(pcResult);
                    callback.onResult(json, rawText, reason, tag, elapsedMs);
                }
                recognizer = null;
                activity.hideLoadingDialog();
            }
        });
    }

    @Override
    public void onEvalScore(OralSession session, EvalError error, OralSession.ErrorCode code,
                            Object tag) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Error path: the callback gets the session, error and code with duration 0,
                    // and then the whole controller is reset.
                    callback.onFailed(session, error, code, null, tag, 0);
                }
                recognizer = null;
                reset();
            }
        });
    }

    @Override
    public void onEvalResult(OralSession.StopReason reason, Object tag) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Reports the stop reason with elapsedMs as a failure, then re-enables the
                    // button directly.
                    callback.onFailed(null, null, null, reason, tag, elapsedMs);
                }
                recognizer = null;
                recordView.setEnabled(true);
                activity.hideLoadingDialog();
            }
        });
    }

    /**
     * Events for the host: onPressStart on touch-down after permission, onLongPressTick 300 ms
     * later, and onRecordingStarted when recording begins. Then comes one of onResult, onFailed or
     * onCancelled, and onResultDismissed when the score dialog closes.
     */
    public interface RecordCallback {
        void onPressStart();

        void onCancelled(int durationMs);

        void onFailed(OralSession session, EvalError error, OralSession.ErrorCode errorCode,
                      OralSession.StopReason reason, Object tag, int durationMs);

        void onResult(String jsonResult, String rawText, OralSession.StopReason reason,
                      Object tag, int durationMs);

        void onLongPressTick();

        void onRecordingStarted();

        void onResultDismissed();
    }
}
