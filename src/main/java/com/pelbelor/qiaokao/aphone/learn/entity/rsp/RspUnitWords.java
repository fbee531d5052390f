/*
 * Words of one unit: a count and a list of WordInfo items.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

import java.util.List;

/**
 * 描述: 单元单词返回数据
 *
 */

public class RspUnitWords {

    /**
     * count : 12
     */
    public int count;
    public List<WordInfo> list;

}
