/*
 * ButterKnife binding that finds tvWord in WordFragment's view and clears it on unbind; a second
 * unbind throws IllegalStateException.
 */
package com.pelbelor.qiaokao.aphone.learn.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;

public class WordFragment_ViewBinding implements Unbinder {
  private WordFragment target;

  @UiThread
  public WordFragment_ViewBinding(WordFragment target, View source) {
    this.target = target;

    // Throws when tv_word is missing from the inflated layout.
    target.tvWord = Utils.findRequiredViewAsType(source, R.id.tv_word, "field 'tvWord'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWord = null;
  }
}
