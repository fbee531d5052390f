package com.pelbelor.qiaokao.aphone.common.util.media;

import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;

/**
 * A single audio player: sources are prepared from a file or URL, then controlled and queried.
 * The listener, state and finish-callback types come from AudioPlaybackCallbacks.
 */
public interface IMediaPlayer extends AudioPlaybackCallbacks {

    void setPlaybackListener(PlaybackListener listener);

    void release();

    void pause();

    void resume();

    void stop();

    /**
     * The callback follows DataSourceCallback: it is called when the file has finished or could
     * not be played.
     */
    void prepareFile(String file, DataSourceCallback callback);

    /**
     * durationMs is the known length, as in play.
     */
    void prepareFileWithDuration(String file, int durationMs, DataSourceCallback callback);

    void setErrorListener();

    /**
     * Plays a URL (or its downloaded copy). durationMs is the known length, 0 to ask the player.
     */
    void play(String fileName, DataSourceCallback callback, int durationMs);

    void restart();

    void reset();

    /**
     * Duration and position are in ms, the unit seekTo takes.
     */
    int getDuration();

    boolean isPlaying();

    PlayState getState();

    int getPosition();

    void seekTo(int msec);

    void setSpeed(float speed);
}
