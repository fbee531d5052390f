/*
 * Holds three public int fields, grade, subject_id and catalog_id, which stay 0 until a caller
 * sets them.
 */
package com.pelbelor.qiaokao.aphone.me.entity.req;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

@SuppressLint("ParcelCreator")
public class ReqKeyNotebookSubject extends BaseReqEntity{
    public int grade;
    public int subject_id;
    public int catalog_id;
}
