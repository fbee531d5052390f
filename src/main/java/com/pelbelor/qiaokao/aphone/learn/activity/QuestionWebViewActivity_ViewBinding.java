/*
 * Connects QuestionWebViewActivity's annotated fields and click handler to its layout. The
 * constructor finds each required view under the given root, casts it to its field's type and
 * assigns it on the activity. Seven clickable views are also kept in this object and given
 * listeners that all call onViewClicked with the tapped view. unbind undoes both steps, nulling
 * the thirteen activity fields and detaching the seven listeners, and may be called only once.
 */
package com.pelbelor.qiaokao.aphone.learn.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.ui.MathQuestionWebView;

public class QuestionWebViewActivity_ViewBinding implements Unbinder {
  private QuestionWebViewActivity target;

  /**
   * References kept only so unbind can remove the listeners after the activity's own fields have
   * been cleared.
   */
  private View tvBackView;

  private View ivCloseView;

  private View tvRightTitleView;

  private View ivLeftIconView;

  private View tvRightIconView;

  private View llChildMemberView;

  private View tvRightIconNewView;

  @UiThread
  public QuestionWebViewActivity_ViewBinding(QuestionWebViewActivity target) {
    // The decor view is used as the root, so setContentView must already have run, or every
    // required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionWebViewActivity_ViewBinding(final QuestionWebViewActivity target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of the wrong type, throws here, with the quoted text naming the
    // field in the message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", MathQuestionWebView.class);
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'mTvBack' and method 'onViewClicked'");
    target.mTvBack = Utils.castView(view, R.id.tv_back, "field 'mTvBack'", TextView.class);
    tvBackView = view;
    // Each listener captures target, so a click calls onViewClicked on the activity; the
    // debouncing base class drops further clicks on any such listener until its reset, posted to
    // the main thread, has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'onViewClicked'");
    target.mIvClose = Utils.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_RightTitle, "field 'mTvRightTitle' and method 'onViewClicked'");
    target.mTvRightTitle = Utils.castView(view, R.id.tv_RightTitle, "field 'mTvRightTitle'", TextView.class);
    tvRightTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound without a listener; the activity only shows or hides it, from the intent flag and from
    // setTitleBarVisible.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_left_icon, "field 'mIvLeftIcon' and method 'onViewClicked'");
    target.mIvLeftIcon = Utils.castView(view, R.id.iv_left_icon, "field 'mIvLeftIcon'", ImageView.class);
    ivLeftIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right_icon, "field 'mTvRightIcon' and method 'onViewClicked'");
    target.mTvRightIcon = Utils.castView(view, R.id.tv_right_icon, "field 'mTvRightIcon'", TextView.class);
    tvRightIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound for visibility only; setTitle is what makes it visible.
    target.mTlRechargeVip = Utils.findRequiredViewAsType(source, R.id.tl_recharge_vip, "field 'mTlRechargeVip'", LinearLayout.class);
    target.mSdvHead = Utils.findRequiredViewAsType(source, R.id.sdv_head, "field 'mSdvHead'", SimpleDraweeView.class);
    target.mTvVersionsTitle = Utils.findRequiredViewAsType(source, R.id.tv_versions_title, "field 'mTvVersionsTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_child_member, "field 'mLlChildMember' and method 'onViewClicked'");
    target.mLlChildMember = Utils.castView(view, R.id.ll_child_member, "field 'mLlChildMember'", LinearLayout.class);
    llChildMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // tv_rightIcon and tv_RightTitle share one case in onViewClicked, which loads the stored right
    // URL.
    view = Utils.findRequiredView(source, R.id.tv_rightIcon, "field 'mTvRightIconNew' and method 'onViewClicked'");
    target.mTvRightIconNew = Utils.castView(view, R.id.tv_rightIcon, "field 'mTvRightIconNew'", SimpleDraweeView.class);
    tvRightIconNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionWebViewActivity target = this.target;
    // A second unbind throws here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTvBack = null;
    target.mIvClose = null;
    target.mTvTitle = null;
    target.mTvRightTitle = null;
    target.mRlTitle = null;
    target.mIvLeftIcon = null;
    target.mTvRightIcon = null;
    target.mTlRechargeVip = null;
    target.mSdvHead = null;
    target.mTvVersionsTitle = null;
    target.mLlChildMember = null;
    target.mTvRightIconNew = null;

    // Listeners are removed only after the fields are cleared; until each line here runs, the
    // views stay reachable through these saved references.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvRightTitleView.setOnClickListener(null);
    tvRightTitleView = null;
    ivLeftIconView.setOnClickListener(null);
    ivLeftIconView = null;
    tvRightIconView.setOnClickListener(null);
    tvRightIconView = null;
    llChildMemberView.setOnClickListener(null);
    llChildMemberView = null;
    tvRightIconNewView.setOnClickListener(null);
    tvRightIconNewView = null;
  }
}
