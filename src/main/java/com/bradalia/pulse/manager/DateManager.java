package com.bradalia.pulse.manager;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * Shows the date picker. Months are 1-based both ways: January is 1 in showDatePickerDialog and
 * in the listener's onDatePicker.
 */
public class DateManager {

    public interface DatePickerLister {
        void onDatePicker(int year, int month, int day);
    }

    private final Context mContext;

    private DateManager(Context context) {
        mContext = context;
    }

    /** A manager for the screen context; dialogs need an Activity. */
    public static DateManager getInstance(Context context) {
        return new DateManager(context);
    }

    public void showDatePickerDialog(int year, int month, int day, final DatePickerLister listener) {
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                listener.onDatePicker(year, monthOfYear + 1, dayOfMonth);
            }
        }, year, month - 1, day).show();
    }
}
