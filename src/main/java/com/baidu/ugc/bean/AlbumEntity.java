package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * A sub-album of the memories config: the photos taken between two days, shown under a title and
 * subtitle. startTime and endTime are the parsed bounds in ms.
 */
public class AlbumEntity implements Serializable {
    /** First day, yyyy-MM-dd. */
    public String start;
    /** Last day, yyyy-MM-dd. */
    public String end;
    /**
     * These are the ms bounds parsed from start and end. They stay 0 until something parses them.
     */
    public long startTime;
    public long endTime;
    /**
     * Both are display text for the sub-album.
     */
    public String title;
    public String subTitle;
}
