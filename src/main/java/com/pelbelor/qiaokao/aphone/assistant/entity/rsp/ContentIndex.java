/*
 * Holds an index with optional label text; the one-argument constructor leaves indexStr null.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

public class ContentIndex {
    public int index;
    public String indexStr;

    public ContentIndex() {
    }

    public ContentIndex(int index) {
        this.index = index;
    }
}
