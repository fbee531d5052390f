package com.pelbelor.live.ui.b;

import java.util.List;

public class LiveMessageData {
    public static class RangeInfo {
        public int start;
        public int end;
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
