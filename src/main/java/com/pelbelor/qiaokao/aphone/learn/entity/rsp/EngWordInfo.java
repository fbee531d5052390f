/*
 * Plain data holder for one English dictionary entry, carried by RspEngWordInfo under word_info.
 * Meanings, phonetics, example sentences, phrases and etyma are each lists of nested types, and
 * both sentence lists share the Sentence type.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

/**
 * 描述: 英语辞典返回数据
 *
 */

public class EngWordInfo  {
    public int id;
    public String word;
    public String audio_url;
    public String image_url;
    public List<Meaning> meanings;
    public List<Phonetic> phonetics;
    /**
     * Example sentences; the same Sentence type is used by bilingual_senetenses below.
     */
    public List<Sentence> senetenses;
    public List<Sentence> bilingual_senetenses;
    public List<Phrase> phrases;
    public List<Etyma> etymas;

    public static class Meaning {
        public String pos;
        public List<String> meaning;
    }

    /**
     * Pronunciation for one part of speech, with the voice and phone pair and the us_ pair side by
     * side.
     */
    public static class Phonetic {
        public String pos;
        public String voice;
        public String phone;
        public String us_voice;
        public String us_phone;
    }

    public static class Phrase {
        public String phrase;
        public List<String> meanings;
    }

    public static class Sentence {
        public int id;
        public String sentence;
        public String meaning;
        public String source;
        public String audio_url;
    }

    public static class Etyma {
        public String type_name;
        public String content;
        public String meaning;
    }
}
