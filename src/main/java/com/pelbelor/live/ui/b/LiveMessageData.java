package com.pelbelor.live.ui.b;

import java.util.List;

public class LiveMessageData {
    /** Right and wrong answer counts of the viewer's quiz. */
    public static class RangeInfo {
        public int rightCount;
        public int errorCount;
    }

    public static class UserInfo {
        public String title;
        public String content;
        public String link;
    }

    public UserInfo info;
    public List<UserInfo> items;
    public RangeInfo range;
}
