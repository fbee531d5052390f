/* Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served by the registry: the playback
 * engine of the stand-in player, playing a URL or file through android.media.MediaPlayer onto a
 * Surface. */
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

public class SystemPlayerManager {

    /** Told when the engine is ready, done or failed. */
    public interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(String what);
    }

    private MediaPlayer player;
    private boolean prepared;
    private float speed = 1f;

    public void open(Context context, String url, Surface surface, final Listener listener) {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            prepared = true;
            applySpeed();
            listener.onPrepared();
        });
        player.setOnCompletionListener(mp -> listener.onCompletion());
        player.setOnErrorListener((mp, what, extra) -> {
            listener.onError("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            if (url.startsWith("/")) {
                player.setDataSource(url);
            } else {
                player.setDataSource(context, Uri.parse(url));
            }
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
        } catch (Exception e) {
            listener.onError(String.valueOf(e.getMessage()));
        }
    }

    public void setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
        }
    }

    public void start() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void seekTo(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        }
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (player != null && prepared && Build.VERSION.SDK_INT >= 23) {
            boolean playing = player.isPlaying();
            try {
                PlaybackParams params = player.getPlaybackParams();
                if (params == null) {
                    return; // no speed control here: as a source that cannot change speed
                }
                player.setPlaybackParams(params.setSpeed(speed));
            } catch (IllegalStateException | IllegalArgumentException e) {
                return; // this source cannot change speed; it keeps playing at the old one
            }
            if (!playing) {
                // setPlaybackParams starts a paused player; keep it paused.
                player.pause();
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }
}
