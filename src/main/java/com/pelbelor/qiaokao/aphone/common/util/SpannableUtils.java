package com.pelbelor.qiaokao.aphone.common.util;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.assistant.view.emotion.EmotionDataManager;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Styled texts of the live chat: a sender name followed by a message whose "[name]" emotion codes
 * become images, and system warnings.
 */
public class SpannableUtils {

    private static final int NAME_COLOR = 0xFF8FD3FF;
    private static final int WARNING_COLOR = 0xFFFF9A2E;
    /**
     * The non-greedy match makes "[a][b]" two codes rather than one spanning both.
     */
    private static final Pattern EMOTION = Pattern.compile("\\[(.*?)\\]");

    /**
     * @param name    sender, shown in the name colour (may be empty)
     * @param content message; known emotion codes become images of textPx by textPx pixels
     */
    public static SpannableStringBuilder buildEmotionText(String name, String content, int textPx) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(name)) {
            ssb.append(name);
            // The span is exclusive at its end, so the content appended after the name does not
            // take the name colour.
            ssb.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (TextUtils.isEmpty(content)) {
            return ssb;
        }
        // The matcher runs over content alone, so its positions are shifted by the name length.
        // With the name "Tom", a code at 0..4 spans 3..7 in ssb.
        int offset = ssb.length();
        ssb.append(content);
        Map<String, String> textToName = emotionNames();
        if (textToName == null) {
            // If the emotion list cannot be read, the message stays as plain text.
            return ssb;
        }
        Matcher matcher = EMOTION.matcher(content);
        while (matcher.find()) {
            // group() includes the brackets, so the map is keyed by the full "[name]" code.
            String imgName = textToName.get(matcher.group());
            if (TextUtils.isEmpty(imgName)) {
                continue;
            }
            int imgRes = BaseApplication.getDrawableIdByName(imgName);
            if (imgRes == 0) {
                // A 0 here means no drawable has that name, and the code stays as text.
                continue;
            }
            Drawable drawable = BaseApplication.get().getResources().getDrawable(imgRes);
            // An ImageSpan draws nothing without bounds. The image is a square of the text size.
            drawable.setBounds(0, 0, textPx, textPx);
            ssb.setSpan(new ImageSpan(drawable), offset + matcher.start(), offset + matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /** The text in the warning colour. */
    public static SpannableStringBuilder warningText(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text == null ? "" : text);
        ssb.setSpan(new ForegroundColorSpan(WARNING_COLOR), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /** Emotion code to drawable name; null when the emotion list cannot be read. */
    private static Map<String, String> emotionNames() {
        // Any runtime failure while reading the list is turned into null, which the caller treats
        // as "no images".
        try {
            return EmotionDataManager.getInstance().getTextToNameMap();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
