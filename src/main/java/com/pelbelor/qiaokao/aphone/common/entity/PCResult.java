package com.pelbelor.qiaokao.aphone.common.entity;

import java.util.List;

/**
 * push cloud 评测结果数据结构
 * {
 "version":"",
 "lines":[]
 }
 */
public class PCResult {
    public String version;
    /**
     * May be null or empty when no lines were evaluated.
     */
    public List<PCLine> lines;
}
