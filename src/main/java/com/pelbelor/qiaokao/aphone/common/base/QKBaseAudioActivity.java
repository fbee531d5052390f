/*
 * Adds one MediaPlayerController per activity, created in onCreate after the base setup, whose
 * playback callbacks are forwarded to empty hooks that subclasses override. Playback is paused in
 * onPause and the player is released in onDestroy.
 */
package com.pelbelor.qiaokao.aphone.common.base;

import android.content.res.AssetFileDescriptor;
import android.os.Bundle;

import com.pelbelor.qiaokao.aphone.common.util.MediaPlayerController;
import com.pelbelor.qiaokao.aphone.common.util.audio.AudioPlaybackCallbacks;

import java.io.IOException;

/**
 * 公共音频Activity BaseActivity
 *
 */
public class QKBaseAudioActivity extends QKBaseActivity {

    protected MediaPlayerController audioPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAudioPlayer();
    }

    private void initAudioPlayer() {
        audioPlayer = new MediaPlayerController();
        // Completion runs onAudioPrepared then onRefresh, start runs initViews, stop runs
        // onAudioStopped then initTitleViews, and pause runs onAudioPrepared.
        audioPlayer.setPlaybackListener(new AudioPlaybackCallbacks.PlaybackListener() {
            @Override
            public void onComplete() {
                onAudioPrepared();
                onRefresh();
            }

            @Override
            public void onStart() {
                initViews();
            }

            @Override
            public void onStop() {
                onAudioStopped();
                initTitleViews();
            }

            @Override
            public void onPause() {
                onAudioPrepared();
            }
        });
    }

    /**
     * Returns whether the player is currently playing; it builds no toolbar.
     */
    protected boolean initToolbar() {
        return audioPlayer.isPlaying();
    }

    protected void playAudio(String url) {
        // Any current playback is stopped before the URL starts.
        audioPlayer.stop();
        audioPlayer.play(url, null, 0);
    }

    protected void playAssetAudio(String fileName) {
        // Stops this activity's own current playback first so only one source plays at a time.
        audioPlayer.stop();
        try {
            AssetFileDescriptor afd = getAssets().openFd(fileName);
            audioPlayer.playAsset(afd, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void onAudioStopped() {

    }

    protected void onAudioPrepared() {

    }

    protected void initViews() {

    }

    protected void initTitleViews() {

    }

    protected void onRefresh() {

    }

    /**
     * This method pauses playback, onLoadMoreRequested resumes it, and doRefresh stops it.
     */
    protected void loadNextPage() {
        audioPlayer.pause();
    }

    protected void onLoadMoreRequested() {
        audioPlayer.resume();
    }

    protected void doRefresh() {
        audioPlayer.stop();
    }


    @Override
    protected void onPause() {
        super.onPause();
        audioPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a failure before initAudioPlayer ran; the player is released
        // before the base class is destroyed.
        if (audioPlayer != null) {
            audioPlayer.release();
        }
        super.onDestroy();
    }
}
