/*
 * Shows a video inside a FrameLayout whose only child is a full-size ZHLTrackView, and keeps that
 * track drawing in step with an Android MediaPlayer. start() creates the player and prepares it
 * from the URL stored by setPoints. The asynchronous onPrepared callback starts playback, then
 * either seeks to a pending position or starts the track replay, and reports PLAYING. Each state
 * change is stored in currentState and pushed to the controller through dispatchPlayState, so
 * setController must run before start(), pause() or any player callback. pause, restart and seekTo
 * act on the player and the track view together, and releaseAll tears both down and returns to
 * IDLE.
 */
package com.pelbelor.tsdvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbelor.tsdvideo.entity.TsdBezierPointEntity;
import com.pelbelor.tsdvideo.util.PlayerLog;

import java.util.List;

public class ZHLVideoPlayer extends FrameLayout {

    /**
     * State codes are kept in currentState, passed to controller.dispatchPlayState and returned by
     * getState; start, pause and restart check them to decide whether a call has any effect.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 6;
    /**
     * 每次拖动进度后，记录拖动的进度，播放器prepare完毕后getPoint到指定位置
     */
    private int pendingSeekPosition;

    /**
     * Starts as IDLE in initView and returns to IDLE in releaseMediaPlayer, which is the only
     * state in which start() builds a new player.
     */
    private int currentState;

    private ZHLVideoPlayerController controller;

    private MediaPlayer mediaPlayer;
    private String videoUrl;
    private FullScreenListener screenChangeListener;

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call the
     * completion listener; restart() can later re-prepare from ERROR.
     */
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            controller.dispatchPlayState(currentState);
            PlayerLog.debug("onError ——> STATE_ERROR ———— what：" + what + ", extra: " + extra);
            return true;
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = STATE_COMPLETED;
            PlayerLog.debug("onCompletion ——> STATE_COMPLETED");
            controller.dispatchPlayState(currentState);
        }
    };

    /**
     * Installed on every prepare, so it runs after start(), startAt() and a restart from COMPLETED
     * or ERROR; the controller sees PREPARED and then PLAYING within this one callback.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            controller.dispatchPlayState(currentState);
            PlayerLog.debug("onPrepared ——> STATE_PREPARED");
            mp.start();
                /*
                    当未拖动进度条一下情况直接播放，进度条第一帧要补画一下
                    若是拖动进度，需将画布指定到当前位置
                */
            if (pendingSeekPosition != 0) {
                // A pending value of 0 counts as "no seek", so startAt(0) takes the startReplay
                // branch and draws from the beginning; startAt(5000) instead seeks the video to
                // 5000 ms and moves the track to the same time.
                mp.seekTo(pendingSeekPosition);
                trackView.getPoint(pendingSeekPosition);
            } else {
                trackView.startReplay();
            }
            //重置位置
            pendingSeekPosition = 0;

            currentState = STATE_PLAYING;
            controller.dispatchPlayState(currentState);
        }
    };
    private ZHLTrackView trackView;


    public ZHLVideoPlayer(Context context) {
        this(context, null);
    }

    public ZHLVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so trackView exists as soon as any constructor returns
     * and the setters that forward to it can be called before start().
     */
    public ZHLVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        currentState = STATE_IDLE;
        trackView = new ZHLTrackView(context);
        trackView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.addView(trackView);
    }

    public void setTrackSize(int width, int height) {
        trackView.setDesignSize(width, height);
    }

    /**
     * The controller is reset before it is linked, and it must be set before start() because every
     * state change is dispatched to it.
     */
    public void setController(ZHLVideoPlayerController controller) {
        this.controller = controller;
        this.controller.reset();
        this.controller.setZHLVideoPlayer(this);
    }

    /**
     * Only the URL is stored here; it is read at the next prepareMediaPlayer call, so a new URL
     * takes effect on start(), startAt() or a restart from COMPLETED or ERROR.
     */
    public void setPoints(List<TsdBezierPointEntity> list, String videoUrl) {
        trackView.setPoints(list);
        this.videoUrl = videoUrl;
    }

    /**
     * Has no effect unless the state is IDLE, which is the state after construction or after
     * releaseMediaPlayer; a second call while playing does not create another player.
     */
    public void start() {
        if (currentState == STATE_IDLE) {
            createMediaPlayer();
            prepareMediaPlayer();
        }
    }

    /**
     * 从指定点开始绘制
     */
    public void startAt(int time) {
        // Needs the player created by start(), because reset() is called on it directly; the
        // stored position is applied in onPrepared once the new prepare finishes.
        this.pendingSeekPosition = time;
        mediaPlayer.reset();
        prepareMediaPlayer();
    }

    public void updateTrackTime(long newTime) {
        trackView.rebuildTo(newTime);
    }

    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }

    /**
     * The state changes only from PLAYING, but the controller's update timer is stopped in every
     * state, so a controller must be set even when nothing is playing.
     */
    public void pause() {
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            trackView.pauseReplay();
            currentState = STATE_PAUSED;
            controller.dispatchPlayState(currentState);
            PlayerLog.debug("STATE_PAUSED");
        }
        // 暂停播放器也定时器也要停
        controller.stopUpdateTimer();
    }

    /**
     * A paused player resumes where it stopped. After COMPLETED or ERROR the canvas is cleared and
     * the source is prepared again, and onPrepared then replays from the start unless a startAt
     * position is still pending.
     */
    public void restart() {
        if (currentState == STATE_PAUSED) {
            mediaPlayer.start();
            trackView.resumeReplay();
            currentState = STATE_PLAYING;
            controller.dispatchPlayState(currentState);
        } else if (currentState == STATE_COMPLETED ||
                currentState == STATE_ERROR) {
            mediaPlayer.reset();
            trackView.clearCanvas();
            prepareMediaPlayer();
        } else {
            PlayerLog.debug("ZHLVideoPlayer在mCurrentState == " + currentState + "时不能调用restart()方法.");
        }
    }

    public void pausePlayer() {
        pause();
    }

    /**
     * Pending track work is cancelled before the player is released, and the track view is
     * released last. The state ends as IDLE, so a later start() builds a fresh player.
     */
    public void releaseAll() {
        trackView.cancelPending();
        releaseMediaPlayer();
        trackView.release();

        if (controller != null) {
            controller.reset();
        }
    }

    /**
     * Sets the state to IDLE even when no player exists.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        currentState = STATE_IDLE;
    }

    /**
     * Does nothing before start() or after a release, because the player is null then.
     */
    public void seekTo(int position) {
        if (mediaPlayer == null || trackView == null) {
            return;
        }
        mediaPlayer.seekTo(position);
        trackView.getPoint(position);
    }

    /**
     * Returns -1 when no player exists.
     */
    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : -1;
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getState() {
        return currentState;
    }

    public void setTrackParams(int color1, int color2, int color3) {
        trackView.setColorMapping(color1, color2, color3);
    }

    /**
     * Every path resets first, so the data source can be set again. prepareAsync() returns at
     * once and onPrepared runs when the source is ready. On failure the error is logged and the
     * state becomes ERROR, so restart() can prepare again.
     */
    private void prepareMediaPlayer() {
        mediaPlayer.reset();
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        try {
            mediaPlayer.setDataSource(videoUrl);
            // PREPARING is reported only after setDataSource succeeds; a failure skips it and goes
            // straight to ERROR.
            currentState = STATE_PREPARING;
            controller.dispatchPlayState(currentState);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            PlayerLog.error("打开播放器发生错误", e);
            currentState = STATE_ERROR;
            controller.dispatchPlayState(currentState);
        }
    }

    /**
     * 开始画进度
     */
    public void startTrack() {
        // Only clears the track canvas; playback is not affected.
        trackView.clearCanvas();
    }

    /**
     * Called by the controller's updatePlayProgress about every 200 ms with the current playback
     * position.
     */
    public void setAudioPlayedTime(long time) {
        trackView.setAudioPlayedTime(time);
    }

    public void setPointActionListener(ZHLTrackView.PointActionListener listener) {
        trackView.setPointActionListener(listener);
    }

    public interface FullScreenListener {
        void onEnterFullScreen();

        void onExitFullScreen();
    }

    /**
     * enterFullScreen and exitFullScreen only forward to the listener set through setScreenChange,
     * and do nothing when none is set.
     */
    public void enterFullScreen() {
        if (screenChangeListener != null)
            screenChangeListener.onEnterFullScreen();
    }

    public void exitFullScreen() {
        if (screenChangeListener != null)
            screenChangeListener.onExitFullScreen();
    }

    public void setScreenChange(FullScreenListener listener) {
        screenChangeListener = listener;
    }

}
