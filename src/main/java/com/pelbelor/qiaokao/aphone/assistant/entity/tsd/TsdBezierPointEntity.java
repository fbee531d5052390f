/*
 * Stores one recorded pen point as a row of QiaoKaoPointTable: position, colour, stroke width,
 * force and time, plus flags for page turns, screen clears, eraser strokes and switching between
 * answer and question.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.tsd;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "QiaoKaoPointTable")
public class TsdBezierPointEntity implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Long primary key of the point table.
     */
    @Id
    public long id;
    public float x;
    public float y;
    public long color;
    public float strokeWidth;
    public float force;
    public long timePoint;
    public boolean pageTurning;
    public boolean clearScreen;
    public boolean doAction;
    public int switchAnswerAndQuestion;
    public boolean showAnswerOrQuestion;
    public short pTag;
    public boolean isEraser;
    public int pNO;
    public long lId;
}
