package com.pelbelor.qiaokao.aphone.common.entity;

// 口语评测结果

public class OralEvalResult {
    public String last_url;
    public int score;

    /**
     * Returns this so the call can be chained, for example new
     * OralEvalResult(90).setLast_url(url).
     */
    public OralEvalResult setLast_url(String last_url) {
        this.last_url = last_url;
        return this;
    }
    public OralEvalResult() {
    }

    public OralEvalResult(int score) {
        this.score = score;
    }
}
