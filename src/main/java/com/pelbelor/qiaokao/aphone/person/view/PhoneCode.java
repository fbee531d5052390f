/*
 * Four-slot verification code input. An EditText receives each keystroke; the text watcher empties
 * the field and appends the entry to codes, up to four, and a delete key press removes the last
 * entry. Every change to codes goes through refreshCodes, which redraws the four TextViews,
 * highlights the underline of the next slot and tells the listener either onComplete with the
 * joined code or onCleared. clearCode empties everything the same way, and requestInputFocus
 * brings up the soft keyboard.
 */
package com.pelbelor.qiaokao.aphone.person.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneCode extends RelativeLayout {

    private TextView code1View;
    private TextView code2View;
    private TextView code3View;
    private TextView code4View;

    private View underline1, underline2, underline3, underline4;

    private EditText codeInput;

    private Context context;

    /**
     * One entry per filled slot, in typing order; its size, from 0 to 4, decides which slots show
     * text and which underline is highlighted.
     */
    private List<String> codes = new ArrayList<>();
    private InputMethodManager inputMethodManager;

    public PhoneCode(Context context) {
        super(context);
        this.context = context;
        // Both constructors inflate and then bind, so the listeners can rely on codeInput having
        // been found.
        initViews();
        bindListeners();
    }

    public PhoneCode(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With this as root the layout is attached under this view and the returned view is this
        // view, so the lookups below search the inflated children; the layout must provide every
        // id used or the fields stay null.
        View view = LayoutInflater.from(context).inflate(R.layout.phone_code, this);
        code1View = view.findViewById(R.id.tv_code1);
        code2View = view.findViewById(R.id.tv_code2);
        code3View = view.findViewById(R.id.tv_code3);
        code4View = view.findViewById(R.id.tv_code4);

        underline1 = view.findViewById(R.id.v1);
        underline2 = view.findViewById(R.id.v2);
        underline3 = view.findViewById(R.id.v3);
        underline4 = view.findViewById(R.id.v4);

        codeInput = view.findViewById(R.id.et_code);
    }

    private void bindListeners() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null && editable.length() > 0) {
                    // Emptying the field fires afterTextChanged again with empty text, which the
                    // length check ignores; keeping the field empty makes each new keystroke
                    // arrive as a fresh entry.
                    codeInput.setText("");
                    // Once four entries are held, further input is still cleared but discarded.
                    if (codes.size() < 4) {
                        codes.add(editable.toString());
                        refreshCodes();
                    }
                }
            }
        });

        codeInput.setOnKeyListener(((view, keyCode, event) -> {
            // Only ACTION_DOWN is handled, so one press removes one slot instead of two; with
            // codes empty it returns false and the EditText handles the key itself.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (codes.size() > 0) {
                    codes.remove(codes.size() - 1);
                    refreshCodes();
                    return true;
                }
            }
            return false;
        }));
    }

    public void clearCode() {
        codes.clear();
        refreshCodes();
    }

    private void refreshCodes() {
        // Slots past the current count get "" so removed entries vanish; with two entries, slots 3
        // and 4 are blanked.
        String code1 = codes.size() >= 1 ? codes.get(0) : "";
        String code2 = codes.size() >= 2 ? codes.get(1) : "";
        String code3 = codes.size() >= 3 ? codes.get(2) : "";
        String code4 = codes.size() >= 4 ? codes.get(3) : "";

        code1View.setText(code1);
        code2View.setText(code2);
        code3View.setText(code3);
        code4View.setText(code4);

        refreshUnderlines();
        notifyInputListener();
    }

    private void refreshUnderlines() {
        underline1.setBackgroundResource(R.drawable.person_code_shape_normal);
        underline2.setBackgroundResource(R.drawable.person_code_shape_normal);
        underline3.setBackgroundResource(R.drawable.person_code_shape_normal);
        underline4.setBackgroundResource(R.drawable.person_code_shape_normal);
        // The highlight marks the next slot to fill: size 0 gives underline1, 1 gives underline2,
        // 2 gives underline3, and both 3 and 4 give underline4, so the last one stays highlighted
        // when full.
        if (codes.size() == 0) underline1.setBackgroundResource(R.drawable.person_code_shape_selected);
        if (codes.size() == 1) underline2.setBackgroundResource(R.drawable.person_code_shape_selected);
        if (codes.size() == 2) underline3.setBackgroundResource(R.drawable.person_code_shape_selected);
        if (codes.size() >= 3) underline4.setBackgroundResource(R.drawable.person_code_shape_selected);
    }

    private OnInputListener inputListener;

    //处理输入完成与否的事件
    private void notifyInputListener() {
        // onCleared fires for every size short of four, including each deletion from a full code,
        // not only after clearCode.
        if (inputListener == null) return;
        if (codes.size() == 4) {
            inputListener.onComplete(getPhoneCode());
        } else {
            inputListener.onCleared();
        }
    }

    public void requestInputFocus() {
        if (inputMethodManager != null && codeInput != null) {
            // Only asks the input method to show the keyboard for codeInput, 200 ms later and
            // posted on that view; requestFocus is not called.
            codeInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputMethodManager.showSoftInput(codeInput, 0);
                }
            }, 200);
        }
    }

    public void setOnInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    /**
     * Joins entries in order, e.g. "1","2","3","4" gives "1234"; with no entries it returns "".
     */
    public String getPhoneCode() {
        StringBuilder builder = new StringBuilder();
        for (String code : codes) {
            builder.append(code);
        }
        return builder.toString();
    }

    public interface OnInputListener {
        void onComplete(String code);

        void onCleared();
    }
}
