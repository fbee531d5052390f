package com.pelbelor.qiaokao.aphone.live.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextFormatUtils {

    /**
     * 格式化文本
     * @param template 被填充的 String
     * @param value 填充值
     * @param index 填充索引　从1开始(不推荐)
     * @return
     */
    public static String fillPlaceholder(String template, String value, int index) {

        // Index 1, or any index outside 1 to 3, fills {p1}.
        String regex = "\\{p1\\}";

        switch (index) {
            case 1:
                regex = "\\{p1\\}";
                break;
            case 2:
                regex = "\\{p2\\}";
                break;
            case 3:
                regex = "\\{p3\\}";
                break;
        }

        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(template);

        // The value is quoted, so any "$" or "\" in it is inserted literally.
        String result = m.replaceAll(Matcher.quoteReplacement(value));
        return result;
    }

    /**
     * 用占位符{p}分隔字符串
     * @param src
     * @return
     */
    public static final String[] splitByPlaceholder(String src) {
        // A trailing placeholder adds no empty element, because split drops trailing empty
        // strings.
        String[] array = src.split("\\{p\\}");
        return array;
    }


    /**
     * 高亮加粗标识：<b></b>
     * @param content
     * @return
     */
    public static String highlightBold(String content) {
        //处理高亮效果
        content = content.replaceAll("<b>", "<font color=\"#FB7A7D\">");
        // The tags must be exactly lowercase and attribute-free to match.
        content = content.replaceAll("</b>", "</font>");
        return content;
    }

    /**
     * 去除<b></b>字符
     * @param content
     * @return
     */
    public static String stripBold(String content) {
        //去除高亮标签
        content = content.replaceAll("<b>", "");
        content = content.replaceAll("</b>", "");
        return content;
    }
}
