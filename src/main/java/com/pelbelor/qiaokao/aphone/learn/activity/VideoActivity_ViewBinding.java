/*
 * Assigns the activity's detailPlayer field from the view with id detail_player, searched in the
 * decor view when no root is given, and sets it back to null in unbind. Calling unbind twice
 * throws IllegalStateException, because target is cleared on the first call.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.videoplayer.SampleControlVideo;

public class VideoActivity_ViewBinding implements Unbinder {
    private VideoActivity target;

    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target) {
        this(target, target.getWindow()
                           .getDecorView());
    }

    @UiThread
    public VideoActivity_ViewBinding(VideoActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType fails if the view is missing or is not a SampleControlVideo, and
        // names the field in its message.
        target.detailPlayer = Utils.findRequiredViewAsType(source, R.id.detail_player, "field 'detailPlayer'", SampleControlVideo.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.detailPlayer = null;
    }
}
