/*
 * Holds one pair of strings in public fields that can be reassigned after construction.
 */
package com.pelbelor.qiaokao.aphone.me.event;

public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
