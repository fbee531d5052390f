/*
 * Confirmation dialog with a title, a content text and two buttons, configured only through Bundle
 * arguments that newInstance builds. initView reads them, replaces a layout text only when the
 * argument is non-empty, and hides a button and the spacer when its text is "#GONE". While its
 * view exists the dialog listens on the default EventBus, so a posted DialogState presses cancel
 * or ok in code. Both a tap and such an event end in onClick, which calls the optional callback
 * and then dismisses.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.event.DialogState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhl.common.base.dialog.BaseFragmentDialog;
import zhl.common.base.dialog.DialogViewHolder;

/**
 * 带有两个action按钮的确认modal
 */
public class ActionWarnDialog extends BaseFragmentDialog implements View.OnClickListener {
    /**
     * Bundle keys shared by newInstance, which writes them, and initView, which reads them.
     */
    private final static String titleKey = "KEY_TITLE_STR";
    private final static String contentKey = "KEY_CONTENT_STR";
    private final static String cancelButtonKey = "KEY_BUTTON_CANCLE_STR";
    private final static String okButtonKey = "KEY_BUTTON_OK_STR";

    private View okButton;
    private View cancelButton;

    @Override
    public int getLayoutId() {
        // Not cancelable means back or an outside touch does not close it, so only the two buttons
        // or a DialogState event can end it.
        setCancelable(false);
        return R.layout.dialog_action_warn;
    }

    @Override
    public void initView(DialogViewHolder holder, BaseFragmentDialog dialog) {
        okButton = holder.getView(R.id.bt_ok);
        cancelButton = holder.getView(R.id.bt_cancel);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Bundle args = getArguments();
        // Without arguments the layout's own texts stay, and the early return also skips the
        // EventBus registration below, so DialogState events never reach this dialog.
        if (args == null) {return;}

        String title =  args.getString(titleKey, "");
        if (!TextUtils.isEmpty(title)) {holder.setText(R.id.tv_title, title);}
        String content =  args.getString(contentKey, "");
        if (!TextUtils.isEmpty(content)) {holder.setText(R.id.tv_content, content);}
        String cancelButtonText =  args.getString(cancelButtonKey, "");
        if (!TextUtils.isEmpty(cancelButtonText)) {holder.setText(R.id.bt_cancel, cancelButtonText);}
        String okButtonText =  args.getString(okButtonKey, "");
        if (!TextUtils.isEmpty(okButtonText)) {holder.setText(R.id.bt_ok, okButtonText);}

        // The sentinel text is first set on the button and then hidden. For example,
        // newInstance("T", "C", "#GONE", "OK") shows a single OK button with no spacer.
        if ("#GONE".equals(cancelButtonText)) {
            holder.getView(R.id.bt_cancel).setVisibility(View.GONE);
            holder.getView(R.id.space).setVisibility(View.GONE);
        }

        if ("#GONE".equals(okButtonText)) {
            holder.getView(R.id.bt_ok).setVisibility(View.GONE);
            holder.getView(R.id.space).setVisibility(View.GONE);
        }

        setCancelable(false);
        // Registered last and paired with unregister in onDestroyView, so events only arrive while
        // the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paperClick(DialogState dialogState) {
        switch (dialogState.getAction()) {
            case CANCEL:
            case CLOSE:
                if (cancelButton != null) {
                    cancelButton.callOnClick();
                }
                break;
            case CONFIRM:
                if (okButton != null) {
                    okButton.callOnClick();
                }
                break;
        }
    }

    public static ActionWarnDialog newInstance(String title, String content, String cancelButtonText, String okButtonText) {
        Bundle args = new Bundle();
        args.putString(titleKey, title);
        args.putString(contentKey, content);
        args.putString(cancelButtonKey, cancelButtonText);
        args.putString(okButtonKey, okButtonText);
        ActionWarnDialog dialog = new ActionWarnDialog();
        dialog.setArguments(args);
        dialog.setWidth(298);
        return dialog;
    }

    public static ActionWarnDialog newInstanceSimple(String title, String content) {
        // Bundle.getString with a default returns "" for the null texts, so the layout's default
        // button labels stay.
        return newInstance(title, content, null, null);
    }

    public void show(FragmentActivity activity) {
        showIn(activity.getSupportFragmentManager());
    }

    private ActionWarnCallback callback;

    /**
     * A non-static inner class, so an instance needs an enclosing dialog, created as dialog.new
     * ActionWarnCallback() { ... }; overriding onCancel is optional.
     */
    public abstract class ActionWarnCallback {
        public abstract void onConfirm();
        public void onCancel() {}
    }

    /**
     * Returns this so calls can chain, as in newInstance(...).setCallback(cb).show(activity).
     */
    public ActionWarnDialog setCallback(ActionWarnCallback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The callback runs before dismiss, and without a callback the dialog still closes on
        // either button.
        switch (view.getId()) {
            case R.id.bt_cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.bt_ok:
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
        }
        this.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
