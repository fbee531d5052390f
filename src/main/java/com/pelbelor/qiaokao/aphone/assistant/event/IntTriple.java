/*
 * Holds three public ints with only the default constructor, so each starts at zero.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class IntTriple {
    public int first;
    public int second;
    public int third;
}
