/*
 * Plain mutable holder for a single text string.
 */
package com.pelbelor.live.ui.b;

public class TextItem {
    public String text;

    public TextItem() {
    }

    public TextItem(String text) {
        this.text = text;
    }

}
