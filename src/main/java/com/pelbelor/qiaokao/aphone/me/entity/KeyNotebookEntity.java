/*
 * List item whose type field is returned as its adapter view type: LEVEL_NOMAL (0) or LEVEL_ADD
 * (1).
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class KeyNotebookEntity implements MultiItemEntity {
    public static final int LEVEL_NOMAL = 0;
    public static final int LEVEL_ADD = 1;


    /**
     * Defaults to LEVEL_NOMAL, so an item gets the other view type only when type is set to
     * LEVEL_ADD explicitly.
     */
    public int type = LEVEL_NOMAL;
    public int id;
    public String name;
    public int count;
    public String image_url;
    public boolean checked;

    @Override
    public int getItemType() {
        return type;
    }
}
