/*
 * Response pairing a list of NotebookTag trees with a list of CommonNotebookEntity items.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import java.util.List;

public class RspCommonNoteListEntity {
    public List<NotebookTag> tags;
    public List<CommonNotebookEntity> items;
}
