/*
 * Runs a press-to-record pronunciation evaluation for one LessonSentenceEntity and shows its
 * score. evaluate stores the sentence and callback and requests microphone permission. Once
 * permission is granted, a message delayed by TAP_TIME_MS starts a SpeechEvaluator session, and a
 * one-second countdown sized from the sentence's estimated duration stops the session for scoring
 * when it runs out. Session callbacks are moved onto the UI thread. They either average the line
 * scores into the sentence and show the score dialog, whose dismissal reports to ResultCallback,
 * or they toast a failure. The recognizer field allows one session at a time and is cleared only
 * by those callbacks. release must be the last call.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.altemex.oral.core.OralSession;
import com.altemex.oral.core.EvalError;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.dialog.CommonCenterDialog;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.RecordSuccessDialog;
import com.pelbelor.qiaokao.aphone.common.entity.LessonSentenceEntity;
import com.pelbelor.qiaokao.aphone.common.entity.OralEvalResult;
import com.pelbelor.qiaokao.aphone.common.entity.PCResult;
import com.pelbelor.qiaokao.aphone.common.recognition.SpeechEvaluator;

import java.io.IOException;

import zhl.common.base.BaseActivity;
import zhl.common.request.Response2;
import zhl.common.utils.JsonHp;

public class RecordController implements SpeechEvaluator.EvalListener {

    private static final int MSG_START_RECORD = 1;
    /** 手指上划取消距离阈值 */
    private static final int CANCEL_THRESHOLD_Y = 80;
    private static final int ONE_SECOND_MS = 1000;

    /**
     * 单击录音监听时间
     */
    private static final int TAP_TIME_MS = 300;


    private static final double SCORE_FACTOR = 1.3;
    /**
     * Only chooses which sound showScoreResult plays (below 70 the low one, otherwise the high
     * one); the dialog's passed flag comes from setResultPassed instead.
     */
    private static final int PASS_SCORE = 70;
    /**
     * 是否放弃本次录音
     */
    private boolean skipResult;
    /**
     * 录音是否已非用户操作结束
     */
    private boolean cancelled;
    /**
     * 是否忽略下一次开始录音的回调
     */
    private boolean ignoreNextResult;
    /**
     * 上一次按下的时间
     */
    private long pressTime;
    /**
     * 播放提示音的对象
     */
    private MediaPlayer player;
    /**
     * 评测的句子
     */
    private LessonSentenceEntity sentence;
    /**
     * 获取结果的回调接口对象
     */
    private ResultCallback callback;
    /**
     * 发音评分框框的对象
     */
    private RecordSuccessDialog successDialog;
    /**
     * 当前句子的预估发音时长
     */
    private long durationMs;
    /**
     * 录音剩余时间
     */
    private long remainingTime;

    /**
     * 开始录音的时间
     */
    private long recordStartTime;

    private int score;
    /**
     * Milliseconds from the press until recording actually began, set in onEvalProgress. The value
     * 0 tells the touch handler that recording has not started yet.
     */
    private long recordedDuration;
    /** 评测类，用来评测用户的发音 */
    private OralSession recognizer;
    /** 权限请求 */
    private RxPermissions rxPermissions;
    /** 权限提示框 */
    private CommonCenterDialog permissionDialog;
    /** 录音按钮 */
    private View touchView;
    /** normal 图标 */
    private int normalIconRes = R.drawable.recorder_orange_normal_small;
    private int pressedIconRes = R.drawable.recorder_orange_press_small;
    /**
     * 获取评测结果展现的 activity
     */
    private BaseActivity activity;

    private boolean recordingEnabled;

    /**
     * Read only when the score dialog is first created; later results reuse that dialog with its
     * original passed flag and only update the score.
     */
    private boolean resultPassed; //评分结果是否通过


    /**
     * 消息机制
     */
    private Handler uiHandler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that builds this controller,
        // so the controller must be created on a thread with a Looper, normally the main thread;
        // all start and countdown work runs there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_RECORD:
                    if (!skipResult) {
                        // oral_coefficient is scaled to a fraction, and the 1.0f forces float
                        // division: 80 gives 0.8 rather than 0. The skipResult check drops a start
                        // that was abandoned during the TAP_TIME_MS delay.
                        startRecording(MSG_START_RECORD, sentence.english_text, sentence.remark_text, sentence.oral_coefficient * 1.0f / 100);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 控制计时器的任务对象
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Ticks once per second down from remainingTime, which startRecording set to
            // durationMs. With durationMs 3000, the runs at 0, 1 and 2 s bring it to 2000, 1000
            // and 0, and the run at 3 s takes the else branch and stops the session for scoring.
            if (remainingTime > 0) {
                remainingTime -= ONE_SECOND_MS;
                if (remainingTime < 0) {
                    remainingTime = 0;
                }
                uiHandler.postDelayed(countdownTask, ONE_SECOND_MS);
            } else {
                // 时间到，停止录音
                startEvaluation();
                hideHint();
                resetHint();
            }
        }
    };

    // 第二个参数未使用
    public RecordController(BaseActivity activity, boolean option) {
        this.activity = activity;
    }

    public RecordController(BaseActivity activity) {
        this(activity, false);
    }

    /**
     * 把评测结果回调给调用方
     */
    private void submitResult() {
        // last_score holds the averaged score times 100, so integer division restores the
        // displayed value: 7750 becomes 77.
        if (callback != null) {
            callback.onEvalResult(new OralEvalResult(sentence.last_score / 100).setLast_url(sentence.last_audio_url));
        }
    }

    /**
     * 显示分数，并播放声音
     */

    public void showScoreResult(int score) {
        if (score < PASS_SCORE) {
            playSound(R.raw.recorder_success_low);
        } else {
            playSound(R.raw.recorder_success_high);
        }
        hideHint();
        resetHint();

        // The dialog is created on the first result and reused afterwards; showSuccessDialog
        // assigns successDialog, so showIn below always has a dialog to show.
        if (successDialog == null) {
            showSuccessDialog(resultPassed, score);
        } else {
            successDialog.showScore(score);
        }
        successDialog.showIn(activity);
    }

    private void showSuccessDialog(boolean passed, int score) {
        successDialog = RecordSuccessDialog.newInstance(passed, score);
        // Dismissing the dialog is what delivers the result: onDismissed calls submitResult, which
        // reads the sentence that is current at that moment.
        successDialog.setListener(new RecordSuccessDialog.ScoreDialogListener() {
            @Override
            public void onShown(DialogInterface dialogInterface) {

            }

            @Override
            public void onDismissed(DialogInterface dialogInterface) {
                submitResult();
            }
        });
    }


    /**
     * 设置测评是否通过
     */
    public void setResultPassed(boolean passed) {
        resultPassed = passed;
    }


    public void setRecordingEnabled(boolean recordingEnabled) {
        this.recordingEnabled = recordingEnabled;
    }

    /**
     * 播放录音的声音提示
     */
    private void playSound(int resId) {
        // One MediaPlayer is reused for all prompt sounds; reset returns it to idle so that a new
        // data source can be set.
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }

        AssetFileDescriptor file = activity.getResources().openRawResourceFd(resId);
        try {
            // Reads the raw resource through its file descriptor, offset and length; the
            // descriptor is closed once the player has its data source, before prepare.
            player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.start();
    }


    public void release() {
        // Must be the final call: it removes pending start and countdown messages, then nulls
        // uiHandler and, further down, activity. reset and most EvalListener callbacks use both
        // without a null check.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        if (successDialog != null) {
            successDialog.releaseImages();
            successDialog = null;
        }
        cancelRecording();
        recognizer = null;
        activity = null;
    }

    public void reset() {
        // Abandons the current attempt by stopping pending messages, the session and any prompt
        // sound. recognizer itself is cleared only later by onCancel, so startRecording keeps
        // resetting until that callback has run.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (recognizer != null) {
            cancelRecording();
        }
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        activity.hideLoadingDialog();

        skipResult = false;
        cancelled = false;
        ignoreNextResult = false;
        recordStartTime = 0;
        score = 0;
        recordedDuration = remainingTime = durationMs = 0;
        // The dialog and hint updates are posted rather than run inline, so they happen on the
        // handler's thread after the current event has finished.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissSuccessDialog();
                showHint();
                hideHint();
                resetHint();
            }
        });
    }

    private void dismissSuccessDialog() {
        // getFragmentManager is non-null only while the dialog fragment is added, so a dialog that
        // was built but never shown, or is already gone, is left alone.
        if (successDialog != null && successDialog.getFragmentManager() != null) {
            successDialog.dismiss();
        }
    }

    private void setupTouchListener() {
        // Returns true for every event so that the view keeps receiving the gesture through
        // ACTION_UP. On release, the time since pressTime picks the outcome. With recordedDuration
        // 400 and durationMs 3000, a release at 200 ms is a tap and one at 1200 ms cancels. A
        // release at 2500 ms evaluates, or cancels if the finger slid above the view. A release at
        // 3500 ms does nothing, because the countdown has already stopped the session.
        touchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Each of these flags swallows one release and is cleared by it, bypassing
                        // the timing logic below.
                        if (skipResult) {
                            skipResult = false;
                            return true;
                        } else if (cancelled) {
                            cancelled = false;
                            return true;
                        } else {
                            long release = System.currentTimeMillis();
                            if (release - pressTime < TAP_TIME_MS) {// 单击事件
                                playSound(R.raw.recorder_begin);
                                // Removing the delayed MSG_START_RECORD means a quick tap never
                                // opens a session; only the start sound plays.
                                uiHandler.removeMessages(MSG_START_RECORD);
                            } else if (recordedDuration == 0) {
                                // 抬起时录音还未开始，取消录音
                                ignoreNextResult = true;
                                // ignoreNextResult makes onEvalProgress skip its next call, so no
                                // countdown starts for a session that is being cancelled.
                                showHint();
                                cancelRecording();
                            } else if (release - pressTime < recordedDuration + ONE_SECOND_MS) {
                                // 录音开始后一秒内抬起，取消录音
                                uiHandler.removeCallbacks(countdownTask);
                                cancelRecording();
                                // getY is relative to the view, so values below
                                // -CANCEL_THRESHOLD_Y mean the finger slid more than 80 px above
                                // its top edge. For example, -100 hides the hint at once, while
                                // -20 hides it after a 500 ms delay.
                                if (event.getY() >= -CANCEL_THRESHOLD_Y) {
                                    finishRecordingDelayed();
                                } else {
                                    hideHint();
                                }
                            } else if (release - pressTime < durationMs + recordedDuration) {// 未超过句子时长：上滑取消，否则开始评测
                                uiHandler.removeCallbacks(countdownTask);
                                float eventY = event.getY();
                                // The same slide-up test applies here: within the sentence time,
                                // staying near the button submits the recording for scoring, and
                                // sliding above cancels it.
                                if (eventY >= -CANCEL_THRESHOLD_Y) {
                                    startEvaluation();
                                } else if (eventY < -CANCEL_THRESHOLD_Y) {
                                    cancelRecording();
                                }
                                hideHint();
                            }
                        }
                        resetHint();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A gesture taken over by the system cancels the session and clears all
                        // state.
                        cancelRecording();
                        reset();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    private void finishRecordingDelayed() {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideHint();
            }
        }, 500);
    }

    private void cancelPress() {
        cancelled = true;
        uiHandler.removeCallbacks(countdownTask);
        showHint();
        hideHint();
        resetHint();
    }


    public void stopWithoutResult() {
        skipResult = true;
        reset();
    }

    public void setNormalIconRes(int normalIconRes) {
        this.normalIconRes = normalIconRes;
    }

    public void setPressedIconRes(int pressedIconRes) {
        this.pressedIconRes = pressedIconRes;
    }


    /**
     * 录音权限通过后，准备开始录音
     */
    private void onRecordPressed() {
        // pressTime is taken here, when permission is granted, so all release timings in the touch
        // handler are measured from this point.
        pressTime = System.currentTimeMillis();
        recordStartTime = recordedDuration = remainingTime = durationMs = score = 0;
        ignoreNextResult = false;
        cancelled = false;
        skipResult = false;
        // Recording starts TAP_TIME_MS later, which gives the touch handler time to remove this
        // message on a quick tap.
        uiHandler.sendEmptyMessageDelayed(MSG_START_RECORD, TAP_TIME_MS);
    }

    /**
     * 开始录音
     */
    public void startRecording(Object tag, String text, String filterText, float coefficient) {
        // Only one session runs at a time: while a session is still open, the call resets instead
        // of starting.
        if (recognizer == null) {
            // Integer division truncates the estimate to whole seconds, so 3700 becomes 3000 and
            // the one-second countdown ticks land exactly on zero.
            durationMs = SentenceParser.estimateDuration(text) / 1000 * 1000;
            remainingTime = durationMs;
            SpeechEvaluator.EvalConfigBuilder configBuilder = new SpeechEvaluator.EvalConfigBuilder();
            configBuilder.setTag(tag);
            recognizer = SpeechEvaluator.startEvaluationWithConfig(SentenceParser.buildEvalText(text, filterText), coefficient, configBuilder, this);
            recordStartTime = System.currentTimeMillis();
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);
        } else {
            reset();
        }
    }

    /**
     * 请求录音权限
     */
    private void requestRecordPermission() {
        if (rxPermissions == null) {
            // Created once and reused; the grant result arrives asynchronously in
            // onPermissionResult.
            rxPermissions = new RxPermissions(activity);
        }
        rxPermissions.request("android.permission.RECORD_AUDIO").subscribe(granted -> onPermissionResult(granted));
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            onRecordPressed();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * 提示去设置页打开录音权限
     */
    protected void showPermissionDialog() {
        // Returns early while a previous prompt is showing, so repeated denials don't stack
        // dialogs.
        if (permissionDialog != null && permissionDialog.getDialog() != null && permissionDialog.getDialog().isShowing()) {
            return;
        }
        ComDialog comDialog = new ComDialog();
        comDialog.title = "提示";
        comDialog.content = activity.getString(R.string.request_permission_setting, activity.getString(R.string.app_name),
                "麦克风");
        comDialog.left = "取消";
        comDialog.right = "设置";
        permissionDialog = CommonCenterDialog.newInstance(comDialog);
        permissionDialog.setOnItemClickListener((view, fragment) -> onPermissionDialogClick(view, fragment));
        // Not cancelable, so only the cancel or settings button closes it; the settings button
        // opens this app's details page through its package URI.
        permissionDialog.setCancelable(false);
        permissionDialog.show(activity.getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
    }

    private void onPermissionDialogClick(View view, DialogFragment fragment) {
        if (view.getId() == R.id.tv_left) {
            fragment.dismiss();
        } else if (view.getId() == R.id.tv_right) {
            fragment.dismiss();
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
            activity.startActivity(intent);
        }
    }

    public void startEvaluation() {
        // Does nothing without a session. Stopping the session, rather than cancelling it, is what
        // leads to scoring; the loading message stays until a result or failure callback hides it.
        if (recognizer != null) {
            activity.showLoadingMessage("正在评测");
            recognizer.stop();
        }
    }


    /**
     * 取消录制
     */
    private void cancelRecording() {
        if (recognizer != null) {
            recognizer.cancel();
        }
    }

    /**
     * 评测结束
     */
    public void finishEvaluation() {
        startEvaluation();
    }

    @Override
    public void onEvalProgress(OralSession session, int volume) {
        // Moved to the UI thread so that the flags and timers are written only on the thread where
        // the touch handler and countdown also run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Consumes the flag set by a release that happened before recording began, so that
                // session gets no countdown.
                if (ignoreNextResult) {// 把评测放弃
                    ignoreNextResult = false;
                    return;
                }
                recordStartTime = System.currentTimeMillis();
                // recordedDuration counts from the press, so it includes the TAP_TIME_MS delay and
                // the session start-up; the touch handler compares release times against it.
                recordedDuration = System.currentTimeMillis() - pressTime;
                showHint();
                uiHandler.post(countdownTask);
            }
        });
    }

    @Override
    public void onEvalError(OralSession session, int errorCode) {
        // SpeechEvaluator calls this with each volume level while recording (its onVolume), not on
        // errors; a failed evaluation arrives in onEvalScore, which resets.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onCancel() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing recognizer here is what lets the next startRecording open a new
                // session.
                recognizer = null;
            }
        });
    }

    @Override
    public void onEvalStart() {
        score = (int) (System.currentTimeMillis() - recordStartTime);
    }

    @Override
    public void onEvalResultWithText(final String json, final String audioUrl, OralSession.StopReason stopReason, final Object tag) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A session that stopped for any reason other than the user marks the press as
                // cancelled, so the coming ACTION_UP is ignored and the countdown stops.
                if (stopReason != OralSession.StopReason.UserAction) {
                    cancelPress();
                }

                // Parsing into PCResult and serialising again keeps only the fields that PCResult
                // maps; that text is what applyEvalJson stores in the sentence.
                PCResult pcResult = JsonHp.getGson().fromJson(json, PCResult.class);
                String jsonStr = JsonHp.getGson().toJson(pcResult);

                if (callback != null) {
                    // onEvalFinished is reported before the score is applied and shown;
                    // onEvalResult follows only when the score dialog is dismissed.
                    callback.onEvalFinished();
                }
                applyEvalJson(jsonStr, audioUrl);
                recognizer = null;
                activity.hideLoadingDialog();
            }
        });
    }

    private void applyEvalJson(String last_yun_json, String last_audio_url) {
        PCResult pcResult = new PCResult();
        try {
            pcResult = Response2.getGson().fromJson(last_yun_json, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sentence.last_yun_json = last_yun_json;
        sentence.last_audio_url = last_audio_url;
        sentence.last_audio_path = "";
        sentence.last_score = 0;
        // last_score is the mean of the line scores times 100. Lines scoring 85 and 70 give (8500
        // + 7000) / 2 = 7750, shown as 77; with no lines, it stays 0.
        if (pcResult.lines != null && !pcResult.lines.isEmpty()) {
            for (int i = 0; i < pcResult.lines.size(); i++) {
                sentence.last_score += pcResult.lines.get(i).score * 100.0;
            }
            sentence.last_score /= pcResult.lines.size();
        }

        showScoreResult(sentence.last_score / 100);
    }

    @Override
    public void onEvalScore(OralSession session, EvalError evalError, OralSession.ErrorCode errorCode, Object o) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failure path: shows a toast, clears the session and resets everything, which
                // also hides the loading message.
                ToastUtil.showCenteredToast("保存录音失败，请重试");
                recognizer = null;
                reset();
            }
        });
    }

    @Override
    public void onEvalResult(OralSession.StopReason stopReason, Object o) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Also a failure path, but it only clears the session and hides the loading
                // message, without resetting the other state.
                ToastUtil.showCenteredToast("保存录音失败，请重试");
                recognizer = null;
                activity.hideLoadingDialog();
            }
        });
    }

    public void evaluate(LessonSentenceEntity entity, ResultCallback resultCallback) {
        // sentence must be set before recording starts, because the start message and
        // applyEvalJson read it; permission is requested again on every call.
        sentence = entity;
        callback = resultCallback;
        requestRecordPermission();
    }

    private void hideHint() {
    }

    private void showHint() {
    }

    private void resetHint() {
    }

    public void setListener(RecordListener listener) {

    }

    /**
     * Caller's hooks: onEvalFinished runs when a result arrives, and onEvalResult runs with the
     * score once the score dialog is dismissed.
     */
    public interface ResultCallback {
        void onEvalResult(OralEvalResult result);

        void onEvalFinished();
    }


    public interface RecordListener {
        void onRecordStop();

        void onRecordCancel();

        void onRecordStart();

        void onScoreReady(int length);

        /**
         * 停止录音时正常的回调
         */
        void onRecordResult(String result, String initialText, OralSession.StopReason stopReason, Object tag, int length);

        /**
         * 停止录音时在评分时发生错误的回调
         */
        void onRecordError(OralSession session, EvalError evalError, OralSession.ErrorCode errorCode, OralSession.StopReason stopReason, Object tag, int length);

        void onSessionEnd();
    }
}
