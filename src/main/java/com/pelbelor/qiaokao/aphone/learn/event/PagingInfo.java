/*
 * Carries paging state as four public ints. The no-argument constructor leaves all four at zero,
 * and the other sets only code.
 */
package com.pelbelor.qiaokao.aphone.learn.event;

/**
 * 分页信息辅助类
 *
 */
public class PagingInfo {
    public int offset;
    /**
     * 每页的数量
     */
    public int limit;
    /**
     * 滚动位置
     */
    public int position;
    /**
     * 状态码
     */
    public int code;

    public PagingInfo(int code) {
        this.code = code;
    }

    public PagingInfo() {

    }
}
