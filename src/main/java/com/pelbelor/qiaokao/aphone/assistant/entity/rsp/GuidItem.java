/*
 * Plain holder for one question entry's guid, name, template, order and payment fields.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

public class GuidItem {
    public String ques_guid;
    public String ques_name;
    public int template;
    public int ques_order;
    public int payment;
}
