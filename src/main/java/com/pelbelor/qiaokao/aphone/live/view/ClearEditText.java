/*
 * An EditText that shows one end-side icon chosen from its text and focus: a clear icon while
 * there is text, an alternate icon from the styled attributes while it is empty, and a tap on the
 * icon area empties the field. It registers itself as its own TextWatcher and focus listener; the
 * overridden registration methods keep it registered and store one outside watcher and one outside
 * focus listener, which its callbacks call after updating the icon. Every icon change goes through
 * updateEndDrawable.
 */
package com.pelbelor.qiaokao.aphone.live.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelbelor.qiaokao.aphone.R;

import zhl.common.utils.DensityUtils;

public class ClearEditText extends AppCompatEditText implements TextWatcher,
        View.OnFocusChangeListener {
    private Drawable clearDrawable;
    private Drawable alternateDrawable;
    /**
     * Holds only one outside watcher; a later registration replaces the earlier one.
     */
    private TextWatcher userTextWatcher;
    private OnFocusChangeListener userFocusListener;

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public ClearEditText(Context context) {
        super(context);
        initAttributes(context, null, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs,
                                int defStyle) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.ClearEditText, defStyle, 0);
        // Attribute index 1, when present, replaces the default clear icon; index 0 is the
        // optional alternate icon shown while the field is empty.
        Drawable left = typedArray.getDrawable(1);
        alternateDrawable = typedArray.getDrawable(0);
        clearDrawable = getResources().getDrawable(R.drawable.edite_text_clear_icon);
        if (left != null) {
            clearDrawable = left;
        }
        // Bounds must be set because setCompoundDrawables does not size drawables itself.
        clearDrawable.setBounds(0, 0, clearDrawable.getMinimumWidth(), clearDrawable.getMinimumHeight());
        if (alternateDrawable != null) {
            alternateDrawable.setBounds(0, 0, alternateDrawable.getMinimumWidth(), alternateDrawable.getMinimumHeight());
            // With an alternate icon it is shown at once; without one the clear icon is set up but
            // passed with state false, so no end icon shows.
            updateEndDrawable(true,alternateDrawable);
        }else{
            updateEndDrawable(false,clearDrawable);
        }
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        // Removing first keeps this widget registered exactly once however often the method is
        // called.
        super.removeTextChangedListener(this);
        super.addTextChangedListener(this);
        if (watcher != null && watcher != this)
            userTextWatcher = watcher;
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The widget always stays the real focus listener so icon switching keeps working; the
        // caller's listener is only stored for forwarding.
        super.setOnFocusChangeListener(this);
        if (listener != null && listener != this) {
            userFocusListener = listener;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text selects the alternate icon; if there is none, updateEndDrawable removes all
        // compound drawables.
        if (s.length() > 0) {
            updateEndDrawable(true,clearDrawable);
        }else{
            updateEndDrawable(true,alternateDrawable);
        }
        if (userTextWatcher != null)
            userTextWatcher.onTextChanged(s, start, before, count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (userTextWatcher != null)
            userTextWatcher.beforeTextChanged(s, start, count, after);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (userTextWatcher != null)
            userTextWatcher.afterTextChanged(s);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if(hasFocus){
            if(getText().length()>0){
                updateEndDrawable(true,clearDrawable);
            }else{
                updateEndDrawable(true,alternateDrawable);
            }
        }else{
            if(getText().length()>0){
                updateEndDrawable(false,clearDrawable);
            }else{
                updateEndDrawable(true,alternateDrawable);
            }
        }

        if (userFocusListener != null)
            userFocusListener.onFocusChange(view, hasFocus);
    }

    /**
     * Shows right as the end drawable only when state is true; false or a null drawable leaves no
     * end icon. The 5dp padding is set whenever right is non-null.
     */
    protected void updateEndDrawable(boolean state, Drawable right) {
        if (right != null) {
            Drawable x = state ? right : null;
            setCompoundDrawables(null, null, x, null);
            setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 5f));
        }else{
            setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of getCompoundDrawables is the right-side drawable, so taps are only checked
        // while an end icon is visible.
        if (getCompoundDrawables()[2] != null) {
            // The hit area is the clear icon's intrinsic width just left of the right padding, and
            // only a finger lift inside it counts.
            boolean tappedX = event.getAction() == MotionEvent.ACTION_UP
                    && event.getX() > (getWidth() - getPaddingRight() - clearDrawable
                    .getIntrinsicWidth())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (tappedX) {
                // Clearing the text fires onTextChanged, which swaps the icon back to the
                // alternate one; the event still goes on to the normal EditText handling.
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }
}
