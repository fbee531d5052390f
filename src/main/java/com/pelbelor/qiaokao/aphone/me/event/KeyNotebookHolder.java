/*
 * Wraps one KeyNotebookEntity in a public, reassignable field so it can be passed around as a
 * single object.
 */
package com.pelbelor.qiaokao.aphone.me.event;

import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;

public class KeyNotebookHolder {
    public KeyNotebookEntity keyNotebook;

    public KeyNotebookHolder(KeyNotebookEntity keyNotebook) {
        this.keyNotebook = keyNotebook;
    }
}
