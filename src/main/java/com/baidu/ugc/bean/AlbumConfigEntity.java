package com.baidu.ugc.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The memories (smart album) config sent by the host app.
 */
public class AlbumConfigEntity implements Serializable {
    /** Suffixes, one picked at random for each holiday title. */
    public ArrayList<String> mTitleSuffix = new ArrayList<>();
    /** Fewest items an album needs to be shown. */
    public int minPhotoNum;
    /** Most items an album keeps. */
    public int maxPhontoNum;
    /** The main album: first and last day (yyyy-MM-dd) and title. */
    public String mainStart;
    /**
     * mainEnd and mainTitle belong with mainStart: the main album's last day and its title.
     */
    public String mainEnd;
    public String mainTitle;
    /** Items pre-selected in an album; 0 selects minPhotoNum. */
    public int selectPhotoNum;
    /**
     * Each sub-album carries its own day range and titles.
     */
    public ArrayList<AlbumEntity> subAlbumList = new ArrayList<>();
    /** Longest and shortest video taken, in seconds (as text). */
    public String maxTimePhotoLimit;
    public String minTimePhotoLimit;
    /** 1 mixes videos into the albums. */
    public int videoMixSwitch;
    /** Part of each video used, in seconds. */
    public double videoStartTime;
    /**
     * These are in seconds, while LocalAlbumInfo.startTime and endTime are in ms.
     */
    public double videoEndTime;
    /** 1 asks the photo SDK for AI albums. */
    public int aiSwitch;
    /** AI album templates (JSON). */
    public ArrayList<String> aiEntityList = new ArrayList<>();
}
