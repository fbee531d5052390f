/*
 * Produces SpannableStrings that colour occurrences of a target inside a text. highlightMatches
 * colours every literal substring match. highlightWord colours only whole tokens that equal the
 * target after lowercasing.
 */
package com.pelbelor.qiaokao.aphone.learn.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextHighlighter {

    public static SpannableString highlightMatches(String inputText, String matchText, int color) {
        SpannableString spannableString = new SpannableString(inputText);
        // Pattern.quote makes characters in matchText such as "." or "?" match literally, not as
        // regex syntax.
        Pattern pattern = Pattern.compile(Pattern.quote(matchText));
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * 按空白和标点拆分文本，将转为小写后与 wrodMatch 相同的词标色
     */
    public static SpannableString highlightWord(String text, String wrodMatch, int color) {
        SpannableString spannableString = new SpannableString(text);
        // With returnDelims set to true, delimiters also come back as tokens, so the running sum
        // of token lengths stays equal to each token's start offset. For example, "Hi, cat" yields
        // "Hi", ",", " " and "cat" at offsets 0, 2, 3 and 4.
        StringTokenizer st = new StringTokenizer(text , " ,?.-,!:\"\"\'\'\n#" ,true);
        int length = 0;
        while(st.hasMoreElements()){
            String value = st.nextToken().toLowerCase();
            // Only the token is lowercased, so wrodMatch must already be lowercase to match: "cat"
            // matches the token "Cat", but "Cat" never matches anything.
            if(value.equals(wrodMatch)){
                spannableString.setSpan(new ForegroundColorSpan(color), length, length+value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            length = length + value.length();
        }
        return spannableString;
    }

}
