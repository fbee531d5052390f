/*
 * Holds the header data and counters of one subscription account's home page, read through
 * getters. Only sub can be changed after the object is filled, so the subscribe state can be
 * flipped locally while every other value stays as the server sent it.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity;

/**
 * Home page of a subscription account (subscription.subinfo.getsubhomeinfo): header, counters and
 * whether the user subscribes (sub 1).
 */
public class OrgInfoEntity {
    private int id;
    private String name;
    private String image_url;
    private String description;
    private int praise_count;
    private int fans_count;
    private int video_count;
    private int collection_count;
    private int single_count;
    private int sub;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getDescription() {
        return description;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getVideo_count() {
        return video_count;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public int getSingle_count() {
        return single_count;
    }

    public int getSub() {
        return sub;
    }

    /**
     * The only setter in this class, so that a subscribe or unsubscribe done on the page can
     * update the shown state without loading the page again.
     */
    public void setSub(int sub) {
        this.sub = sub;
    }
}
