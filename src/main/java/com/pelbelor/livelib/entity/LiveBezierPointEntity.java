/*
 * Serializable data holder whose public fields carry a point's x and y, force, color, stroke
 * width, a time value, several action flags and the answer/question display switches; its only
 * methods are a clone override and a main method that calls it.
 */
package com.pelbelor.livelib.entity;

import java.io.Serializable;

public class LiveBezierPointEntity implements Serializable {
    /**
     * Fixed serial version, so a stream written from this class keeps deserializing as long as the
     * field layout stays compatible.
     */
    public static final long serialVersionUID = 1L;
    public long id;
    public long lId;
    public short pTag;
    public float force;
    public float x;
    public float y;
    public long timePoint;
    public boolean clearScreen;
    public boolean isEraser;
    public int color;
    public float strokeWidth;
    public boolean pageTurning;
    public boolean doAction;
    public int pNO;

    /**
     * true: 结束答案显示，进行问题显示
     * false：显示答案
     */
    public boolean showAnswerOrQuestion;
    /**
     * 0:什么也不操作
     * 1:显示问题
     * 2:显示答案
     */
    public int switchAnswerAndQuestion;


    public static void main(String[] args) throws CloneNotSupportedException {
        LiveBezierPointEntity liveBezierPointEntity = new LiveBezierPointEntity();
        liveBezierPointEntity.clone();
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        Object object = new Object();
        return super.clone();
    }

}
