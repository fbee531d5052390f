/*
 * Models the text payload for starting an oral evaluation: version, language, grammar, display
 * text, and markers, each with a type and a start and length position.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 发起口语评测时,text字段需要使用此实体
 */
public class OralEvalTextEntity implements Serializable {

    public int Version = 1;
    //默认英文
    public String Language = "en";
    /**
     * Grammar and GrammarWeight default to empty strings rather than null.
     */
    public String Grammar = "";
    public String GrammarWeight = "";
    public String DisplayText;
    public List<Marker> Markers;

    public static class Marker {
        public String Type;
        public Position Position;
    }

    public static class Position {
        /**
         * Start and Length mark a span; the class checks no bounds.
         */
        public int Start;
        public int Length;
    }
}
