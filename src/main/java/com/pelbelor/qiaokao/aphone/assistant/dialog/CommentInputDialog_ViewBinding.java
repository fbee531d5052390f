/*
 * Binds CommentInputDialog's layout: the constructor finds five views in the inflated layout,
 * stores them in the dialog's fields, and routes clicks on the three buttons to onViewClicked.
 * unbind reverses all of this, and it may run once per binding.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionView;

public class CommentInputDialog_ViewBinding implements Unbinder {
  private CommentInputDialog target;

  /**
   * The clickable views are kept here as well, so unbind can still detach their listeners after
   * the dialog's fields have been nulled.
   */
  private View commentBtnSoftView;

  private View commentBtnEmotionView;

  private View commentImgSubmitView;

  @UiThread
  public CommentInputDialog_ViewBinding(CommentInputDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has the wrong type; the quoted
    // string names the field in that error.
    target.commentEtContent = Utils.findRequiredViewAsType(source, R.id.comment_et_content, "field 'commentEtContent'", EditText.class);
    target.emotionView = Utils.findRequiredViewAsType(source, R.id.emotionView, "field 'emotionView'", EmotionView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.comment_btn_soft, "field 'commentBtnSoft' and method 'onViewClicked'");
    target.commentBtnSoft = Utils.castView(view, R.id.comment_btn_soft, "field 'commentBtnSoft'", ImageView.class);
    commentBtnSoftView = view;
    // A debouncing listener suppresses rapid repeat taps, so a double tap on submit calls
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_btn_emotion, "field 'commentBtnEmotion' and method 'onViewClicked'");
    target.commentBtnEmotion = Utils.castView(view, R.id.comment_btn_emotion, "field 'commentBtnEmotion'", ImageView.class);
    commentBtnEmotionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.comment_img_submit, "field 'commentImgSubmit' and method 'onViewClicked'");
    target.commentImgSubmit = Utils.castView(view, R.id.comment_img_submit, "field 'commentImgSubmit'", Button.class);
    commentImgSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentInputDialog target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentEtContent = null;
    target.emotionView = null;
    target.commentBtnSoft = null;
    target.commentBtnEmotion = null;
    target.commentImgSubmit = null;

    // Clearing each listener breaks the view-to-dialog reference that the anonymous listener held.
    commentBtnSoftView.setOnClickListener(null);
    commentBtnSoftView = null;
    commentBtnEmotionView.setOnClickListener(null);
    commentBtnEmotionView = null;
    commentImgSubmitView.setOnClickListener(null);
    commentImgSubmitView = null;
  }
}
