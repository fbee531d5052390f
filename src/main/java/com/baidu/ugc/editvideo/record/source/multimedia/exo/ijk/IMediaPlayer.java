/*
 * Declares the playback controls the preview uses, with times in milliseconds, and five listener
 * interfaces. Each callback receives the player that raised it, so one listener can serve several
 * players.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk;

/**
 * A video player as the edit preview drives it, with ijkplayer-style listeners.
 */
public interface IMediaPlayer {

    void start();

    void pause();

    boolean isPlaying();

    void seekTo(long positionMs);

    long getCurrentPosition();

    long getDuration();

    void setVolume(float leftVolume, float rightVolume);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
