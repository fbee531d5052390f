/*
 * Stand-in for the Baidu cloud media player's IMediaPlayer (com.baidu.cloud.media.player), a native player
 * SDK the registry does not serve. Only its listener interfaces are used here: the app's BDCloudVideoView
 * plays through the platform player and reports through them.
 */
package com.baidu.cloud.media.player;

public interface IMediaPlayer {
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
