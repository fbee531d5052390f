/*
 * Turns Handler messages into calls on the show, hide and editor-changed listeners of the keyboard
 * passed to the constructor, reading those listeners and updating its current editor id as each
 * message arrives.
 */
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Message;

final class UPSaftyKeyboardCallback implements Handler.Callback {
    UPSaftyKeyboardCallback(UPSaftyKeyboard saftyKeyboard) {
        this.keyboard = saftyKeyboard;
    }

    // Message codes: 0 = keyboard shown, 1 = keyboard hidden, 2 = active editor changed (arg1).
    @Override
    public final boolean handleMessage(Message message) {
        switch (message.what) {
            case 0:
                if (this.keyboard.showListener != null) {
                    this.keyboard.showListener.onShow();
                }
                return true;
            case 1:
                if (this.keyboard.hideListener != null) {
                    this.keyboard.hideListener.onHide();
                }
                // The active editor is forgotten after onHide, whether or not a hide listener is set.
                this.keyboard.clearEditor();
                return true;
            case 2:
                if (this.keyboard.editorChangedListener != null) {
                    // The editor id is stored only when an editor-changed listener is set, so
                    // without one the message is still consumed but the previous id stays.
                    this.keyboard.currentEditorId = message.arg1;
                    this.keyboard.editorChangedListener.onEditorChanged(this.keyboard.currentEditorId);
                }
                return true;
            default:
                // Returning false lets the Handler fall back to its own handleMessage for codes
                // not listed here.
                return false;
        }
    }

    final UPSaftyKeyboard keyboard;
}
