package com.bradalia.pulse.barcharformatter;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Week chart labels: x 1..7 is Sunday..Saturday, shown as the weekday's short name; any other x
 * has no label.
 */
public class WeekAxisValueFormatter implements IAxisValueFormatter {

    private final SimpleDateFormat mFormat;

    public WeekAxisValueFormatter(Context context) {
        mFormat = new SimpleDateFormat("EEE", context.getResources().getConfiguration().locale != null
                ? context.getResources().getConfiguration().locale : Locale.getDefault());
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        if (value != (int) value || value < 1 || value > 7) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY + (int) value - 1);
        return mFormat.format(c.getTime());
    }

    @Override
    public int getDecimalDigits() {
        return 0;
    }
}
