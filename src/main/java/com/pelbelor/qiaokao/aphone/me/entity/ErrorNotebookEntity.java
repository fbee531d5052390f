/*
 * Plain record pairing a subject id and name with a grade, a count and an image URL.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

public class ErrorNotebookEntity {
    public String image_url;
    public String subject_name;
    public int count;
    public int subject_id;
    public int grade;
}
