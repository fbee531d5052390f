/* Stand-in for NiceVideoPlayer's controller base (com.xiao.zhlvideoplayer), not served by the
 * registry: the overlay a player hosts; it hears the player's states and ticks a progress timer
 * while playing. */
package com.xiao.zhlvideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public abstract class NiceVideoPlayerController extends FrameLayout {
    protected NiceVideoPlayer mNiceVideoPlayer;
    private Timer progressTimer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer player) {
        mNiceVideoPlayer = player;
    }

    /** One of the NiceVideoPlayer.STATE_ values. */
    protected abstract void onPlayStateChanged(int playState);

    /** Back to the state of a player that has not started. */
    protected abstract void reset();

    /** Called every 300 ms while the progress timer runs, on the main thread. */
    protected abstract void updateProgress();

    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
        }, 0, 300);
    }

    protected void cancelUpdateProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }
}
