/*
 * Holds a translation lookup: result text, id, source text and search count, plus static nested
 * holders for dictionary detail. BaiDuResult carries one word's texts, phonetics and audio links,
 * its parts of speech as TranslatePartEntity items, and its inflected forms in a
 * TranslateExchangeEntity.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TranslateResultEntity implements Serializable {

    /**
     * Kept as a String; the shown classes do not turn it into a BaiDuResult.
     */
    public String result;
    public int id;
    public String text;
    public int search_count;

    /**
     * Static, so instances need no enclosing TranslateResultEntity; it does not implement
     * Serializable.
     */
    public static class BaiDuResult {

        public int word_id;
        public String english_phonogram;
        public String english_text;
        public String chinese_text_audio_url;
        public ArrayList<TranslatePartEntity> parts;
        public String english_text_audio_url;
        public String chinese_text;
        public String american_audio_url;
        public String american_phonogram;
        public String english_audio_url;
        public TranslateExchangeEntity exchange;

    }


    /**
     * Seven parallel lists, one per kind of word form.
     */
    public static class TranslateExchangeEntity {

        public List<String> word_done;
        public List<String> word_est;
        public List<String> word_past;
        public List<String> word_third;
        public List<String> word_ing;
        public List<String> word_pl;
        public List<String> word_er;

    }

    /**
     * One part of speech paired with its meanings text.
     */
    public static class TranslatePartEntity {

        public String speech_name;
        public String speech_means;
    }
}
