package com.pelbelor.live_bd_lib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.baidu.cloud.media.player.IMediaPlayer;

import java.io.IOException;

/**
 * A VideoView-like view for live streams: setVideoPath, start, pause, stopPlayback, with the player's
 * events reported through the {@link IMediaPlayer} listeners. It plays through the platform MediaPlayer;
 * info codes (701 buffering start, 702 end) are passed on as they come.
 */
public class BDCloudVideoView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "BDCloudVideoView";

    /** Handed to the listeners as the player of the event. */
    private final IMediaPlayer playerHandle = new IMediaPlayer() {
    };

    private MediaPlayer player;
    /**
     * True only from onPrepared of the current player until its release or an error. start, pause
     * and stop are gated on it because the platform player rejects them before preparation.
     */
    private boolean prepared;
    /**
     * Remembers a start() made before preparation finishes, so onPrepared can begin playback.
     */
    private boolean playRequested;
    private SurfaceHolder surfaceHolder;
    private int scalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;

    // Tuning of the stream engine (probe, cache, buffer, decoder). The platform player chooses these
    // itself, so they are only kept as the caller set them.
    private int maxProbeTimeMs;
    private int maxCacheSizeBytes;
    private int bufferTimeMs;
    private int maxProbeSizeBytes;
    private boolean hardwareDecode;

    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public BDCloudVideoView(Context context) {
        this(context, null);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BDCloudVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    /** 1 scale to fit, 2 scale to fit with cropping (the platform's VIDEO_SCALING_MODE values). */
    public void setVideoScalingMode(int mode) {
        // Any value other than 2 falls back to scale to fit.
        scalingMode = mode == MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                ? MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                : MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
        // Before preparation the mode is only stored; onPrepared applies it.
        if (player != null && prepared) {
            player.setVideoScalingMode(scalingMode);
        }
    }

    public void setMaxProbeTime(int ms) {
        maxProbeTimeMs = ms;
    }

    public void setMaxCacheSizeInBytes(int bytes) {
        maxCacheSizeBytes = bytes;
    }

    public void setBufferTimeInMs(int ms) {
        bufferTimeMs = ms;
    }

    public void setMaxProbeSize(int bytes) {
        maxProbeSizeBytes = bytes;
    }

    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Opens the stream (replacing any open one); it plays once prepared if start was called. */
    public void setVideoPath(String path) {
        releasePlayer();
        // A new path drops any earlier start request, so the caller must call start again.
        playRequested = false;
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(p -> {
            // Ignores a prepared callback from a player that a later setVideoPath has already
            // replaced.
            if (p != player) {
                return;
            }
            prepared = true;
            p.setVideoScalingMode(scalingMode);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(playerHandle);
            }
            if (playRequested) {
                p.start();
            }
        });
        mp.setOnCompletionListener(p -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(playerHandle);
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            Log.w(TAG, "play error " + what + "/" + extra);
            // After an error, start, pause and stop no longer touch the player until a new path is
            // set.
            prepared = false;
            // Returning false makes the platform player also call the completion listener.
            return onErrorListener != null && onErrorListener.onError(playerHandle, what, extra);
        });
        mp.setOnInfoListener((p, what, extra) ->
                onInfoListener != null && onInfoListener.onInfo(playerHandle, what, extra));
        try {
            mp.setDataSource(path);
            // With no surface yet, surfaceCreated attaches it later.
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open " + path, e);
            // A failed open leaves no player, and the error is reported as MEDIA_ERROR_UNKNOWN
            // with extra 0.
            releasePlayer();
            if (onErrorListener != null) {
                onErrorListener.onError(playerHandle, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        playRequested = true;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    public void pause() {
        playRequested = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void stopPlayback() {
        playRequested = false;
        // stop is only valid on a prepared player; release alone covers the other states.
        if (player != null && prepared) {
            player.stop();
        }
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            MediaPlayer mp = player;
            // Cleared before release so that a late prepared callback of the old player fails the
            // p != player check.
            player = null;
            prepared = false;
            mp.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display is detached so the player does not keep a destroyed surface; playback itself
        // is not paused here.
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Leaving the window ends playback and frees the player; showing a stream again needs
        // setVideoPath.
        stopPlayback();
        super.onDetachedFromWindow();
    }
}
