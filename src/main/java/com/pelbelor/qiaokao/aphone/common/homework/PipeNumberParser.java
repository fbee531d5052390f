/*
 * Extracts integers wrapped in double pipes, e.g. "a||12||b||7||" gives [12, 7].
 */
package com.pelbelor.qiaokao.aphone.common.homework;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PipeNumberParser {
    public static List<Integer> parseIds(String value) {
        List<Integer> ids = new ArrayList<>();
        // Matches do not overlap, so "||1||2||" gives only [1]; digit runs too large for int throw
        // NumberFormatException.
        Pattern pattern = Pattern.compile("[\\|]{2}\\d+[\\|]{2}");
        Matcher matcher = pattern.matcher(value);
        while (matcher.find()) {
            ids.add(Integer.valueOf(matcher.group().replace("||","")));
        }
        return ids;
    }
}
