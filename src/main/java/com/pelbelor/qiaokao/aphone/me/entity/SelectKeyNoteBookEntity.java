/*
 * Plain holder that carries a single catalog id.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

public class SelectKeyNoteBookEntity {
    public int catalog_id;
}
