/*
 * Stores one recording's header as a row of QiaoKaoVideoInfoTable: question and answer page
 * counts, frame size, duration and version.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.tsd;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "QiaoKaoVideoInfoTable")
public class TsdBezierVideoEntity implements Serializable {

    @Id
    public long id;
    public int questionTotlePage;
    public int answerTotlePage;
    public int fWidth;
    public int fHeight;
    public long videoTime;
    public String versionCode;
    /**
     * Every new instance starts as "Android".
     */
    public String appType = "Android";
}
