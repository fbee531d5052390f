/*
 * Holds one sub-lesson entry: title, content, position and a kind set by the constructor, with the
 * constants 1 to 3 defined as KIND_ONE to KIND_THREE.
 */
package com.pelbelor.qiaokao.aphone.learn.event;

/**
 * 小节的子课
 */

public class DisplayItem {

    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    /**
     * 课程主题
     */
    public String title;
    /**
     * 子课内容
     */
    public String content;
    /**
     * 子课种类
     */
    public int kind;
    /**
     * 位序
     */
    public int index;

    public DisplayItem(int kind) {
        this.kind = kind;
    }
}
