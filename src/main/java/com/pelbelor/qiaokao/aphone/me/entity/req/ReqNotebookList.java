/*
 * Filter fields for a notebook list query, filled by CommonNotebookListFragment.requestNotebooks;
 * unset ints stay 0 and tag_ids stays null.
 */
package com.pelbelor.qiaokao.aphone.me.entity.req;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

@SuppressLint("ParcelCreator")
public class ReqNotebookList extends BaseReqEntity {
    public int subject;
    public int catalog_id;
    public int grade;
    public int if_right;

    /**
     * 标签id
     */
    public String tag_ids;
}
