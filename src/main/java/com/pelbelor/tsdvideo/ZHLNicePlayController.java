package com.pelbelor.tsdvideo;

import android.content.Context;

import com.xiao.zhlvideoplayer.NiceVideoPlayer;

/**
 * Controls of a plain explanation video in the video pages: like {@link ZHLCusVideoPlayController}
 * plus the double-tap like, state and progress listeners, and the free-time stop of content that
 * needs a purchase.
 */
public class ZHLNicePlayController extends ZHLCusVideoPlayController {

    /**
     * Called with each new play state after the base class has handled it.
     */
    private ZHLVideoPlayerController.PlayStateListener playStateListener;
    /**
     * Told on a double tap on the video surface.
     */
    private ZHLDYVideoPlayerController.DoubleClickListener doubleClickListener;
    /**
     * Gets the position on each tick while playing, after each user seek, and on each blocked play
     * call.
     */
    private ZHLDYVideoPlayerController.ProgressListener progressListener;
    /**
     * Free-time limit, in the units of the player's getCurrentPosition; 0 or less means no limit.
     */
    private int maxFreeTime;
    /**
     * Only while true does maxFreeTime stop or clamp playback.
     */
    private boolean intercept;

    public ZHLNicePlayController(Context context) {
        super(context);
    }

    /** Shows the controls in their first state. */
    public void initView() {
        reset();
    }

    /** Lifts the bottom bar above a host's bottom navigation. */
    public void setFullScreenMargin() {
        LayoutParams params = (LayoutParams) bottomBar.getLayoutParams();
        params.bottomMargin = dp(56);
        bottomBar.setLayoutParams(params);
    }

    public void setMaxFreeTime(int maxFreeTime) {
        this.maxFreeTime = maxFreeTime;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    public void setPlayStateListener(ZHLVideoPlayerController.PlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void setDoubleClickListener(ZHLDYVideoPlayerController.DoubleClickListener listener) {
        this.doubleClickListener = listener;
    }

    public void setProgressListener(ZHLDYVideoPlayerController.ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * Starts or resumes the video; a video that plays already goes on playing, so the page may
     * call this each time it becomes visible.
     */
    public void togglePlayback() {
        play();
    }

    public void pausePlayback() {
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.pause();
        }
    }

    @Override
    public void play() {
        // At or past the free limit the video is not started; the progress listener hears the
        // position instead.
        if (mNiceVideoPlayer != null && isBlocked(mNiceVideoPlayer.getCurrentPosition())) {
            notifyProgress((int) mNiceVideoPlayer.getCurrentPosition());
            return;
        }
        super.play();
    }

    @Override
    protected void onDoubleTapped() {
        if (doubleClickListener != null) {
            doubleClickListener.onDoubleClick();
        }
    }

    @Override
    protected void seekFromUser(int position) {
        // A seek past the free limit lands exactly on it: maxFreeTime 60000 and a seek to 90000 go
        // to 60000, where isBlocked (>=) then holds play.
        if (intercept && maxFreeTime > 0 && position > maxFreeTime) {
            position = maxFreeTime;
        }
        super.seekFromUser(position);
        // Reports the clamped position, not the one the user asked for.
        notifyProgress(position);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // The base class handles the state before the listener hears of it.
        super.onPlayStateChanged(playState);
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(playState);
        }
    }

    @Override
    protected void updateProgress() {
        super.updateProgress();
        // Only while playing: a paused or stopped player neither stops at the limit nor reports
        // progress.
        if (mNiceVideoPlayer == null || this.playState != NiceVideoPlayer.STATE_PLAYING) {
            return;
        }
        long position = mNiceVideoPlayer.getCurrentPosition();
        if (isBlocked(position)) {
            // Pauses at the limit but still reports the position below.
            mNiceVideoPlayer.pause();
        }
        notifyProgress((int) position);
    }

    private boolean isBlocked(long position) {
        return intercept && maxFreeTime > 0 && position >= maxFreeTime;
    }

    private void notifyProgress(int position) {
        if (progressListener != null) {
            progressListener.onProgress(position);
        }
    }
}
