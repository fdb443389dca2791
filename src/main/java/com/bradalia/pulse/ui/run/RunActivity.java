package com.bradalia.pulse.ui.run;
// SKELETON: replaced by the real class

import android.content.Context;

import com.bradalia.pulse.base.BaseActivity;

public class RunActivity extends BaseActivity {

    public static void startRunActivity(Context context) {
    }
}
