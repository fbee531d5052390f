package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;
import java.util.Objects;

/**
 * 描述: 搜索结果中的字、词和成语
 *
 */

public class SearchWordInfo {
    /**
     * character : 冗
     * pinyin : ["rǒng"]
     * meaning : 1.做事浪费在无用的人或事上。
     2.累赘，繁多而不必要。
     3.松散，不经心。
     */

    /**
     * 汉字
     */
    public String character;

    /**
     * 成语词语具体意义
     */
    public String meaning;

    /**
     * 图片
     */
    public String image;
    /**
     * 类型
     */
    public String type;

    /**
     * 注音
     */
    public List<String> pinyin;

    /**
     * word : banner
     * meanings : [{"pos":"n.","meaning":["旗帜；横幅","标语；横幅标语"]},{"pos":"adj.","meaning":["旗帜的","鲜明的"]}]
     */
    public String word;
    /**
     * English results use word and meanings; Chinese results use character, pinyin and meaning.
     */
    public List<EnglishMeaning> meanings;

    /** The same character (Chinese) or word (English) is the same entry of the search history. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchWordInfo)) {
            return false;
        }
        SearchWordInfo other = (SearchWordInfo) o;
        return Objects.equals(character, other.character) && Objects.equals(word, other.word);
    }

    @Override
    public int hashCode() {
        return Objects.hash(character, word);
    }
}
