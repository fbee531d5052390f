/*
 * Holds an int value with two flag constants; the constructor stores any value without checking
 * it.
 */
package com.pelbelor.qiaokao.aphone.score.type;

public class ScoreType {
    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 2;

    public int value;

    public ScoreType(int value) {
        this.value = value;
    }
}
