/*
 * Adapts a platform MediaPlayer to IMediaPlayer. Control calls pass straight through. Each
 * listener setter wraps the ijk-style listener in a platform listener that passes this wrapper,
 * not the inner MediaPlayer, back to the callback. Errors go to IMediaExoFeature.OnErrorListener
 * along with a newly built exception carrying what/extra. The platform order applies:
 * setDataSource, setSurface and prepareAsync, then start once onPrepared fires; release ends the
 * player.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.exoplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import com.baidu.ugc.editvideo.record.source.multimedia.exo.IMediaExoFeature;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;

import java.io.IOException;

/**
 * An {@link IMediaPlayer} over the platform MediaPlayer, reporting through the ijk listeners.
 * Volume is one level for both channels; {@link #getVolume()} reads it back.
 */
public class QMExoWrapperMediaPlayer implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();
    private float volume = 1f;

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setOnPreparedListener(final OnPreparedListener l) {
        // A null listener clears the platform listener instead of being wrapped, so no callback
        // ever calls through a null reference.
        player.setOnPreparedListener(l == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                l.onPrepared(QMExoWrapperMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener l) {
        player.setOnCompletionListener(l == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                l.onCompletion(QMExoWrapperMediaPlayer.this);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener l) {
        player.setOnSeekCompleteListener(l == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                l.onSeekComplete(QMExoWrapperMediaPlayer.this);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener l) {
        player.setOnInfoListener(l == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return l.onInfo(QMExoWrapperMediaPlayer.this, what, extra);
            }
        });
    }

    /** Errors arrive with the framework's what/extra codes and an exception describing them. */
    public void setOnErrorListener(final IMediaExoFeature.OnErrorListener l) {
        player.setOnErrorListener(l == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The boolean goes back to MediaPlayer. Returning false makes the platform also
                // call its completion listener.
                return l.onError(QMExoWrapperMediaPlayer.this, what, extra,
                        new IllegalStateException("media player error " + what + "/" + extra));
            }
        });
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void seekTo(long positionMs) {
        // MediaPlayer takes an int, so the long is narrowed; this is exact up to Integer.MAX_VALUE
        // ms, about 24.8 days.
        player.seekTo((int) positionMs);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        // The int millisecond value from MediaPlayer is widened to long without change.
        return player.getDuration();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Only the left level is kept, so after setVolume(0.2f, 0.8f) getVolume returns 0.2.
        volume = leftVolume;
        player.setVolume(leftVolume, rightVolume);
    }

    public void setVolume(float volume) {
        // Sets both channels to one level, so getVolume then matches what is heard.
        setVolume(volume, volume);
    }

    public float getVolume() {
        return volume;
    }

    public void reset() {
        // Returns the player to the idle state; setDataSource and prepareAsync are needed again
        // before start.
        player.reset();
    }

    public void release() {
        // After release, no other method of this wrapper may be called.
        player.release();
    }
}
