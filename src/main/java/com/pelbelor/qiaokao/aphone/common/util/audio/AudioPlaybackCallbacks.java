package com.pelbelor.qiaokao.aphone.common.util.audio;

/**
 * Callback types shared by the audio players: what MediaPlayerController reports while playing,
 * the state it is in, and the hook called once a source has finished.
 */
public interface AudioPlaybackCallbacks {

    /**
     * Playback events. MediaPlayerController calls onStart when playback starts or resumes,
     * onPause on pause, onStop on stop and onComplete when the source plays to its end.
     */
    interface PlaybackListener {
        void onStart();

        void onPause();

        void onStop();

        /**
         * onComplete is for a source played to its end; a stop reports onStop instead.
         */
        void onComplete();
    }

    /**
     * States of the player, from idle through prepared, started and paused to stopped or finished.
     */
    enum PlayState {
        MEDIA_IDE,
        MEDIA_PREPARED,
        MEDIA_STARTED,
        MEDIA_PAUSED,
        MEDIA_STOPED,
        MEDIA_FINISHED
    }

    /**
     * Called once the source given to a prepare/play call has finished, or could not be played.
     */
    interface DataSourceCallback {
        /**
         * This is also called when the source could not be played. Its call alone does not tell
         * success from failure.
         */
        void finishCallback();
    }
}
