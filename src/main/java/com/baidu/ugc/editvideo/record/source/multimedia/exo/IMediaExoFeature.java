package com.baidu.ugc.editvideo.record.source.multimedia.exo;

import com.baidu.ugc.editvideo.record.source.multimedia.exo.ijk.IMediaPlayer;

/**
 * What the wrapped players report beyond the ijk listeners.
 */
public interface IMediaExoFeature {

    /** An error with the framework's code, the player's own code and the cause. */
    interface OnErrorListener {
        /**
         * Returning true marks the error handled. With the platform player, false leads on to the
         * completion callback.
         */
        boolean onError(IMediaPlayer player, int frameworkErr, int implErr, Exception e);
    }
}
