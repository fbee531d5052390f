/*
 * Acts as the abstract control layer that ZHLVideoPlayer reports to. State codes from
 * dispatchPlayState go first to the subclass hook and then to an optional PlayStateListener. While
 * its timer runs, the controller polls the player's position every 200 ms on the UI thread, hands
 * it to the track view and passes it on to a PlayTimeListener. ZHLVideoPlayer.setController links
 * the two by calling reset() and then setZHLVideoPlayer, and subclasses supply reset and
 * setLength.
 */
package com.pelbelor.tsdvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public abstract class ZHLVideoPlayerController extends FrameLayout {

    private PlayStateListener playStateListener;

    protected PlayTimeListener playTimeListener;

    private Timer updateTimer;

    private TimerTask updateTask;

    protected ZHLVideoPlayer videoPlayer;

    public ZHLVideoPlayerController(Context context) {
        super(context);
    }

    public ZHLVideoPlayerController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZHLVideoPlayerController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called by ZHLVideoPlayer.setController; updatePlayProgress dereferences this field, so the
     * timer must not run before the link is made.
     */
    public void setZHLVideoPlayer(ZHLVideoPlayer niceVideoPlayer) {
        videoPlayer = niceVideoPlayer;
    }

    /**
     * The subclass hook onStateChanged is called first, then the listener is notified.
     */
    protected void dispatchPlayState(int playState) {
        onStateChanged(playState);
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(playState);
        }
    }

    /**
     * 供子类重写，默认不做处理
     */
    protected void onStateChanged(int playState) {
    }


    /**
     * Called by ZHLVideoPlayer before linking in setController and again from releaseAll.
     */
    protected abstract void reset();

    /**
     * 跟播放时间进度相关的监听器
     */
    public interface PlayTimeListener {
        void onPlayTimeChanged(long curPosition);

        // 手动拖动进度条
        void onSeek(long offset, boolean backward);
    }

    /**
     * 启动更新的计时器
     */
    protected void startUpdateTimer() {
        // 先保证定时器等处于释放和空闲的状态
        stopUpdateTimer();
        // stopUpdateTimer has just nulled both fields, so a new Timer and task are always built
        // here; a cancelled java.util.Timer cannot schedule again.
        if (updateTimer == null) {
            updateTimer = new Timer();
        }
        if (updateTask == null) {
            updateTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the timer's background thread, and post() moves
                    // updatePlayProgress onto this view's UI thread where the player and track
                    // view are touched.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            updatePlayProgress();
                        }
                    });
                }
            };
        }
        // No initial delay and a 200 ms period give about five progress updates per second.
        updateTimer.schedule(updateTask, 0, 200);// 200毫秒更新一次进度条
    }

    /**
     * 停止更新的计时器
     */
    protected void stopUpdateTimer() {
        // Cancelling ends the timer thread; the fields are nulled so the next startUpdateTimer
        // builds fresh objects.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        if (updateTask != null) {
            updateTask.cancel();
            updateTask = null;
        }
    }

    /**
     * 更新播放进度
     */
    protected void updatePlayProgress() {
        //设置画布所在位置的时间
        videoPlayer.setAudioPlayedTime(videoPlayer.getCurrentPosition());
        // The listener receives the same position that was just given to the track view; it is 0
        // while the player has no MediaPlayer.
        if (playTimeListener != null) {
            playTimeListener.onPlayTimeChanged(videoPlayer.getCurrentPosition());
        }
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    /**
     * 对于不同的业务需求可以定义不同的监听器，直接定义setPlayTimeListener或者手动获取播放进度也OK
     */
    public void setPlayTimeListener(PlayTimeListener playTimeListener) {
        this.playTimeListener = playTimeListener;
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onPause() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface PlayStateListener {

        void onPlayStateChanged(int playState);
    }

    /**
     * Implemented by subclasses; nothing in this class calls it.
     */
    public abstract void setLength(long length);
}
