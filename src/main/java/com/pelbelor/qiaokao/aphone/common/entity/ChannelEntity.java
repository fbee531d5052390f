package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * One pay channel of Channel.GetChannel. type tells the kind: 1 Alipay, 3 UnionPay, 8 WeChat.
 */
public class ChannelEntity implements Serializable {
    /**
     * id names the channel itself. type gives only its kind: 1, 3 or 8 as in the class note.
     */
    private int id;
    private int type;
    private String name;
    private String logo;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }
}
