/*
 * Holder for one album that TemplateAlbum builds and hands to AiAlbumCallback. Every field is
 * fixed at construction except totalCount, which is set afterwards.
 */
package com.baidu.feedcv.aiphoto.api;

import java.util.List;

/**
 * A generated album: its template type, titles, cover and items.
 */
public class AiAlbumBean {
    private final String type;
    private final String title;
    private final String subTitle;
    private final String description;
    /**
     * TemplateAlbum passes its first item here, or null when the album is empty.
     */
    private final AlbumResource cover;
    /**
     * The list reference is stored, not copied, so later changes to it show through getData.
     */
    private final List<AlbumResource> data;
    /**
     * The number of photos looked at, not the number of items in data: for example, 30 items
     * chosen from 1500 scanned.
     */
    private int totalCount;

    public AiAlbumBean(String type, String title, String subTitle, String description, AlbumResource cover,
                       List<AlbumResource> data) {
        this.type = type;
        this.title = title;
        this.subTitle = subTitle;
        this.description = description;
        this.cover = cover;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getDescription() {
        return description;
    }

    public AlbumResource getCover() {
        return cover;
    }

    public List<AlbumResource> getData() {
        return data;
    }

    /** How many photos were looked at to build the album. */
    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // A null data list prints as 0 items instead of throwing.
        return "AiAlbumBean{" + type + ", " + title + ";" + subTitle + ", " + (data == null ? 0 : data.size())
                + " items of " + totalCount + "}";
    }
}
