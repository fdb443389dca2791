/*
 * Opens from a notification and, when it is the only activity in its task, rebuilds a back stack
 * that ends at the update screen; it always closes itself.
 */
package com.bradalia.pulse.ui.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.ui.SplashActivity;
import com.bradalia.pulse.ui.device.DeviceListActivity;
import com.bradalia.pulse.ui.set.CheckUpdateActivity;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If other activities sit below this one, nothing is started, and finishing returns the
        // user to that existing stack.
        if (isTaskRoot()) {
            Intent splash = new Intent(this, SplashActivity.class);
            splash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent main = new Intent(this, MainActivity.class);
            Intent device = new Intent(this, DeviceListActivity.class);

            Intent update = new Intent(this, CheckUpdateActivity.class);
            // Only the update screen receives the launching intent's extras.
            update.putExtras(getIntent().getExtras());

            // The last intent ends on top, so Back moves from update to device list, main, then
            // splash.
            startActivities(new Intent[]{
                    splash,
                    main,
                    device,
                    update,
            });
        }
        finish();
    }
}
