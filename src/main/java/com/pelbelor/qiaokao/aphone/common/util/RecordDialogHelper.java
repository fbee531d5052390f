/*
 * Builds a loading dialog and a wait dialog for one activity as soon as it is constructed, and
 * lets callers show the wait dialog.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import com.altemex.oral.core.OralSession;
import com.pelbelor.qiaokao.aphone.common.dialog.LoadingDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.RecordSuccessDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.WaitDialog;

import zhl.common.base.BaseActivity;

public class RecordDialogHelper {
    private RecordSuccessDialog successDialog;
    private LoadingDialog loadingDialog;
    private WaitDialog waitDialog;
    private OralSession recognizer;
    private BaseActivity activity;

    public RecordDialogHelper(BaseActivity activity) {
        this.activity = activity;
        initDialogs();
    }

    /**
     * Both dialogs are created eagerly from the constructor, so the activity passed in must be
     * usable at that point; setOutCancel(false) is applied to each of them.
     */
    private void initDialogs() {
        loadingDialog = new LoadingDialog(activity);
        waitDialog = new WaitDialog(activity);
        loadingDialog.setOutCancel(false);
        waitDialog.setOutCancel(false);
    }


    /**
     * recognizer is never assigned in this class, so the dialog shows whenever this is called.
     */
    public void showWaitDialog() {
        if (recognizer == null) {
            waitDialog.show();
        }
    }


}
