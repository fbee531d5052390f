package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

/**
 * Daily English word card, with separate UK and US phonetics and audio.
 */
public class EngDayWordInfo {

    /**
     * id : 12493
     * word : cross
     * phonetics : /kros/
     * pos : v
     * meaning : ["与…交叉；相交；与…交换(意见等)；"]
     * us_phonetics : /kraus/
     */

    public int id;
    public String word;
    public String phonetics;
    public String audio_url;
    public String pos;
    public List<String> meaning;
    public String image_url;
    /**
     * us_phonetics and us_audio_url hold the US pronunciation, while phonetics and audio_url hold
     * the other one.
     */
    public String us_phonetics;
    public String us_audio_url;
}
