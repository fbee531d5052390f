/*
 * Tree node: a named, counted, typed tag whose nodes list holds child tags of the same class.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import java.util.List;

public class NotebookTag {
    public String name;
    public int id;
    public int count;
    public int type;
    public List<NotebookTag> nodes;
}
