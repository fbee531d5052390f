/*
 * Wraps a QMExoWrapperMediaPlayer and an optional SoundStreamAudioPlayer behind one controller
 * whose commands all run on the looper from MediaThreadManager. Each public command stores its
 * arguments in volatile fields and posts a prebuilt Runnable; on that looper it runs inline
 * instead. playState holds the player's actual state and targetState the last requested one, so a
 * start request and a pending seek position made before preparation are applied from the prepared
 * callback. Internal listeners update these states and then forward events to the caller's
 * listeners. When audioMode is nonzero the video player is muted and the sound-stream player plays
 * the audio, re-aligned to the video position on start, seek and mode change.
 */
package com.baidu.ugc.editvideo.record.source.multimedia.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.baidu.ugc.audioprocessor.audioplayer.SoundStreamAudioPlayer;
import com.baidu.ugc.editvideo.record.source.multimedia.MediaThreadManager;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.IMediaExoFeature;
import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;

public class ExoPlaybackController {
    private volatile String dataSource;
    /**
     * Despite its name, this handler is bound to MediaThreadManager's looper, not the main thread;
     * every posted task runs there in FIFO order.
     */
    private Handler mainHandler;

    /**
     * Assigned only after prepareAsync returns in openSource, so it stays null if opening throws.
     */
    private volatile QMExoWrapperMediaPlayer mediaPlayer;
    /**
     * Created the first time a nonzero audio mode is applied, and set back to null by doRelease.
     */
    private volatile SoundStreamAudioPlayer audioPlayer;

    private volatile IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    private volatile IMediaPlayer.OnPreparedListener preparedListener;
    private volatile IMediaPlayer.OnErrorListener errorListener;
    private volatile IMediaPlayer.OnInfoListener infoListener;
    private volatile IMediaPlayer.OnCompletionListener completionListener;

    // 状态：-1 出错，0 空闲，1 准备中，2 已准备，3 播放中，4 暂停，5 播放完成
    private volatile int playState = 0;
    /**
     * Set to 3 by a start request and to 4 by a pause; the prepared, seek-complete and completion
     * listeners read it to decide whether to resume or to keep a paused state.
     */
    private volatile int targetState = 0;
    /**
     * Written by seekTo before posting and read by seekTask when it runs, so several calls made
     * before the looper gets to them collapse to the last value.
     */
    private volatile long seekPosition;
    /**
     * Ensures the near-end correction in internalSeekListener runs at most once per seek, which
     * prevents an endless chain of corrective seeks.
     */
    private boolean atEndSeek;
    private volatile float leftVolume = 1f;
    private volatile float rightVolume = 1f;
    /**
     * Video-player volume to restore when switching back to audio mode 0.
     */
    private float lastVolume;
    /**
     * 0 lets the video player play its own audio; any other value routes the audio through the
     * SoundStreamAudioPlayer.
     */
    private int audioMode = 0;

    private Runnable prepareTask = new Runnable() {
        @Override
        public void run() {
            openSource(dataSource);
        }
    };


    /**
     * Because the handler queue is FIFO, every task posted after construction runs after
     * openSource. A command therefore sees either the opened player or, if opening failed, a null
     * player.
     */
    public ExoPlaybackController(String path) {
        dataSource = path;
        mainHandler = new Handler(MediaThreadManager.getInstance().getLooper());
        runOnPlayerThread(prepareTask);
    }

    /**
     * The internal listeners are attached before prepareAsync so the prepared or error callback
     * reaches this controller. On any exception, the error listener sets both states to -1, and
     * the partly built player is released without being published.
     */
    private void openSource(String path) {
        QMExoWrapperMediaPlayer player = null;
        try {
            player = new QMExoWrapperMediaPlayer();
            player.setDataSource(path);
            player.setOnSeekCompleteListener(internalSeekListener);
            player.setOnPreparedListener(internalPreparedListener);
            player.setOnErrorListener(internalErrorListener);
            player.setOnCompletionListener(internalCompletionListener);
            player.setOnInfoListener(internalInfoListener);
            player.prepareAsync();
            mediaPlayer = player;
            playState = 1;
        } catch (Exception e) {
            // player is null here if the constructor threw; the listener receives it unchanged.
            internalErrorListener.onError(player, -1, -1, e);
            if (player != null) {
                player.release();
            }
        }
    }


    /**
     * Does nothing when the sound player already has the requested mode, or when none exists and
     * mode 0 is asked. Example: the first setAudioMode(1) records the video volume, creates the
     * sound player, mutes the video, seeks the audio to the video position and plays it if the
     * video is playing.
     */
    private void applyAudioMode(int audioMode) {
        if ((audioPlayer != null && audioMode == audioPlayer.getAudioMode())
                || (audioPlayer == null && audioMode == 0)) {
            return;
        }
        //记录上次的音量
        if (mediaPlayer != null && (audioPlayer == null || audioPlayer.getAudioMode() == 0)) {
            lastVolume = mediaPlayer.getVolume();
        }
        if (audioPlayer == null) {
            try {
                // If creation fails, audioPlayer stays null and the nonzero-mode branch below
                // changes nothing.
                audioPlayer = new SoundStreamAudioPlayer(dataSource);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // When switching back, the sound player is paused rather than released, so a later nonzero
        // mode reuses it.
        if (audioMode == 0) {
            if (audioPlayer != null) {
                audioPlayer.setAudioMode(audioMode);
                audioPlayer.pause();
            }

            if (mediaPlayer != null) {
                mediaPlayer.setVolume(lastVolume);
            }
        } else {
            if (audioPlayer != null && mediaPlayer != null) {
                mediaPlayer.setVolume(0f);
                // Without this seek, the sound stream would resume from its own last position
                // instead of the frame being shown.
                audioPlayer.seekTo(mediaPlayer.getCurrentPosition());
                audioPlayer.setVolume(leftVolume, rightVolume);
                audioPlayer.setAudioMode(audioMode);
                if (mediaPlayer.isPlaying()) {
                    audioPlayer.play();
                }
            }
        }
    }

    /**
     * Reads the requested audioMode field, so this reflects a new mode as soon as setAudioMode
     * stores it, even before audioModeTask has run.
     */
    private boolean isSoundStreamActive() {
        return audioMode != 0 && audioPlayer != null;
    }


    /**
     * Despite the name, this requests playback: it posts startTask, which starts the player.
     */
    public void prepare() {
        runOnPlayerThread(startTask);
    }

    private Runnable startTask = new Runnable() {
        @Override
        public void run() {
            startPlayback();
        }
    };

    /**
     * If the player is not ready (no player, or state -1, 0 or 1), only targetState = 3 is
     * recorded, and internalPreparedListener calls prepare() again once preparation finishes.
     */
    private void startPlayback() {
        if (isPlayerReady()) {
            try {
                IMediaPlayer player = mediaPlayer;
                if (player != null && !player.isPlaying()) {
                    player.start();
                }
                if (isSoundStreamActive()) {
                    SoundStreamAudioPlayer audio = audioPlayer;
                    audio.seekTo(player.getCurrentPosition());
                    audio.play();
                }
                playState = 3;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        targetState = 3;
    }

    public void pause() {
        runOnPlayerThread(pauseTask);
    }

    private Runnable pauseTask = new Runnable() {
        @Override
        public void run() {
            doPause();
        }
    };

    /**
     * The sound player is paused even when the video player is not ready. targetState 4 also stops
     * the completion listener from marking the state as completed.
     */
    private void doPause() {
        IMediaPlayer player = mediaPlayer;
        if (isPlayerReady() && player != null) {
            try {
                player.pause();
                playState = 4;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (isSoundStreamActive()) {
            audioPlayer.pause();
        }
        targetState = 4;
    }

    public void seekTo(long seekTime) {
        seekPosition = seekTime;
        runOnPlayerThread(seekTask);
    }

    private Runnable seekTask = new Runnable() {
        @Override
        public void run() {
            doSeek(seekPosition);
        }
    };

    /**
     * The player's pause() here leaves playState untouched, so a controller that was playing
     * (states 3 and 3) is restarted by internalSeekListener once the seek completes.
     */
    private void doSeek(long seekTime) {
        try {
            IMediaPlayer player = mediaPlayer;
            if (isPlayerReady() && player != null) {
                player.seekTo(seekTime);
                player.pause();
                // Cleared so internalPreparedListener does not apply the seek again; 0 means no
                // pending seek, so a seek to 0 requested before preparation is not replayed.
                seekPosition = 0;
            } else {
                seekPosition = seekTime;
            }
            if (isSoundStreamActive()) {
                SoundStreamAudioPlayer audio = audioPlayer;
                if (audio != null) {
                    audio.seekTo(seekTime);
                    audio.pause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            resetPlayer();
        }
    };

    /**
     * The player is reset but kept, and the states return to 0. Until the prepared callback sets
     * state 2 again, isPlayerReady is false, so start, pause, seek and position queries have no
     * effect on the player.
     */
    private void resetPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        if (isSoundStreamActive()) {
            SoundStreamAudioPlayer audio = audioPlayer;
            if (audio != null) {
                audio.stop();
            }
        }
        playState = 0;
        targetState = 0;
        seekPosition = 0;
    }

    public void reset() {
        runOnPlayerThread(resetTask);
    }

    /**
     * Runs on the player looper.
     */
    public void release() {
        runOnPlayerThread(releaseTask);
    }

    private Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            doRelease();
        }
    };

    /**
     * Unlike reset, this stops and drops the sound player whatever the mode. It also clears every
     * caller listener so later player callbacks go nowhere.
     */
    private void doRelease() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (audioPlayer != null) {
            SoundStreamAudioPlayer audio = audioPlayer;
            if (audio != null) {
                audio.stop();
            }
            audioPlayer = null;
        }
        playState = 0;
        targetState = 0;
        seekPosition = 0;
        completionListener = null;
        infoListener = null;
        errorListener = null;
        preparedListener = null;
        seekCompleteListener = null;
    }

    public long getCurrentPosition() {
        IMediaPlayer player = mediaPlayer;
        // -1 signals that no prepared player exists (state -1, 0 or 1, or no player).
        return isPlayerReady() && player != null ? player.getCurrentPosition() : -1;
    }

    public boolean isPlaying() {
        IMediaPlayer player = mediaPlayer;
        return isPlayerReady() && player != null && player.isPlaying();
    }

    public void setVolume(float leftVolume, float rightVolume) {
        // Stored before posting so that both volumeTask and the applyVolume call in
        // internalPreparedListener use the latest values.
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        runOnPlayerThread(volumeTask);
    }

    private Runnable volumeTask = new Runnable() {
        @Override
        public void run() {
            applyVolume();
        }
    };

    /**
     * lastVolume keeps only the left channel. While the sound stream is active, the volume goes to
     * the sound player and the muted video player is left at 0.
     */
    private void applyVolume() {
        //记录上次的音量
        lastVolume = leftVolume;
        if (isSoundStreamActive()) {
            SoundStreamAudioPlayer audio = audioPlayer;
            if (audio != null) {
                audio.setVolume(leftVolume, rightVolume);
            }
        } else {
            IMediaPlayer player = mediaPlayer;
            if (player != null) {
                player.setVolume(leftVolume, rightVolume);
            }
        }
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    private void dispatchInfo(IMediaPlayer mp, int what, int extra) {
        if (infoListener != null) {
            infoListener.onInfo(mp, what, extra);
        }
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    private void dispatchCompletion(IMediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
        runOnPlayerThread(audioModeTask);
    }

    private Runnable audioModeTask = new Runnable() {
        @Override
        public void run() {
            applyAudioMode(audioMode);
        }
    };


    /**
     * The exception is not forwarded; internalErrorListener only prints it.
     */
    private void dispatchError(IMediaPlayer mp, int what, int extra) {
        if (errorListener != null) {
            errorListener.onError(mp, what, extra);
        }
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    public IMediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
        return seekCompleteListener;
    }

    private void dispatchSeekComplete(IMediaPlayer mp) {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(mp);
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    private void dispatchPrepared(IMediaPlayer mp) {
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
    }


    /**
     * The surface is applied on the player looper after openSource, so it is ignored only when no
     * player was opened.
     */
    public void setSurface(final Surface surface) {
        runOnPlayerThread(new Runnable() {
            @Override
            public void run() {
                applySurface(surface);
            }
        });
    }

    private void applySurface(Surface surface) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setSurface(surface);
    }


    /**
     * True for states 2 to 5 (prepared, playing, paused, completed) when a player exists.
     */
    public boolean isPlayerReady() {
        return mediaPlayer != null
                && playState != -1
                && playState != 0
                && playState != 1;
    }

    /**
     * Calls from one outside thread keep their order through the FIFO queue; a call made on the
     * player looper runs at once, ahead of tasks already queued.
     */
    private void runOnPlayerThread(Runnable runnable) {
        if (Looper.myLooper() != MediaThreadManager.getInstance().getLooper()) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            dispatchInfo(mp, what, extra);
            return false;
        }
    };

    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // A completion that arrives after a pause request leaves both states as they are; the
            // caller is still notified.
            if (targetState != 4) {
                playState = 5;
                targetState = 5;
            }
            dispatchCompletion(mp);
        }
    };


    private IMediaExoFeature.OnErrorListener internalErrorListener = new IMediaExoFeature.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer player, int frameworkErr, int implErr, Exception e) {
            playState = -1;
            targetState = -1;
            e.printStackTrace();
            dispatchError(player, frameworkErr, implErr);
            return false;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener internalSeekListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // Example: with duration 10000, a paused seek landing at 9950 falls in the 9900 to
            // 10000 range, so a second seek to 9890 is issued and the first completion is not
            // forwarded. The second completion sees 9890 < 9900 and is dispatched normally.
            long currentPosition = mp.getCurrentPosition();
            long duration = mp.getDuration();
            //停在结尾附近时，回退到结尾前110ms重新定位一次
            if (currentPosition <= duration && currentPosition >= duration - 100 && !mp.isPlaying()
                    && !atEndSeek) {
                mp.seekTo(mp.getDuration() - 110L);
                if (isSoundStreamActive()) {
                    SoundStreamAudioPlayer audio = audioPlayer;
                    if (audio != null) {
                        audio.seekTo(mp.getCurrentPosition());
                    }
                }
                atEndSeek = true;
                return;
            }
            dispatchSeekComplete(mp);
            atEndSeek = false;
            // Playback resumes only when both the requested and the actual state are playing,
            // which undoes the pause issued in doSeek.
            if (targetState == 3
                    && playState == 3) {
                mediaPlayer.start();
                if (isSoundStreamActive()) {
                    SoundStreamAudioPlayer audio = audioPlayer;
                    if (audio != null) {
                        audio.play();
                    }
                }

            }
        }
    };

    private IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // Setting state 2 first makes isPlayerReady true, so the pending seek and the replayed
            // start act on the player. The seek is applied before the caller is notified, and the
            // volume set before preparation is applied next.
            playState = 2;
            long position = seekPosition;
            if (position != 0) {
                seekTo(position);
            }
            dispatchPrepared(mp);
            applyVolume();
            if (targetState == 3) {
                prepare();
            }
        }
    };


}
