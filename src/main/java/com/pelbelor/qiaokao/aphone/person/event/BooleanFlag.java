/*
 * Wraps a single boolean in a mutable object; the no-argument constructor leaves it false.
 */
package com.pelbelor.qiaokao.aphone.person.event;

public class BooleanFlag {
    public boolean flag;

    public BooleanFlag(boolean flag) {
        this.flag = flag;
    }

    public BooleanFlag() {
        //default false
    }
}
