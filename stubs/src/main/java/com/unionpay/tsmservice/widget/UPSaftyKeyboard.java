/* Stand-in for the UnionPay TSM safety keyboard (com.unionpay.tsmservice.widget), a payment
 * keyboard with native code, not served by the registry. Only what the project's
 * UPSaftyKeyboardCallback reads is here: the three optional listeners, the id of the active editor,
 * and forgetting that editor once the keyboard is hidden. No keyboard is drawn. */
package com.unionpay.tsmservice.widget;

public class UPSaftyKeyboard {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangedListener {
        void onEditorChanged(int editorId);
    }

    public OnShowListener showListener;
    public OnHideListener hideListener;
    public OnEditorChangedListener editorChangedListener;
    /** Id of the editor the keyboard types into; -1 when none. */
    public int currentEditorId = -1;

    /** Called after the keyboard has been hidden: no editor is active any more. */
    public void clearEditor() {
        currentEditorId = -1;
    }
}
