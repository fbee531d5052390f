/*
 * Turns numeric grade and semester codes into display labels and supplies a fixed list of grade
 * choices, codes 7 to 12.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;

import java.util.ArrayList;
import java.util.List;

public class GradeUtil {
    public static List<GradeInfo> getGradeList() {
        // Builds a new list on every call, holding only codes 7 through 12 in ascending order, so
        // a caller can change it without affecting later calls.
        ArrayList<GradeInfo> list = new ArrayList<>();
        list.add(new GradeInfo("七年级", 7));
        list.add(new GradeInfo("八年级", 8));
        list.add(new GradeInfo("九年级", 9));
        list.add(new GradeInfo("高一", 10));
        list.add(new GradeInfo("高二", 11));
        list.add(new GradeInfo("高三", 12));
        return list;
    }

    public static String getGradeName(int grade) {
        // Covers codes 1 through 12. Any other value, such as 0 or 13, matches no case, so the
        // method returns the empty string it started with.
        String name = "";
        switch (grade) {
            case 1:
                name = "一年级";
                break;
            case 2:
                name = "二年级";
                break;
            case 3:
                name = "三年级";
                break;
            case 4:
                name = "四年级";
                break;
            case 5:
                name = "五年级";
                break;
            case 6:
                name = "六年级";
                break;
            case 7:
                name = "七年级";
                break;
            case 8:
                name = "八年级";
                break;
            case 9:
                name = "九年级";
                break;
            case 10:
                name = "高一";
                break;
            case 11:
                name = "高二";
                break;
            case 12:
                name = "高三";
                break;
        }
        return name;
    }

    public static String getSemesterName(int semester) {
        // Only 1, 2 and 0 have labels. Any other value, negative numbers included, returns the
        // empty string.
        String name = "";
        if (semester == 1) {
            name = "上";
        } else if (semester == 2) {
            name = "下";
        } else if (semester == 0) {
            name = "全学期";
        }

        return name;
    }
}
