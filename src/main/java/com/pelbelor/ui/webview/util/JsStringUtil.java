/*
 * Makes text safe to place between quotes in a JavaScript string literal. It replaces each
 * backslash, quote, line break, tab and the two Unicode line separators with its escape sequence,
 * one char at a time.
 */
package com.pelbelor.ui.webview.util;

/**
 * Escapes text for use inside a quoted JavaScript string literal, e.g. JSON handed to a page
 * through {@code javascript:fn("...")}.
 */
public class JsStringUtil {

    public static String escape(String text) {
        // A null text gives the empty string, not the word null.
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    builder.append("\\\\");
                    break;
                case '"':
                    builder.append("\\\"");
                    break;
                case '\'':
                    builder.append("\\'");
                    break;
                case '\n':
                    builder.append("\\n");
                    break;
                case '\r':
                    builder.append("\\r");
                    break;
                case '\t':
                    builder.append("\\t");
                    break;
                case '\u2028':
                    builder.append("\\u2028");
                    break;
                case '\u2029':
                    builder.append("\\u2029");
                    break;
                // Every other char is copied as is, so ab"c comes out as ab\"c.
                default:
                    builder.append(c);
            }
        }
        return builder.toString();
    }
}
