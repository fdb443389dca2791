package com.bradalia.pulse.ui.alert;
// SKELETON: replaced by the real class

import android.content.Context;

import com.bradalia.pulse.base.BaseActivity;

public class ClockAlertActivity extends BaseActivity {

    public static void startClockAlertActivity(Context context) {
    }
}
