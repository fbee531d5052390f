package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

/**
 * Daily Chinese character card with its readings and meanings.
 */
public class CnDayWordInfo {

    /**
     * character : 逶
     * pinyin : ["wěi"]
     * meaning : ["形容山岭蜿蜒起伏：逶迤。\n（Ⅱ）wēi\n〔逶陀〕用于“逶迤”。"]
     */

    public String character;
    public List<String> pinyin;
    /**
     * Each entry of pinyin has a matching entry in meaning, and a meaning may itself hold further
     * readings after line breaks.
     */
    public List<String> meaning;
}
