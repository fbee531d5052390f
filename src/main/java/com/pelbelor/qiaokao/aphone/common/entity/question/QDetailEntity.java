/*
 * Holds a parsed question body, the trunk plus the arrow and target lists, which QInfoEntity
 * builds from its content JSON.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;
import java.util.List;

/**
 * @desc：试题内容详情
 */

public class QDetailEntity implements Serializable {

    public List<QArrowEntity> arrows;
    public QTrunkEntity trunk;
    public List<QTargetEntity> targets;
}
