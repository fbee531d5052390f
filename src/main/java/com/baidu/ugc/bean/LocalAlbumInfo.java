package com.baidu.ugc.bean;

import java.io.Serializable;

/**
 * A photo or video of the device's albums. Items sort newest first.
 */
public class LocalAlbumInfo implements Comparable<LocalAlbumInfo>, Cloneable, Serializable {
    /**
     * These are the values of mediaType.
     */
    public static final int MEDIA_IMAGE = 0;
    public static final int MEDIA_VIDEO = 1;

    /** File path. */
    public String uri;
    public int width;
    public int height;
    public long size;
    /** When taken, in ms. */
    public long date;
    /** Media store id. */
    public int imageId;
    /** {@link #MEDIA_IMAGE} or {@link #MEDIA_VIDEO}. */
    public int mediaType;
    /** Length of a video in ms. */
    public long duration;
    /** Part of a video used, in ms. */
    public long startTime;
    public long endTime;
    /** 0 in range, 1 too short, 2 too long. */
    public int durationType;
    /** Ranking score; higher is shown first. */
    public int score;
    public int faceNum;
    public boolean isSelected;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int compareTo(LocalAlbumInfo other) {
        // The arguments are swapped so that the later date sorts first. Long.compare avoids the
        // overflow that subtracting two dates could cause.
        return Long.compare(other.date, date);
    }

    @Override
    public LocalAlbumInfo clone() {
        try {
            // This is a shallow copy. The only reference field is the String uri, which is
            // immutable, so the copy is independent of the original.
            return (LocalAlbumInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
