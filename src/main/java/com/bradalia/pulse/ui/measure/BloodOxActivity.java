package com.bradalia.pulse.ui.measure;
// SKELETON: replaced by the real class

import android.content.Context;

import com.bradalia.pulse.base.BaseActivity;

public class BloodOxActivity extends BaseActivity {

    public static void startBloodOxActivity(Context context) {
    }
}
