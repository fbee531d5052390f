package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * push cloud 评测单词数据结构
 * {
 "text":""
 "type":
 "score":1.03
 "StressOfSent":""
 "begin":1.03
 "end":1.03
 "volume":1.03
 }
 */
public class PCWord {
    public String text;
    public int type;
    public double score;
    /**
     * Capitalized name kept to match the JSON key.
     */
    public String StressOfSent;
    public double begin;
    public double end;
    public double volume;
}
