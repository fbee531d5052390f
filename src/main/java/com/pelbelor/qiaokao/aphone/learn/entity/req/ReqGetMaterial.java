/*
 * Request carrying only a subject id, which stays 0 if never set.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

public class ReqGetMaterial {
    public int subject_id;
}
