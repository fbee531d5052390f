/*
 * Binds three SettingActivity fields and sends clicks from seven views to the activity's
 * onViewClicked handler. The handler tells them apart by view id. Only btnInnerNetChange is both a
 * field and a click target. The account, push, cache, about, praise and logout views get a
 * listener but no field. The cache-size label and the eye-shield switch get a field and no click
 * handling. unbind clears the fields, then removes every listener, and can run only once.
 */
package com.pelbelor.qiaokao.aphone.me.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Each clicked view is kept here only so unbind can remove its listener later.
   */
  private View viewBtnInnerNetChange;

  private View viewViewAccount;

  private View viewViewPush;

  private View viewViewCache;

  private View viewViewAbout;

  private View viewViewPraise;

  private View viewBtnLoginOut;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches from the decor view, so the activity must call this after setContentView; any
    // missing required id throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    // The switch gets no click listener here; SettingActivity attaches its own checked-change
    // listener in initEyeshieldSwitch.
    target.switchOperate = Utils.findRequiredViewAsType(source, R.id.switch_operate, "field 'switchOperate'", Switch.class);
    // Looked up and wired whatever its visibility, because a hidden view still exists in the tree;
    // the activity decides visibility.
    view = Utils.findRequiredView(source, R.id.btn_inner_net_change, "field 'btnInnerNetChange' and method 'onViewClicked'");
    target.btnInnerNetChange = Utils.castView(view, R.id.btn_inner_net_change, "field 'btnInnerNetChange'", Button.class);
    viewBtnInnerNetChange = view;
    // Debounced like the other listeners, so a rapid second tap does not launch a second screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Layout rows bound only for their click; the activity never reads them as fields.
    view = Utils.findRequiredView(source, R.id.view_account, "method 'onViewClicked'");
    viewViewAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_push, "method 'onViewClicked'");
    viewViewPush = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_cache, "method 'onViewClicked'");
    viewViewCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_about, "method 'onViewClicked'");
    viewViewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.view_praise, "method 'onViewClicked'");
    viewViewPraise = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login_out, "method 'onViewClicked'");
    viewBtnLoginOut = view;
    // The logout button shares the debounced path, so a double tap opens one confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // Guards against a second unbind, which would otherwise dereference the nulled view fields
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled first, then the listeners are detached through this binding's own
    // references.
    target.tvCacheSize = null;
    target.switchOperate = null;
    target.btnInnerNetChange = null;

    viewBtnInnerNetChange.setOnClickListener(null);
    viewBtnInnerNetChange = null;
    viewViewAccount.setOnClickListener(null);
    viewViewAccount = null;
    viewViewPush.setOnClickListener(null);
    viewViewPush = null;
    viewViewCache.setOnClickListener(null);
    viewViewCache = null;
    viewViewAbout.setOnClickListener(null);
    viewViewAbout = null;
    viewViewPraise.setOnClickListener(null);
    viewViewPraise = null;
    // After this, no view holds a listener that captures the activity.
    viewBtnLoginOut.setOnClickListener(null);
    viewBtnLoginOut = null;
  }
}
