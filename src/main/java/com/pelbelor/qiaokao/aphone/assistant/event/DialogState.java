/*
 * Records one of three dialog outcomes (confirm, cancel or close). The outcome is set only by the
 * constructor and read through the getter.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class DialogState {
    private DialogResult action;

    public DialogState(DialogResult action) {
        this.action = action;
    }

    public DialogResult getAction(){
        return this.action;
    }

    public enum DialogResult{
        CONFIRM,CANCEL,CLOSE;
    }
}
