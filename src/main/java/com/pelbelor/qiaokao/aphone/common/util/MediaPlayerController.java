/*
 * Plays audio through one shared MediaPlayer and keeps its own PlayState and a wall-clock
 * position, taken from playedTime plus the time since startTime rather than from the player. Each
 * play or prepare entry point resets or recreates the player and sets a source: a local file
 * descriptor, a URL prepared asynchronously, or an asset. It also installs error, completion and
 * prepared listeners that update state and notify the PlaybackListener and the per-call
 * DataSourceCallback. pause, resume, stop and the seek methods keep the clock fields in step with
 * the player. release drops the player, so init or a prepare method must run before restart,
 * reset, getDuration or setErrorListener, which use it without a null check.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.file.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.util.media.IMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

public class MediaPlayerController implements IMediaPlayer {

    /**
     * Receives start, pause, stop and complete events; release clears it, so a newly attached view
     * must set it again.
     */
    private PlaybackListener listener;
    /**
     * Milliseconds played before the current run of the clock; pause, stop and seeks fold elapsed
     * time into it.
     */
    private long playedTime = 0;
    private PlayState state = PlayState.MEDIA_IDE;
    /**
     * Wall-clock time the current run began, or 0 while the clock is stopped; stop adds elapsed
     * time only when it is nonzero.
     */
    private long startTime = 0;
    /**
     * -1 means unknown until a prepare method sets it. 0 means ask the player; both getDuration() and the
     * onPrepared handlers fall back to player.getDuration() for it.
     */
    private int duration = -1;

    /**
     * Created along with the instance, so it posts to the looper of the thread that first calls
     * getInstance; it carries the delayed start of seekToAndResume.
     */
    private Handler handler = new Handler();


    public static final MediaPlayerController getInstance() {
        // The holder class loads on the first call, so the instance is built lazily and only once,
        // under the JVM's class-initialization locking.
        return SingletonHolder.INSTANCE;
    }



    private static class SingletonHolder {
        private static final MediaPlayerController INSTANCE = new MediaPlayerController();
    }

    /**
     * Public and replaced by release and by the prepare methods, so a reference held outside can
     * point to a released player.
     */
    public MediaPlayer player = new MediaPlayer();

    /**
     * Builds a fresh MediaPlayer after release() left none, so the shared instance can be used
     * again by a view that is attached later.
     */
    public void init() {
        if (player == null) {
            player = new MediaPlayer();
            state = PlayState.MEDIA_IDE;
            playedTime = 0;
            startTime = 0;
        }
    }

    @Override
    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        // After this the field is null, and init or any prepare or play method creates a new
        // player.
        if (player != null) {
            player.release();
            player = null;
        }

        state = PlayState.MEDIA_IDE;
        playedTime = 0;
        startTime = 0;
        // Clearing the listener and the pending handler posts keeps any event or delayed start
        // from reaching a view after it released the controller.
        listener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void pause() {
        try {
            if (player != null && player.isPlaying()) {
                player.setOnPreparedListener(null);
                player.pause();
                // Folds this run into playedTime and zeroes startTime so stop does not count the
                // same span again. For example, started at 1000 and paused at 4000 gives
                // playedTime 3000.
                playedTime += System.currentTimeMillis() - startTime;
                startTime = 0;
                state = PlayState.MEDIA_PAUSED;
                if (listener != null) {
                    listener.onPause();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }



    @Override
    public void resume() {
        // Only a paused player resumes; from any other state this does nothing.
        if (player != null && state.equals(PlayState.MEDIA_PAUSED)) {
            player.start();
            // Restarts the clock. Continuing the example, resuming at 10000 and reading
            // getPosition at 12000 gives 3000 + 2000 = 5000.
            startTime = System.currentTimeMillis();
            state = PlayState.MEDIA_STARTED;

            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void stop() {
        // From IDE or STOPED this does nothing, so a second stop call does not fire onStop again.
        if (player != null && (state.equals(PlayState.MEDIA_STARTED) || state.equals(PlayState.MEDIA_PAUSED)
                || state.equals(PlayState.MEDIA_FINISHED) || state.equals(PlayState.MEDIA_PREPARED))) {
            player.setOnPreparedListener(null);
            // Drops a pending start from seekToAndResume that would otherwise restart playback
            // after the stop.
            handler.removeCallbacksAndMessages(null);
            // MediaPlayer.stop is called only from the started or paused states; PREPARED and
            // FINISHED just change the recorded state.
            if (state.equals(PlayState.MEDIA_STARTED) || state.equals(PlayState.MEDIA_PAUSED)) {
                player.stop();

            }

            state = PlayState.MEDIA_STOPED;
            // startTime is 0 after a pause, so paused time is not added here.
            playedTime += startTime != 0 ? System.currentTimeMillis() - startTime : 0;

            if (listener != null) {
                listener.onStop();
            }
        }
    }

    @Override
    public void prepareFile(final String file, final DataSourceCallback callback) {

        // Reset returns an existing player to idle so a new data source can be set.
        if (player != null) {
            player.reset();
            state = PlayState.MEDIA_IDE;
        } else {
            player = new MediaPlayer();
            player.reset();
            state = PlayState.MEDIA_IDE;
        }
        try {
            File fileTemp = new File(file);
            final FileInputStream in;
            in = new FileInputStream(fileTemp);
            // Plays from the stream's descriptor, which stays open until the completion listener
            // closes it.
            player.setDataSource(in.getFD());
            // Marked PREPARED before prepare runs, so isPlaying reports true from here until a
            // listener changes the state.
            state = PlayState.MEDIA_PREPARED;

            setErrorListener();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    if (callback != null) {
                        callback.finishCallback();
                    }
                    state = PlayState.MEDIA_FINISHED;
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            // Synchronous prepare; a file the player cannot parse throws IOException here and ends
            // in the immediate-completion branch below.
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    // Always takes the player's duration, since this method has no duration
                    // argument.
                    duration = player.getDuration();
                    state = PlayState.MEDIA_STARTED;
                    playedTime = 0;
                    // Starts the wall clock that getPosition reads.
                    startTime = System.currentTimeMillis();

                    if (listener != null) {
                        LogUtil.log("start", "start11");
                        listener.onStart();
                    }
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // A missing or unreadable file is reported as an immediate completion, so anyone
            // waiting on finishCallback still moves on.
            if (listener != null) {
                listener.onComplete();
            }

            if (callback != null) {
                callback.finishCallback();
            }
            state = PlayState.MEDIA_FINISHED;
            e.printStackTrace();
        }
    }

    /**
     * Works like prepareFile, except that a nonzero durationMs replaces the player's duration and
     * the prepared listener is installed before prepare.
     */
    @Override
    public void prepareFileWithDuration(final String file, final int durationMs, final DataSourceCallback callback) {
        if (player != null) {
            player.reset();
            state = PlayState.MEDIA_IDE;
        } else {
            player = new MediaPlayer();
            player.reset();
            state = PlayState.MEDIA_IDE;
        }
        try {
            File fileTemp = new File(file);
            final FileInputStream in;
            in = new FileInputStream(fileTemp);
            player.setDataSource(in.getFD());
            state = PlayState.MEDIA_PREPARED;

            setErrorListener();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    if (callback != null) {
                        callback.finishCallback();
                    }
                    state = PlayState.MEDIA_FINISHED;
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    // 0 asks the player, and any other value, -1 included, is kept. For example,
                    // 45000 makes getPosition stop at 45000 whatever the file reports.
                    if (durationMs == 0) {
                        duration = player.getDuration();
                    } else {
                        duration = durationMs;
                    }
                    state = PlayState.MEDIA_STARTED;
                    playedTime = 0;
                    startTime = System.currentTimeMillis();

                    if (listener != null) {
                        LogUtil.log("start", "start11");
                        listener.onStart();
                    }
                }
            });

            player.prepare();
        } catch (IllegalArgumentException e) {
            LogUtil.log("IllegalArgumentException","IllegalArgumentException");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            LogUtil.log("IllegalStateException","IllegalStateException");
            e.printStackTrace();
        } catch (IOException e) {
            // IOException here covers both a file that cannot be opened and a failed prepare; both
            // end as an immediate completion.
            LogUtil.log("IOException","IOException");
            if (listener != null) {
                listener.onComplete();
            }

            if (callback != null) {
                callback.finishCallback();
            }
            state = PlayState.MEDIA_FINISHED;
            e.printStackTrace();
        }
    }

    // Prepares the file without starting playback; 0 or -1 means take the player's duration
    public void prepareFileWithDurationCheck(final String file, final int durationMs, final DataSourceCallback callback) {
        if (player != null) {
            player.reset();
            state = PlayState.MEDIA_IDE;
        } else {
            player = new MediaPlayer();
            player.reset();
            state = PlayState.MEDIA_IDE;
        }
        try {
            File fileTemp = new File(file);
            final FileInputStream in;

            in = new FileInputStream(fileTemp);

            player.setDataSource(in.getFD());
            state = PlayState.MEDIA_PREPARED;

            setErrorListener();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onComplete();
                    }
                    if (callback != null) {
                        callback.finishCallback();
                    }
                    state = PlayState.MEDIA_FINISHED;
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Unlike prepareFileWithDuration, -1 also falls back to the player's value.
                    if (durationMs == 0 || durationMs == -1) {
                        duration = player.getDuration();
                    } else {
                        duration = durationMs;
                    }
                    // The state becomes STARTED and the clock starts, although the player itself
                    // is not started here.
                    state = PlayState.MEDIA_STARTED;
                    playedTime = 0;
                    startTime = System.currentTimeMillis();

                    if (listener != null) {
                        LogUtil.log("start", "start11");
                        listener.onStart();
                    }
                }
            });

            player.prepare();
        } catch (IllegalArgumentException e) {
            LogUtil.log("IllegalArgumentException","IllegalArgumentException");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            LogUtil.log("IllegalStateException","IllegalStateException");
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            if (listener != null) {
                listener.onComplete();
            }

            if (callback != null) {
                callback.finishCallback();
            }
            state = PlayState.MEDIA_FINISHED;
            e.printStackTrace();
        } catch (IOException e) {
            LogUtil.log("IOException","IOException");
            e.printStackTrace();
        }
    }



    @Override
    public void setErrorListener() {
        // Installed on the current player after each data source is set, replacing the listener
        // from the previous call.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                LogUtil.log("MediaPlayerController", "Media Player error  "+what);

                // error 261: report a network failure and stop playback
                if (what == 261) {
                    DisplayUtils.showToast(App.getOauthApplicationContext(),"网络连接失败,请检查网络设置");
                    // stop also clears pending handler posts and fires onStop.
                    stop();
                }

                // Returning true marks error 261 as handled. Other errors return false, so
                // MediaPlayer goes on to call OnCompletion for them.
                return what == 261;
            }
        });
    }

    @Override
    public void play(final String fileName, final DataSourceCallback callback, int durationMs) {

        // When a downloaded copy exists at DownloadManager's path for this name, it is played from
        // disk through prepareFileWithDuration instead of the given source.
        if (new File(DownloadManager.getFilePath(2,0L,fileName)).exists()) {
            prepareFileWithDuration(DownloadManager.getFilePath(2,0L,fileName), durationMs, callback);
            return;
        }

        if (player != null) {
            player.reset();
            state = PlayState.MEDIA_IDE;
        } else {
            player = new MediaPlayer();
            state = PlayState.MEDIA_IDE;
        }


        // An empty name is reported as an immediate completion so callers waiting on
        // finishCallback carry on; the player is left reset.
        if (TextUtils.isEmpty(fileName)) {
            if (listener != null) {
                listener.onComplete();
            }

            if (callback != null) {
                callback.finishCallback();
            }

            return;
        }

        try {

            // Stored before prepare so onPrepared sees the caller's value, where 0 is replaced by
            // the player's duration.
            duration = durationMs;
            player.setDataSource(fileName);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    playedTime = 0;
                    if (duration == 0) {
                        duration = player.getDuration();
                    }
                    LogUtil.log("prepare", player.getDuration()+"");
                    startTime = System.currentTimeMillis();
                    state = PlayState.MEDIA_STARTED;

                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });

            // Marked PREPARED while prepareAsync runs, and isPlaying treats that as playing, so
            // the player reads as busy until onPrepared or completion.
            state = PlayState.MEDIA_PREPARED;
            // Returns at once; onPrepared runs later and starts both playback and the clock.
            player.prepareAsync();
            setErrorListener();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onComplete();
                    }

                    if (callback != null) {
                        callback.finishCallback();
                    }
                    // An error before onPrepared also ends here; PREPARED would keep isPlaying true.
                    state = PlayState.MEDIA_FINISHED;
                }
            });


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the same local-copy lookup, empty-name handling and async prepare as play. Its
     * completion listener notifies but leaves the state unchanged.
     */
    public void prepareUrlWithCheck(final String fileName, final DataSourceCallback callback, int durationMs) {
        if (new File(DownloadManager.getFilePath(2,0L,fileName)).exists()) {
            prepareFileWithDuration(DownloadManager.getFilePath(2,0L,fileName), durationMs, callback);
            return;
        }
        if (player != null) {
            player.reset();
            state = PlayState.MEDIA_IDE;
        } else {
            player = new MediaPlayer();
            state = PlayState.MEDIA_IDE;
        }


        if (TextUtils.isEmpty(fileName)) {
            if (listener != null) {
                listener.onComplete();
            }

            if (callback != null) {
                callback.finishCallback();
            }

            return;
        }
        try {
            duration = durationMs;
            player.setDataSource(fileName);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    playedTime = 0;
                    // Unlike play, this does not call start(). Both 0 and -1 are resolved
                    // from the player here.
                    if (duration == 0 || duration == -1) {
                        duration = player.getDuration();
                    }
                    LogUtil.log("prepare", player.getDuration()+"");
                    startTime = System.currentTimeMillis();
                    state = PlayState.MEDIA_STARTED;

                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });

            state = PlayState.MEDIA_PREPARED;
            player.prepareAsync();
            setErrorListener();

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (listener != null) {
                        listener.onComplete();
                    }

                    if (callback != null) {
                        callback.finishCallback();
                    }

                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads only the asset's region of the packaged file through its descriptor, offset and
     * length. prepare is synchronous here, so duration comes from the player before the listeners
     * are set.
     */
    public void playAsset(AssetFileDescriptor assetFile, final DataSourceCallback callback) {
        if (player != null) {
            player.reset();
            state = PlayState.MEDIA_IDE;
        } else {
            player = new MediaPlayer();
            state = PlayState.MEDIA_IDE;
        }

        try {
            player.setDataSource(assetFile.getFileDescriptor(), assetFile.getStartOffset(), assetFile.getLength());
            player.prepare();
            duration = player.getDuration();
            state = PlayState.MEDIA_PREPARED;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {

                    // Records the whole length as played when the asset finishes.
                    playedTime = duration;

                    if (listener != null) {
                        listener.onComplete();
                    }

                    if (callback != null) {
                        callback.finishCallback();
                    }
                }
            });


            setErrorListener();


            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                    playedTime = 0;
                    startTime = System.currentTimeMillis();
                    state = PlayState.MEDIA_STARTED;

                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void restart() {
        // seekTo(0) acts only when duration is above 0.
        seekTo(0);
        player.start();
        state = PlayState.MEDIA_STARTED;
        playedTime = 0;
        // Keeps the known duration, asking the player when it is 0, so position and seeks keep
        // working.
        duration = getDuration();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void reset() {
        // Returns the player to idle; the listener and duration are kept for the next source.
        player.reset();
        state = PlayState.MEDIA_IDE;
        playedTime = 0;
    }

    @Override
    public int getDuration() {
        // 0 defers to the player, while -1 is returned as is, for example before any prepare.
        return duration != 0 ? duration : player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        if (player != null) {
            try {

                // PREPARED counts as playing, which covers a source still being prepared. An
                // IllegalStateException from the player is caught and false is returned.
                return state == PlayState.MEDIA_PREPARED || player.isPlaying();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }


        return false;
    }


    @Override
    public PlayState getState() {
        return state;
    }

    @Override
    public int getPosition() {

        try {

            if (player != null && player.isPlaying()) {
                // Computed from the wall clock and capped at duration so it never reads past the
                // end. For example, playedTime 3000 plus 2000 ms running with duration 4000 gives
                // 4000.
                return (int) Math.min(playedTime + (System.currentTimeMillis() - startTime), duration);
            } else if (state == PlayState.MEDIA_PAUSED) {
                // While paused the clock is stopped, so playedTime alone is the position; all
                // other states read 0.
                return (int) Math.min(playedTime, duration);
            }


        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        // Seeks at or past duration are ignored. With duration 30000, seekTo(12000) sets
        // playedTime to 12000 and restarts the clock, so a second later the position is 13000,
        // while seekTo(30000) does nothing.
        if (player != null && msec < duration) {
            player.seekTo(msec);
            this.playedTime = msec;
            this.startTime = System.currentTimeMillis();
        }
    }

    public void seekToAndResume(int msec) {
        if (player != null && msec < duration) {
            player.seekTo(msec);

            // Playback restarts 100 ms after the seek; stop and release remove this pending post.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.start();
                }
            }, 100);
            this.playedTime = msec;
            this.startTime = System.currentTimeMillis();
        }
    }
    @Override
    public void setSpeed(float speed) {
        new UnsupportedOperationException("MediaPlayer no support");
    }
}
