/*
 * Wraps one String in a public mutable field and stores null as given.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
