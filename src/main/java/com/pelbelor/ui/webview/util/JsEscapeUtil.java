package com.pelbelor.ui.webview.util;

/**
 * Escapes text for use inside a double- or single-quoted JavaScript string literal, such as the
 * argument of a {@code javascript:fn("...")} URL.
 */
public class JsEscapeUtil {

    public static String escape(String text) {
        if (text == null) {
            // Null gives an empty string, so it ends up as "" in the literal.
            return "";
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\':
                    out.append("\\\\");
                    break;
                case '"':
                    out.append("\\\"");
                    break;
                case '\'':
                    out.append("\\'");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                // U+2028 and U+2029 end a line in older JavaScript and would break the literal, so
                // they are escaped too.
                case '\u2028':
                    out.append("\\u2028");
                    break;
                case '\u2029':
                    out.append("\\u2029");
                    break;
                case '<':
                    // Keeps "</script>" and "<!--" in the text from ending an inline script.
                    out.append("\\x3C");
                    break;
                default:
                    if (c < 0x20) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                    break;
            }
        }
        return out.toString();
    }
}
