/*
 * Holds comment content with an is_pass code, which callers compare against IS_PASS_SUCCESS, equal
 * to 1.
 */
package com.pelbelor.qiaokao.aphone.home.entity.rsp;

public class RspFilterComment {

    public static final int IS_PASS_SUCCESS = 1;

    public String content;

    public int is_pass;
}
