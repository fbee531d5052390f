/*
 * Carries a page number and page size as public ints; the no-argument constructor leaves both at
 * Java's default of zero.
 */
package com.pelbelor.qiaokao.aphone.me.event;

public class PagingParams {
    public static final int DEFAULT_TYPE = 1;
    public PagingParams(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public PagingParams() {
    }
    public int pageNo;
    public int pageSize;

}
