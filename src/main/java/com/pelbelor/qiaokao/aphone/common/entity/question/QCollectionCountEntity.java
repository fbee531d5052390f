/*
 * Holds the number of collected questions and the number of wrong-answer questions.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

/**
 * @desc：收藏和错题数量
 */

public class QCollectionCountEntity implements Serializable {

    /**
     * collection_count : 收藏数量
     * error_count   错题集数量
     */
    public int collection_count;
    public int error_count;
}
