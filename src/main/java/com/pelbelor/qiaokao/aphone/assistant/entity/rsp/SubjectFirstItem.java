/*
 * Serves as a first-level expandable row in a multi-type list adapter, reporting item type 1 and
 * level 1; part_list is not copied into the base class's sub-items here.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SubjectFirstItem extends AbstractExpandableItem<SubjectSecondItem> implements MultiItemEntity {

    public int id;
    public String name;
    public int page_code;
    public List<SubjectSecondItem> part_list;

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getLevel() {
        return 1;
    }
}
