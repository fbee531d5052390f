/*
 * A compound view for practising one sentence. Holding the recorder records an attempt that is
 * sent for oral evaluation and scored, and two progress arcs replay either the sentence's standard
 * audio or the user's last take. bindSentence must run before any recorder callback, click or
 * resetProgress call, since all of them read the bound LessonSentenceEntity. Both arcs share one
 * MediaPlayerController. The isPlayingAudio and isRecording flags tell the playback listener which
 * arc to update, and a background thread polls the player every 50 ms to move that arc. Evaluation
 * results are written back into the entity and reported through OralEvalCallback once the score
 * display is dismissed.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import com.altemex.oral.core.OralSession;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.altemex.oral.core.EvalError;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialog;
import com.pelbelor.qiaokao.aphone.common.entity.LessonSentenceEntity;
import com.pelbelor.qiaokao.aphone.common.entity.OralEvalResult;
import com.pelbelor.qiaokao.aphone.common.entity.PCResult;
import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.common.util.VoiceRecordController;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;

import java.io.File;

import zhl.common.base.BaseActivity;
import zhl.common.request.Response2;

public class OralEvalRecordView extends FrameLayout implements View.OnClickListener {

    private RecorderVisulizerView recorderView;
    private ProgressArc recordProgressArc, audioProgressArc;
    private TextView micTipView;

    /**
     * The polling thread most recently started by setProgress. Interrupting it makes its loop post
     * resetProgress and exit.
     */
    private Thread progressThread;
    private Context context;
    private MediaPlayerController audioPlayer;
    private AudioPlaybackCallbacks.DataSourceCallback playerCallback;
    /**
     * These two flags choose the arc that the player listener updates. isRecording is true while
     * the stored take plays on the record arc, and isPlayingAudio is true while the standard audio
     * plays on the audio arc.
     */
    public boolean isPlayingAudio = false;
    public boolean isRecording = false;
    private AudioPlaybackCallbacks.PlaybackListener playerListener;

    private int recordIconStart = R.drawable.media_start_green2;
    private int recordIconDisabled = R.drawable.media_start_green3;
    private int recordIconPause = R.drawable.media_pause_green2;
    private int audioIconStart = R.drawable.media_start_green;
    private int audioIconPause = R.drawable.media_pause_green;
    private OralEvalCallback evalCallback;
    private VoiceRecordController recorderController;
    /**
     * Incremented on each cancelled recording and reset to 0 in finishEvaluation once the scaled
     * score reaches 60.
     */
    private int attemptCount=0;
    /**
     * A percentage: 170 becomes 1.7f when handed to the recorder in startRecording.
     */
    private int scoreCoefficient = 170;

    private LessonSentenceEntity lessonSentence;
    private int recordType = 0;
    /**
     * 评测结果的回调
     */
    public static interface OralEvalCallback {
        void oralEvalCallback(OralEvalResult result);
    }
    /**
     * The entity must be non-null, because its fields are read straight away. A coefficient of
     * zero or less keeps whatever value the view already held, which may be one from an earlier
     * sentence. resetProgress then enables the record arc only when the entity already has a
     * last_audio_url.
     */
    public void bindSentence(LessonSentenceEntity sentenceEntity, OralEvalCallback callback) {
        this.lessonSentence = sentenceEntity;
        this.evalCallback = callback;
        if(lessonSentence.oral_coefficient > 0)
            this.scoreCoefficient = lessonSentence.oral_coefficient;
        resetProgress();
    }

    /**
     * Binds with no callback, so finishEvaluation reports nothing.
     */
    public void setOralEvalData(LessonSentenceEntity mData) {
        bindSentence(mData, null);
    }

    public OralEvalRecordView(Context context) {
        this(context, null);
    }

    public OralEvalRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OralEvalRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * The arcs must be found before setupProgressStyles styles them. The recorder is built after
     * the player because its press callback stops that player.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.oral_eval_record_layout, this, true);
        recorderView = (RecorderVisulizerView) findViewById(R.id.rv_recorder);
        recordProgressArc = (ProgressArc) findViewById(R.id.pa_progress_record);
        audioProgressArc = (ProgressArc) findViewById(R.id.pa_progress_audio);
        micTipView = (TextView) findViewById(R.id.tv_mic_tip);

        audioProgressArc.setOnClickListener(this);
        recordProgressArc.setOnClickListener(this);

        initPlayer();
        setupProgressStyles();
        initRecorder();
        ensureAudioDir();
    }

    /**
     * The result of mkdirs is ignored, so a directory that cannot be created goes unreported here.
     */
    private void ensureAudioDir() {
        File dir = new File(AppConfig.getPracticeRecordDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    private void setupProgressStyles() {
        recordProgressArc.setForegroundResource(recordIconStart);
        recordProgressArc.setLineWidthDP(2);
        recordProgressArc.setIntervalPX(0);
        recordProgressArc.setProgressColor(getResources().getColor(R.color.common_light_green));
        recordProgressArc.setStyle(0);
        audioProgressArc.setForegroundResource(audioIconStart);
        audioProgressArc.setLineWidthDP(2);
        audioProgressArc.setIntervalPX(-2);
        audioProgressArc.setProgressColor(getResources().getColor(R.color.common_light_green));
        audioProgressArc.setStyle(0);
    }

    private void initRecorder() {
        // The context is cast to BaseActivity, so this view can only be inflated in a
        // BaseActivity; any other context throws ClassCastException.
        recorderController =new VoiceRecordController((BaseActivity) context,recorderView);
        recorderController.setNormalBackgroundRes(R.drawable.recorder_white_normal);
        recorderController.setPressedBackgroundRes(R.drawable.recorder_white_press);
        recorderController.setCallback(new VoiceRecordController.RecordCallback() {
            @Override
            public void onPressStart() {
                // Stops any playback and its polling thread before recording, so the player and
                // the recorder never run together. If no sentence is bound, the press is ended
                // straight away.
                if(audioPlayer!=null){
                    audioPlayer.stop();
                }
                if(progressThread!=null){
                    progressThread.interrupt();
                }
                isPlayingAudio = false;
                isRecording = false;
                if (lessonSentence == null) {
                    showToast("录音失败，请核实需要评测的信息后重试");
                    recorderController.stopByUser();
                }
            }

            @Override
            public void onLongPressTick() {
                startRecording();
            }

            @Override
            public void onRecordingStarted() {
                micTipView.setText("正在录音");
            }

            @Override
            public void onCancelled( int last_audio_span_time) {
                lessonSentence.last_audio_span_time = last_audio_span_time;
                micTipView.setText("按住开始录音");
                attemptCount++;
            }

            @Override
            public void onFailed(OralSession oralSession, EvalError evalError, OralSession.ErrorCode errorCode, OralSession.StopReason stopReason, Object o, int last_audio_span_time) {
                // When an evaluation error object is present, codes -1001 and -1002 leave the tip
                // and dialog untouched, and any other code offers a retry. The reported span time
                // is only stored when there is no error object.
                if (evalError != null) {
                    if( evalError.code != -1001 && evalError.code != -1002 ){
                        micTipView.setText("按住开始录音");
                        onRecordError( o);
                    }
                }else {
                    lessonSentence.last_audio_span_time = last_audio_span_time;
                    micTipView.setText("按住开始录音");
                    onRecordError( o);
                }
            }

            @Override
            public void onResult(String last_yun_json, String audioUrl, OralSession.StopReason stopReason, Object o, int last_audio_span_time) {
                // The span time is stored before the result is parsed, so playLastAudio has it for
                // the new take.
                lessonSentence.last_audio_span_time = last_audio_span_time;
                micTipView.setText("按住开始录音");
                handleRecognizeResult(last_yun_json, audioUrl, o);
            }

            @Override
            public void onResultDismissed() {
                // The score reaches the caller only after the user dismisses the score display,
                // not when the result arrives.
                finishEvaluation();
            }});
    }


    /**
     * Parses the evaluation JSON and, if parsing throws, falls back to an empty PCResult. It
     * stores the new take's URL and clears last_audio_path. It sets last_score to the mean of the
     * line scores times 100: lines of 0.8 and 0.6 give 80 + 60 = 140, and 140 / 2 = 70. That value
     * is divided by 100 again before it reaches showScore. resetProgress runs after the URL is
     * stored, so a non-empty URL enables the record arc.
     */
    private void handleRecognizeResult(String yunJson, String audioUrl, Object o) {
        PCResult pcResult = new PCResult();
        try {
            pcResult = Response2.getGson().fromJson(yunJson, PCResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        lessonSentence.last_yun_json = yunJson;
        lessonSentence.last_audio_url = audioUrl;
        lessonSentence.last_audio_path = "";
        lessonSentence.last_score = 0;
        if (pcResult.lines != null) {
            for (int i = 0; i < pcResult.lines.size(); i++) {
                lessonSentence.last_score += pcResult.lines.get(i).score * 100.0;
            }
            lessonSentence.last_score /= pcResult.lines.size();
        }
        resetProgress();
        recorderController.showScore(lessonSentence.last_score / 100);
    }

    /**
     * Reports the stored score, divided by 100, to the bound callback if there is one, and resets
     * attemptCount once that value is at least 60.
     */
    private void finishEvaluation() {
        if (evalCallback != null) {
            evalCallback.oralEvalCallback(new OralEvalResult(lessonSentence.last_score / 100));
        }
        if(lessonSentence.last_score / 100>=60){
            attemptCount = 0;
        }
    }

    private void onRecordError(Object o) {

        showRetryDialog(o);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Retry only closes it and
     * leaves the user to hold the recorder again. Continue clears the stored JSON, URL, path and
     * score, so resetProgress disables the record arc.
     */
    private void showRetryDialog(final Object errorMapObj) {
        CommonDialog dialog = new CommonDialog(context);
        dialog.setMessage("录音失败，是否重试？");
        dialog.setCancelable(false);
        dialog.setPositiveButton("重试", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("继续", new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                lessonSentence.last_yun_json = "";
                lessonSentence.last_audio_url = "";
                lessonSentence.last_score = 0;
                lessonSentence.last_audio_path = "";
                resetProgress();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }


    /**
     * The listener gives the pause icon and starts polling on start. On pause it goes back to the
     * start icon, and on stop or completion both arcs reset. The flags decide which arc each event
     * touches.
     */
    private void initPlayer() {
        audioPlayer = new MediaPlayerController();
        playerListener = new AudioPlaybackCallbacks.PlaybackListener() {

            @Override
            public void onStop() {
                resetProgress();
            }

            @Override
            public void onPause() {
                if (isPlayingAudio) {
                    audioProgressArc.setForegroundResource(audioIconStart);
                } else if (isRecording) {
                    recordProgressArc.setForegroundResource(recordIconStart);
                }
            }

            @Override
            public void onStart() {
                if (isPlayingAudio) {
                    audioProgressArc.setForegroundResource(audioIconPause);
                    setProgress(audioProgressArc);
                } else if (isRecording) {
                    recordProgressArc.setForegroundResource(recordIconPause);
                    setProgress(recordProgressArc);
                }
            }

            @Override
            public void onComplete() {
                resetProgress();
            }
        };
        audioPlayer.setPlaybackListener(playerListener);
        // This callback is passed to every play call.
        playerCallback = () -> onPlayerCallback();
    }

    private void onPlayerCallback() {
        // Posting the reset to this view's message queue makes resetState change the flags and
        // arcs on the UI thread.
        this.post(() -> resetState());
    }

    private void resetState() {
        isPlayingAudio = false;
        isRecording = false;
        resetProgress();
    }


    private void startRecording() {
        // A scoreCoefficient of 170 is sent as 1.7f.
        recorderController.startRecording(recordType,lessonSentence.english_text,lessonSentence.remark_text,scoreCoefficient*1.0f/100);
        micTipView.setText("正在准备录音");
    }

    /**
     * Returns both arcs to zero, without animation and with their start icons, before any new
     * playback and after stop, completion or a cleared result.
     */
    private void resetProgress() {
        // The record arc is disabled when no take has been recorded.
        if (TextUtils.isEmpty(lessonSentence.last_audio_url)) {
            recordProgressArc.setForegroundResource(recordIconDisabled);
            recordProgressArc.setEnabled(false);
        } else {
            recordProgressArc.setEnabled(true);
            recordProgressArc.setForegroundResource(recordIconStart);
        }
        recordProgressArc.setProgress(0, false);
        audioProgressArc.setProgress(0, false);
        audioProgressArc.setForegroundResource(audioIconStart);
    }


    /**
     * The loop runs only while the player reports that it is playing, so it ends on its own once
     * playback stops or pauses. Each tick posts updateArc to the UI thread. An interrupt during
     * the sleep posts resetProgress and ends the loop.
     */
    private void setProgress(final ProgressArc arc) {
        progressThread = new Thread() {public void run() {
            // 播放期间每50毫秒刷新一次进度
            while (audioPlayer.isPlaying()) {
                OralEvalRecordView.this.post(() -> updateArc(arc));
                // 睡眠
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    OralEvalRecordView.this.post(() -> resetProgress());
                    break;
                }
            }
        }

            // Runs on the UI thread and reads the player's position when the post runs: 1500 of
            // 3000 gives 0.5.
            private void updateArc(ProgressArc arc) {
                // 设置进度条
                arc.setProgress(audioPlayer.getPosition() * 1.0f / audioPlayer.getDuration(), true);
            }
        };
        progressThread.start();
    }

    private void showToast(String string) {
        ToastUtil.showCenteredToast(string);
    }

    /**
     * The player and recorder are released each time the view leaves the window, and nothing in
     * this class creates them again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseResources();
    }

    private void releaseResources() {
        audioPlayer.release();
        if(recorderController!=null){
            recorderController.release();
        }
    }

    /**
     * The record arc pauses or resumes the take while isRecording is set, and otherwise starts the
     * stored take. A disabled record arc, which has no take URL, gets no clicks. The audio arc
     * starts the standard audio unless it is already playing, and then pauses or resumes it.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.pa_progress_record) {
            if (isRecording) {
                toggleProgress((ProgressArc) v);
            } else {
                playLastAudio(v);
            }
        } else if (v.getId() == R.id.pa_progress_audio) {
            if (!isPlayingAudio) {
                playStandardAudio(lessonSentence);
            } else {
                toggleProgress((ProgressArc) v);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void playLastAudio(View v) {
        // last_audio_span_time, the length the recorder reported for the last attempt, is passed
        // as the take's duration.
        playAudioUrl(((ProgressArc) v), lessonSentence.last_audio_url, lessonSentence.last_audio_span_time);
    }


    /**
     * startPosition is handed to play as its third argument. The flags are set from which arc was
     * clicked before play is called, so the listener's onStart updates that arc.
     */
    private void playAudioUrl(final ProgressArc arc, final String audioUrl, final int startPosition) {
        if(progressThread!=null){
            progressThread.interrupt();
        }
        resetProgress();
        audioPlayer.setPlaybackListener(playerListener);
        if (arc.equals(audioProgressArc)) {
            isPlayingAudio = true;
            isRecording = false;
        } else if (arc.equals(recordProgressArc)) {
            isRecording = true;
            isPlayingAudio = false;
        }
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();
            // When a track is already playing, the player is stopped and the new play call waits
            // 50 ms on a Handler bound to the calling thread, which here is the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    audioPlayer.play(audioUrl, playerCallback,startPosition);
                }
            }, 50);
        } else {
            audioPlayer.play(audioUrl, playerCallback,startPosition);
        }

    }

    /**
     * Always starts the standard audio from position 0. Unlike playAudioUrl, it plays again
     * straight after stopping, with no delay.
     */
    private void playStandardAudio(LessonSentenceEntity data) {
        if(progressThread!=null){
            progressThread.interrupt();
        }
        resetProgress();
        isPlayingAudio = true;
        isRecording = false;

        audioPlayer.setPlaybackListener(playerListener);
        if (audioPlayer.isPlaying()) {
            audioPlayer.stop();

        }
        audioPlayer.play(data.standard_audio_url, playerCallback,0);
    }


    /**
     * Pausing freezes the arc at the current fraction without animation. Resuming gives the pause
     * icon and starts a new polling thread, because the earlier one ended once isPlaying went
     * false.
     */
    private void toggleProgress(ProgressArc view) {
        if (audioPlayer.isPlaying()) {
            audioPlayer.pause();
            if (view.equals(recordProgressArc)) {
                view.setForegroundResource(recordIconStart);
            } else if (view.equals(audioProgressArc)) {
                view.setForegroundResource(audioIconStart);
            }
            view.setProgress(audioPlayer.getPosition() * 1.0f / audioPlayer.getDuration(), false);
        } else {
            audioPlayer.resume();
            if (view.equals(audioProgressArc)) {
                view.setForegroundResource(audioIconPause);
            } else if (view.equals(recordProgressArc)) {
                view.setForegroundResource(recordIconPause);
            }
            setProgress(view);
        }


    }

}
