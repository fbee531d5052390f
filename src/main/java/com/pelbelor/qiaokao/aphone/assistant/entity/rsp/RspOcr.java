/*
 * Holds an OCR response: a log id, the list of recognized text entries, and a count that is stored
 * separately from that list's size.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import java.util.List;

/**
 * 百度OCR识别结果实体
 */
public class RspOcr {

    public long logId;                      // 百度内部调用id
    public List<RspOcrWord> words_result;   // 识别结果
    public int words_result_num;            // 识别结果的个数

    public static class RspOcrWord{
        public String words;        // 识别结果
    }
}
