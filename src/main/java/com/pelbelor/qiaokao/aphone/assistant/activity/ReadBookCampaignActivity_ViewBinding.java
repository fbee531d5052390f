/*
 * Connects ReadBookCampaignActivity to its layout. The binder assigns eight view fields and routes
 * clicks on three views to target.onViewClicked. It keeps its own references to those three
 * clickable views so that unbind can remove their listeners after clearing the target's fields.
 * unbind can run only once.
 */
package com.pelbelor.qiaokao.aphone.assistant.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.HackyViewPager;

public class ReadBookCampaignActivity_ViewBinding implements Unbinder {
  private ReadBookCampaignActivity target;

  /**
   * Kept only so unbind can clear this view's listener; the other two view fields below serve the
   * same purpose.
   */
  private View viewDirectory;

  private View viewAnswer;

  private View viewClose;

  @UiThread
  public ReadBookCampaignActivity_ViewBinding(ReadBookCampaignActivity target) {
    // Searches the ids inside the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadBookCampaignActivity_ViewBinding(final ReadBookCampaignActivity target, View source) {
    this.target = target;

    View view;
    target.mPagerContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mPagerContainer'", HackyViewPager.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.slidingTabLayout, "field 'slidingTabLayout'", SlidingTabLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_directory, "field 'ivDirectory' and method 'onViewClicked'");
    target.ivDirectory = Utils.castView(view, R.id.iv_directory, "field 'ivDirectory'", ImageView.class);
    viewDirectory = view;
    // DebouncingOnClickListener drops further clicks until the next frame. All three buttons call
    // the same onViewClicked, which tells them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_answer, "field 'ivAnswer' and method 'onViewClicked'");
    // Assigned as a plain View with no cast, unlike the two ImageView fields.
    target.ivAnswer = view;
    viewAnswer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llAudioBts = Utils.findRequiredViewAsType(source, R.id.ll_audio_bts, "field 'llAudioBts'", LinearLayout.class);
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tvRight'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadBookCampaignActivity target = this.target;
    // Rejects a second call, since target is nulled right after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerContainer = null;
    target.slidingTabLayout = null;
    target.ivDirectory = null;
    target.ivAnswer = null;
    target.ivClose = null;
    target.llAudioBts = null;
    target.tvRight = null;
    target.tvLeft = null;

    // Listeners are removed so the detached views no longer call back into the activity.
    viewDirectory.setOnClickListener(null);
    viewDirectory = null;
    viewAnswer.setOnClickListener(null);
    viewAnswer = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
