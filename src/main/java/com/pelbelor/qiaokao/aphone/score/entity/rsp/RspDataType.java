/*
 * One score category from the server: its heading texts and the list of resource items shown as
 * tiles under it.
 */
package com.pelbelor.qiaokao.aphone.score.entity.rsp;

import java.util.List;

public class RspDataType {
    public int type;
    public String title;
    public String sub_title;
    public List<SubItem> res_list;

    public static class SubItem {
        public static final int LISTEN_DISABLE = 0;
        public static final int LISTEN_ENABLE = 1;
        public int book_id;
        public String name;
        public String grade_name;
        public String subject_name;
        public String cover_img_url;
        public int type;
        public int learning_res_id;
        /**
         * Compared against LISTEN_ENABLE to decide whether a tile shows the listening badge.
         */
        public int enable_listen;
    }
}
