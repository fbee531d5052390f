package com.baidu.ugc.audioprocessor.audioplayer;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the sound of a video on its own, beside a muted video player, for sound modes other than
 * 0 (the plain sound of the video). It is prepared at once; play, pause and seek follow the video.
 */
public class SoundStreamAudioPlayer {

    private final MediaPlayer player = new MediaPlayer();
    private int audioMode;

    /**
     * Prepares synchronously on the calling thread, so a bad path or unreadable file throws
     * IOException here rather than on play.
     */
    public SoundStreamAudioPlayer(String path) throws IOException {
        player.setDataSource(path);
        player.prepare();
    }

    public int getAudioMode() {
        return audioMode;
    }

    /**
     * Only stored here; nothing in this class reads audioMode.
     */
    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }

    public void play() {
        player.start();
    }

    public void pause() {
        // The platform player treats pause() outside the started state as an invalid call, for
        // example before the first play.
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long positionMs) {
        // The int cast wraps positions above Integer.MAX_VALUE ms, which is about 24.8 days.
        player.seekTo((int) positionMs);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    /** Stops and frees the player; it cannot be used afterwards. */
    public void stop() {
        try {
            player.stop();
        } catch (IllegalStateException e) {
            // not started
        }
        player.release();
    }
}
