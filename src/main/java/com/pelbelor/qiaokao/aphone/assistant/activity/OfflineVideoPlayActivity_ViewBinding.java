/*
 * Connects OfflineVideoPlayActivity to its layout by looking up tsd_play_view and assigning it to
 * tsdPlayView. unbind clears that field and can run only once.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.tsdvideo.TsdVideoPlayView;

public class OfflineVideoPlayActivity_ViewBinding implements Unbinder {
  private OfflineVideoPlayActivity target;

  @UiThread
  public OfflineVideoPlayActivity_ViewBinding(OfflineVideoPlayActivity target) {
    // Uses the window's decor view as the root in which the id is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineVideoPlayActivity_ViewBinding(OfflineVideoPlayActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing or the view is not a
    // TsdVideoPlayView.
    target.tsdPlayView = Utils.findRequiredViewAsType(source, R.id.tsd_play_view, "field 'tsdPlayView'", TsdVideoPlayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineVideoPlayActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tsdPlayView = null;
  }
}
