/*
 * Parameters for a tag query; CommonNotebookListFragment sets subject and note_type but leaves
 * catalog_id at 0, and note_type takes NOTE_TYPE_ERROR or NOTE_TYPE_KEY.
 */
package com.pelbelor.qiaokao.aphone.me.entity.req;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

@SuppressLint("ParcelCreator")
public class ReqNotebookTag extends BaseReqEntity{
    public static final int NOTE_TYPE_ERROR = 0;
    public static final int NOTE_TYPE_KEY = 1;

    public int subject;
    /**
     * 笔记类型，见 NOTE_TYPE_ERROR / NOTE_TYPE_KEY
     */
    public int note_type;

    /**
     * 目录ID
     */
    public int catalog_id;

}
