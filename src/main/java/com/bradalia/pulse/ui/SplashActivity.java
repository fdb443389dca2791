package com.bradalia.pulse.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bradalia.pulse.utils.SPUtils;

/**
 * The launcher: opens the guide when no band is bound, else home. Started without the launcher
 * action (at the bottom of a task rebuilt from the firmware notification) it only closes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            String address = SPUtils.getString(this, SPUtils.DEVICE_ADDRESS, "");
            Class<?> next = TextUtils.isEmpty(address) ? GuiderActivity.class : MainActivity.class;
            startActivity(new Intent(this, next));
        }
        finish();
    }
}
