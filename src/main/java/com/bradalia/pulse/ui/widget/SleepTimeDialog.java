/*
 * setData hands the hour and minute lists to their wheels. setCurrentItem finds values in those
 * same lists, and getChoice reads each wheel's index back from them. The base dialog's Save button
 * passes the result on.
 */
package com.bradalia.pulse.ui.widget;

import android.content.Context;

import com.bradalia.pulse.R;
import com.bradalia.pulse.pickerview.targetView.TargetView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker dialog for a time of day: an hour wheel and a minute wheel. Save gives "HH:mm" made of
 * the two wheels' values.
 */
public class SleepTimeDialog extends AbstractBaseDialog {

    private final TargetView mHourWheel;
    private final TargetView mMinuteWheel;
    /**
     * Empty until setData, and while either list is empty getChoice gives "".
     */
    private List<String> mHours = new ArrayList<>();
    private List<String> mMinutes = new ArrayList<>();

    public SleepTimeDialog(Context context) {
        super(context, R.layout.dialog_sleep_time);
        mHourWheel = findViewById(R.id.wheel_hour);
        mMinuteWheel = findViewById(R.id.wheel_minute);
    }

    public void setData(List<String> hours, List<String> minutes) {
        mHours = hours;
        mMinutes = minutes;
        mHourWheel.setList(hours);
        mMinuteWheel.setList(minutes);
    }

    /**
     * Values are matched by equals against the lists from setData, so setData must come first.
     */
    public void setCurrentItem(String hour, String minute) {
        mHourWheel.setCurrentItem(mHours.indexOf(hour));
        mMinuteWheel.setCurrentItem(mMinutes.indexOf(minute));
    }

    @Override
    protected String getChoice() {
        if (mHours.isEmpty() || mMinutes.isEmpty()) {
            return "";
        }
        // The text is joined as given, e.g. "07" and "30" give "07:30"; any zero-padding must
        // already be in the lists.
        return mHours.get(mHourWheel.getSelectedItem()) + ":" + mMinutes.get(mMinuteWheel.getSelectedItem());
    }
}
