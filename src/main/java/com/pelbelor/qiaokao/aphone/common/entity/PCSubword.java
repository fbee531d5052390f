package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * push cloud 评测音素数据结构
 * {
 "subtext":"音素",
 "begin":1.02,
 "end":1.02,
 "volume":1.02,
 }
 */
public class PCSubword {
    /**
     * begin and end are doubles in the same units as the word times.
     */
    public String subtext;
    public double begin;
    public double end;
    public double volume;
}
