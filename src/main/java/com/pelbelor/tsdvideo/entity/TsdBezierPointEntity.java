package com.pelbelor.tsdvideo.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 点坐标
 */
@Table(name = "QiaoKaoPointTable")
public class TsdBezierPointEntity implements Serializable{
    /**
     * Fixed so serialized points stay readable as long as the field layout is unchanged.
     */
    public static final long serialVersionUID = 1L;

    /**
     * Primary key of the point table used by the xUtils DB layer.
     */
    @Id
    public long id;

    public float x;
    public float y;

    public float force;
    public float strokeWidth;//画笔的宽度.

    public long timePoint;// 当前点的书写时间
    public long color;// 当前点的颜色.
    public boolean isEraser;// 是否是橡皮
    public boolean pageTurning;// 是否翻页后的点.
    public boolean showAnswerOrQuestion;// 0:显示题目,1:显示答案
    public boolean clearScreen;// 操作为 清屏
    public boolean doAction;// 是否需要响应触摸事件
    public int switchAnswerAndQuestion;// 显示题目和答案的清空标记

    public long lId;// 线id
    /**
     * Points within one line are numbered from 1, so 0 never marks a real point.
     */
    public int pNO;// 一条线中的点 从1开始
    /**
     * Tag telling which kind of event this record carries rather than a plain point.
     */
    public short pTag;// pTag =112 画笔 pTag = Ox20 强度 pTag=0X30 橡皮切换 pTag=0X40 切换题目答案

}
