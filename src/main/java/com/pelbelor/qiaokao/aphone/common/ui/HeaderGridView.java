package com.pelbelor.qiaokao.aphone.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Base grid of the app's grid views. It behaves as a plain GridView; subclasses change how it
 * measures (see MyScrollGridView).
 */
public class HeaderGridView extends GridView {
    public HeaderGridView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls the two-argument constructor, so it must stay for XML use.
     */
    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
