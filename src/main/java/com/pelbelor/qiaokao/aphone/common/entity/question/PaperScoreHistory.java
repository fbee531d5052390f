/*
 * Holds one past score for a paper, with the time it was added kept as a string.
 */
package com.pelbelor.qiaokao.aphone.common.entity.question;

import java.io.Serializable;

public class PaperScoreHistory implements Serializable {
    public String add_time;
    public int score;
}
