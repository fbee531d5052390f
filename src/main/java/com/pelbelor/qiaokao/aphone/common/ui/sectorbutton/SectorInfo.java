/*
 * Plain holder for one sector's index, level and display text, exposed both as public fields and
 * through getters and setters that read and write those same fields.
 */
package com.pelbelor.qiaokao.aphone.common.ui.sectorbutton;

public class SectorInfo {

    public int index;

    public int level;

    public String text;


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
