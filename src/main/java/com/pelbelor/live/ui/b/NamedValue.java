/*
 * Plain holder pairing a name with a string value and an integer level.
 */
package com.pelbelor.live.ui.b;

public class NamedValue {
    public String name;
    public String value;
    public int level;

    public NamedValue() {
    }

    public NamedValue(String name, String value, int level) {
        this.name = name;
        this.value = value;
        this.level = level;
    }
}
