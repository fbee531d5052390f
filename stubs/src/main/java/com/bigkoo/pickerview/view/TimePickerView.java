/* Stand-in for Android-PickerView (com.bigkoo.pickerview), not served by the registry: shows a date
 * picker in a dialog (centred when isDialog, else at the bottom). A custom layout is inflated above it,
 * or around it when that layout has a ViewGroup with id "timepicker". Every change goes to the change
 * listener; the date in force when the dialog closes goes to the select listener. */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final Dialog dialog;
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(Context context, Calendar date, Calendar startDate, Calendar endDate, int layoutRes,
                          CustomListener customListener, boolean centred,
                          final OnTimeSelectListener selectListener, final OnTimeSelectChangeListener changeListener) {
        if (date != null) {
            selected.setTimeInMillis(date.getTimeInMillis());
        }
        DatePicker picker = new DatePicker(context);
        if (startDate != null) {
            picker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            picker.setMaxDate(endDate.getTimeInMillis());
        }
        picker.init(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        selected.set(year, month, day);
                        if (changeListener != null) {
                            changeListener.onTimeSelectChanged(selected.getTime());
                        }
                    }
                });

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        ViewGroup pickerHolder = root;
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, root, false);
            root.addView(custom);
            int holderId = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View holder = holderId != 0 ? custom.findViewById(holderId) : null;
            if (holder instanceof ViewGroup) {
                pickerHolder = (ViewGroup) holder;
            }
            if (customListener != null) {
                customListener.customLayout(custom);
            }
        }
        pickerHolder.addView(picker);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(centred ? Gravity.CENTER : Gravity.BOTTOM);
        }
        final View rootView = root;
        // Any dismissal, touch outside included, reports the date as chosen; the library calls the
        // select listener only from its submit step, so a cancel there reports nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (selectListener != null) {
                    selectListener.onTimeSelect(selected.getTime(), rootView);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
