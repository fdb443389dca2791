/*
 * Follows Google Fit from Settings to home. Clicking the apple_health row opens GoogleFitActivity,
 * whose connect button stores googlefit_connect = 1 and shows the linked text. MainActivity then
 * sets GoogleFitActivity.mClient, which inserts today's step count from the stored
 * StepAndSleepModel row and is disconnected when home stops. A linked BleService and a started
 * StandInServer stay up around the test.
 */
package com.bradalia.pulse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.server.StandInServer;
import com.bradalia.pulse.ui.fragment.HomeFragment;
import com.bradalia.pulse.ui.set.SettingActivity;
import com.bradalia.pulse.utils.SPUtils;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** J27 Google Fit: linking from Settings is remembered; home reconnects the client, writes today's steps, and stops it. */
@RunWith(RobolectricTestRunner.class)
public class GoogleFitTest {

    private StandInServer server;
    private ServiceController<BleService> ble;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // statics of earlier tests in this process
        GoogleFitActivity.mClient = null;
        // stepCount is a private static of HomeFragment, so it is zeroed by reflection so the
        // count written below comes from this test's row.
        java.lang.reflect.Field steps = HomeFragment.class.getDeclaredField("stepCount");
        steps.setAccessible(true);
        steps.set(null, 0);
        // A linked BleService is up while the screens run; tearDown destroys it.
        ble = new Band(Band.ADDRESS).version(2, 7, 174, 0x07).linkApp();
    }

    @After
    public void tearDown() throws Exception {
        ble.destroy();
        server.close();
    }

    @Test
    public void linkedFitGetsTodaysStepsFromHome() throws Exception {
        // Today's step row under the linked band's address: the 4321 expected in Fit later.
        StepAndSleepModel today = new StepAndSleepModel();
        today.setStepCount(4321);
        today.setTimeInMillis(System.currentTimeMillis());
        today.setMacAddress(Band.ADDRESS);
        today.save();

        ActivityController<SettingActivity> settingScreen = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = settingScreen.get();
        settings.findViewById(R.id.apple_health).performClick();
        ActivityController<GoogleFitActivity> fit = Robolectric.buildActivity(GoogleFitActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        fit.get().findViewById(R.id.bt_fit_connect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The connect click is remembered as 1 under googlefit_connect and the state text turns to
        // the linked string.
        assertEquals(1, SPUtils.getInt(fit.get(), "googlefit_connect", 0));
        assertEquals(fit.get().getString(R.string.google_fit_linked), ((TextView) fit.get().findViewById(R.id.tv_fit_state)).getText());
        fit.pause().stop().destroy();

        // home reconnects the client and, once today's steps are read, writes them
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        GoogleApiClient client = GoogleFitActivity.mClient;
        // The read and insert need not finish inside one idle, so the loop advances the main
        // looper in 50 ms steps and sleeps, for at most 10 s, until a data set appears.
        List<DataSet> written = client.getInsertedData();
        long end = System.currentTimeMillis() + 10000;
        while (written.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Exactly one data set, of step-count deltas, carrying the 4321 stored above.
        assertEquals(1, written.size());
        DataPoint point = written.get(0).getDataPoints().get(0);
        assertEquals(DataType.TYPE_STEP_COUNT_DELTA, point.getDataType());
        assertEquals(4321, point.getValue(Field.FIELD_STEPS).asInt());
        assertTrue(client.isConnected());

        // leaving home stops the client
        home.pause().stop();
        // Pausing and stopping home disconnects the client before destroy is reached.
        assertFalse(client.isConnected());
        home.destroy();
        settingScreen.destroy();
    }
}
