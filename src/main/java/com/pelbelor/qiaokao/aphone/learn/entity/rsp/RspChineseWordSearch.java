/*
 * Chinese search response with three result lists, for single characters, idioms and words, all of
 * the shared SearchWordInfo type.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

public class RspChineseWordSearch {

    public List<SearchWordInfo> chars;
    public List<SearchWordInfo> idiom;
    public List<SearchWordInfo> word;
}
