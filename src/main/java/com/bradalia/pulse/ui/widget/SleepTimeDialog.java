package com.bradalia.pulse.ui.widget;
// SKELETON: replaced by the real class

import android.content.Context;

import java.util.List;

public class SleepTimeDialog extends CommonDialog {

    public SleepTimeDialog(Context context) {
        super(context);
    }

    public void setData(List<String> hours, List<String> minutes) {
    }

    public void setCurrentItem(String hour, String minute) {
    }
}
