/*
 * Models a catalog tree node for a multi-type, expandable list: getItemType reports myItemType to
 * choose the row layout, and the expandable base class keeps each node's expand state. getLevel
 * returns 0 for every node, whatever its item type.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 目录结点，可在同一列表中按层级展示
 */
public class CatalogEntity extends AbstractExpandableItem<CatalogEntity> implements MultiItemEntity {
    /**
     * The depth constants 1 to 4 are the values myItemType is meant to take.
     */
    public static final int CATALOGITEMTYPEFIRST = 1;
    public static final int CATALOGITEMTYPESECOND = 2;
    public static final int CATALOGITEMTYPETHIRD = 3;
    public static final int CATALOGITEMTYPEFOURTH = 4;


    public int parent_id;

    public int id; //镭报资源树和教材目录均使用此ID

    public int page_code; // 点击之后，跳转使用的page_code

    public int if_unit_node; //1、单元其结点；0、非单元结点

    public String name; //显示的结点名字

    public List<CatalogEntity> children;

    /**
     * Starts at 1, the same value as CATALOGITEMTYPEFIRST.
     */
    public int myItemType = 1; //ViewType

    public void setMyItemType(int myItemType) {
        this.myItemType = myItemType;
    }

    @Override
    public int getItemType() {
        return myItemType;
    }


    @Override
    public int getLevel() {
        return 0;
    }
}
