package com.bradalia.pulse.service;

import android.app.Activity;
import android.os.Build;

import com.bradalia.pulse.ui.dfu.NotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * Nordic DFU service that flashes the firmware zip CheckUpdateActivity gives it onto the band. Its
 * progress notification opens NotificationActivity, which leads back to the update screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    public void onCreate() {
        // From Android 8 the library's foreground notification needs its "dfu" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(this);
        }
        super.onCreate();
    }

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return NotificationActivity.class;
    }
}
