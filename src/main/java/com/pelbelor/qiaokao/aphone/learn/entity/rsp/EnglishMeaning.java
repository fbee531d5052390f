/*
 * One part of speech with its meanings, the item type of SearchWordInfo.meanings.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

public class EnglishMeaning {

    /**
     * pos : pron.
     * meaning : ["表示发音的词"]
     */

    public String pos;
    public List<String> meaning;
}
