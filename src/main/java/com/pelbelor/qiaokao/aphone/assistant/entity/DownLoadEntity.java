/*
 * Pairs a url string with a savePath string, both set by the constructor.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity;

public class DownLoadEntity {
    public String url;
    public String savePath;

    public DownLoadEntity(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }
}
