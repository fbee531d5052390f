package com.pelbelor.qiaokao.aphone.common.ui;

import android.content.Context;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * A small icon (such as a speaker) in text that reacts to taps. SpanClickMovement finds the span
 * under the finger and calls onClick; subclasses say what a tap does.
 */
public abstract class VoiceSpan extends ImageSpan {

    public VoiceSpan(Context context, int drawableRes) {
        super(context, drawableRes, ImageSpan.ALIGN_BOTTOM);
    }

    public abstract void onClick(View widget);
}
