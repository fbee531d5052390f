/*
 * Callback that receives the selected text each time the selection range changes.
 */
package com.pelbelor.qiaokao.aphone.common.ui.sectorbutton;

public interface SelectionListener {
    void onTextSelected(CharSequence content);
}
