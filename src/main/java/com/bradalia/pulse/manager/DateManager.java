package com.bradalia.pulse.manager;
// SKELETON: replaced by the real class

import android.content.Context;

public class DateManager {

    public static DateManager getInstance(Context context) {
        return new DateManager();
    }

    public void showDatePickerDialog(int year, int month, int day, DatePickerLister lister) {
    }

    public interface DatePickerLister {
        void onDatePicker(int year, int month, int day);
    }
}
