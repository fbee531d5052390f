package com.pelbelor.qiaokao.aphone.subscribe.entity;

/**
 * A subscription account as the subscription lists return it. sub is 1 when the user subscribes
 * to it.
 */
public class SubscribeEntity {
    private int id;
    private String name;
    private String image_url;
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

    public int getSub() {
        return sub;
    }

    /**
     * Lets a list flip the subscribed state (1 when subscribed) locally after a subscribe call.
     */
    public void setSub(int sub) {
        this.sub = sub;
    }
}
