/*
 * Response holding four NotebookTag trees, one for each of the fields all, no_answer, error and
 * right.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

public class RspNotebookTag{
    public NotebookTag all;
    public NotebookTag no_answer;
    public NotebookTag error;
    public NotebookTag right;
}
