/*
 * Plain data holder for one entry of a Chinese character or word dictionary, with no behaviour of
 * its own; RspCnWordInfo carries one instance under word_info. Top-level fields describe the
 * character as a whole, such as radical, strokes and structure, while each item of details holds
 * the data for one reading. Each reading groups meanings, synonyms and antonyms, a story, example
 * sentences, error-prone words and related words in its own nested types.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

/**
 * 描述: 综合辞典
 *
 */
public class CnWordInfo{

    /**
     * 汉字
     */
    public String character;

    /**
     * 部首
     */
    public String radical;

    /**
     * 笔画顺序
     */
    public List<String> stroke_names;

    /**
     * 笔画总数
     */
    public int stroke_count;

    /**
     * 结构
     */
    public String structure;

    /**
     * 来源
     */
    public String from;

    /**
     * 解释详细(多音字)
     */
    public List<CnWordDetailInfo> details;

    /**
     * 词语id
     */
    public int id;

    /**
     * 词语类型
     */
    public int type;

    /**
     * 字、词语基本资料
     */
    public static class CnWordDetailInfo {

        /**
         * 单字读音
         */
        public List<String> pinyin;

        /**
         * 单字意思
         */
        public List<Word> meanings;

        /**
         * 近义词
         */
        public List<String> synonyms;

        /**
         * 词语反义词类
         */
        public List<String> antonyms;

        /**
         * 词语故事
         */
        public String story;

        /**
         * 词语故事来源
         */
        public String source;

        /**
         * Example sentences for this reading, each paired with the source it comes from.
         */
        public List<Sentence> sentences;

        /**
         * 易错词
         */
        public List<Word> error_prone_word;

        /**
         * 相关词语
         */
        public RelatedWord related_words;

        /**
         * 语音url
         */
        public String voice;

        /**
         * One word item; the same type serves both meanings and error_prone_word, so changing a
         * field here changes both lists.
         */
        public static class Word {

            public String pinyin;

            public String value;

            public List<String> example;

            public List<String> wrods;
        }

        public static class Sentence {

            /**
             * 故事语句
             */
            public String sentence;

            /**
             * 故事来源
             */
            public String source;
        }

        public static class RelatedWord {

            /**
             * 以此词开头的词语：如心如止水开头：心脏，心地，心跳，心胸
             */
            public List<String> start;

            /**
             * 以此词结尾的词语
             */
            public List<String> end;

            /**
             * 包含此词的成语
             */
            public List<String> idioms;
        }
    }
}
