/*
 * Carries a name, an ids string, an int type and a grade; the two constants give the values for
 * type, 0 for rename and 1 for delete.
 */
package com.pelbelor.qiaokao.aphone.me.entity.req;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

@SuppressLint("ParcelCreator")
public class ReqNotebook extends BaseReqEntity{
    public static final int TYPE_RENAME = 0;
    public static final int TYPE_DELETE = 1;

    public String name;
    public String ids;
    public int type;
    public int grade;

    public ReqNotebook() {
    }

    /**
     * Sets only grade, so name and ids stay null and type stays 0, which equals TYPE_RENAME.
     */
    public ReqNotebook(int grade) {
        this.grade = grade;
    }
}
