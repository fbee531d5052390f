/*
 * Models a module's questions as parts, each with a list of question guids. Inside this class,
 * GuidItem means the nested class, which shadows the GuidItem in the same package, so
 * PartItem.guid_list holds the nested type.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.rsp;

import java.util.List;

// 模块试题
public class RspMuduleQuestion {
    public List<PartItem> part_list;

    public int id;
    public String name;
    public int page_code;

    public static class PartItem{
        public int part_id;
        public List<GuidItem> guid_list;
        public String part_name;
    }

    public static class GuidItem{
        public String ques_guid;
        public String ques_name;
        public int template;
        public int ques_order;
        public int payment;
    }
}
