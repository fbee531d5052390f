/*
 * Plain public-field record with id, resource, grade, catalog and subject numbers, a question
 * GUID, an answer, an if_right value, a time string and tag names.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import java.util.List;

public class CommonNotebookEntity {
    public int id;
    public int res_id;
    public int grade;
    public int catalog_id ;
    public String question_base_guid;
    public String answer;
    public int subject;
    public int if_right;
    public String add_time_str;
    public List<String> tag_names;
}
