/*
 * Second-level list row reporting item type 2, with a part id, name and GuidItem list; it has no
 * children of its own.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class SubjectSecondItem implements MultiItemEntity {

    public List<GuidItem> guid_list;
    public int part_id;
    public String part_name;

    @Override
    public int getItemType() {
        return 2;
    }
}
