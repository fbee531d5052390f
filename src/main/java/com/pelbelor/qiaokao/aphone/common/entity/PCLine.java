/*
 * Holds one evaluated sentence: overall, fluency, integrity and pronunciation scores, sample and
 * user text, begin and end times, and its words.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.util.List;

/**
 * push cloud 评测句子数据结构
 */
public class PCLine {
    public double score;
    public String sample;
    public String usertext;
    public double begin;
    public double end;
    public double fluency;
    /**
     * Each element is a PCWord with its own score and timing.
     */
    public List<PCWord> words;
    public double integrity;
    public double pronunciation;
}
