package com.bradalia.pulse.ui.set;
// SKELETON: replaced by the real class

import android.content.Context;

import com.bradalia.pulse.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    public static void startAboutActivity(Context context, boolean isAppUpdate) {
    }
}
