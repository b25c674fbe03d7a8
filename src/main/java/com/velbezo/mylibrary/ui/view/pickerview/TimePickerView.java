/*
 * Builds a dialog in code with a title bar over a DatePicker. Changing the date builds a date from
 * the picker's year, month and day, gives it to the listener if one is set, and closes the dialog.
 */
package com.velbezo.mylibrary.ui.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Day picker shown as a dialog: a top bar with the title over the date picker. Picking a day
 * hands it to the listener and closes the dialog.
 */
public class TimePickerView {

    public enum Type {
        YEAR_MONTH_DAY
    }

    private final Dialog dialog;
    private final TextView topbar;
    private final DatePicker timepickerview;
    private OnTimeSelectListener onTimeSelectListener;

    /**
     * Set as a field initializer, which runs before the constructor body, so the constructor's
     * setTime call already passes a non-null listener.
     */
    private final DatePicker.OnDateChangedListener onDateChanged = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (onTimeSelectListener != null) {
                Calendar picked = Calendar.getInstance();
                // Clearing first zeroes the time fields, so the date is midnight of the picked day
                // in the default time zone.
                picked.clear();
                picked.set(year, monthOfYear, dayOfMonth);
                onTimeSelectListener.onTimeSelect(picked.getTime());
            }
            // Closes on every change, even without a listener, so one pick ends the dialog.
            dialog.dismiss();
        }
    };

    /**
     * @param type  the fields picked (year, month and day)
     * @param title text of the top bar; null leaves it empty
     */
    public TimePickerView(Context context, Type type, String title) {
        // Everything is built in code; no layout is inflated.
        dialog = new Dialog(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        topbar = new TextView(context);
        topbar.setText(title);
        timepickerview = new DatePicker(context);
        content.addView(topbar);
        content.addView(timepickerview);
        dialog.setContentView(content);
        // Starts on today's date.
        setTime(new Date());
    }

    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DatePicker and Calendar both count months from 0, so the month passes through unchanged.
        // init also keeps onDateChanged as the only listener.
        timepickerview.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), onDateChanged);
    }

    public TextView getTopbar() {
        return topbar;
    }

    public DatePicker getTimepickerview() {
        return timepickerview;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener onTimeSelectListener) {
        this.onTimeSelectListener = onTimeSelectListener;
    }

    public void show() {
        dialog.show();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
