package com.pelbelor.qiaokao.aphone.common.util;

import android.text.TextUtils;

/**
 * Prepares an English sentence for the oral evaluator: the text that is sent to it, and how long
 * the user is given to read it aloud.
 */
public class SentenceParser {

    /** Time given before the first word, in ms. */
    private static final int BASE_MS = 2000;
    /** Time given per word, in ms. */
    private static final int PER_WORD_MS = 600;
    /** Upper bound of the reading time, in ms. */
    private static final int MAX_MS = 60000;

    /**
     * Reading time for the sentence in ms: a base time plus a fixed time per word, capped at one
     * minute. An empty sentence gets the base time.
     */
    public static long estimateDuration(String sentence) {
        // For example, 5 words give 2000 + 5 * 600 = 5000 ms. From 97 words on (2000 + 97 * 600 =
        // 60200) the result is capped at 60000.
        int words = countWords(sentence);
        // The cast to long makes the multiplication run in long, so a very large word count cannot
        // overflow before the cap applies.
        return Math.min(BASE_MS + (long) words * PER_WORD_MS, MAX_MS);
    }

    /**
     * The text to evaluate: the sentence without the filter text (a remark that is not read
     * aloud), with everything but letters, digits, apostrophes, hyphens and sentence punctuation
     * replaced by spaces, and runs of spaces collapsed.
     */
    public static String buildEvalText(String text, String filter) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = text;
        if (!TextUtils.isEmpty(filter)) {
            // The filter becomes a space, not nothing, so the words on either side of it stay
            // apart.
            result = result.replace(filter, " ");
        }
        StringBuilder builder = new StringBuilder(result.length());
        for (int i = 0; i < result.length(); i++) {
            char c = result.charAt(i);
            // The c < 128 test limits the kept letters and digits to ASCII. Non-ASCII letters,
            // such as CJK characters, become spaces even though isLetterOrDigit accepts them.
            boolean keep = (c < 128 && (Character.isLetterOrDigit(c) || c == '\'' || c == '-'
                    || c == '.' || c == ',' || c == '?' || c == '!'));
            builder.append(keep ? c : ' ');
        }
        // The spaces left by removed characters are collapsed and trimmed here.
        return builder.toString().replaceAll("\\s+", " ").trim();
    }

    private static int countWords(String sentence) {
        if (TextUtils.isEmpty(sentence)) {
            return 0;
        }
        String trimmed = sentence.trim();
        if (trimmed.isEmpty()) {
            return 0;
        }
        // The trim comes first so the split yields no leading empty token; "a   b" counts as 2.
        return trimmed.split("\\s+").length;
    }
}
