/*
 * English search response with two SearchWordInfo lists: related words and suggested words.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

public class RspEnglishWordSearch {

    public List<SearchWordInfo> relate_word_infos;
    public List<SearchWordInfo> suggest_words;
}
