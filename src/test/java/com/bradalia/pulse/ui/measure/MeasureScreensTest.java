/*
 * Drives the measuring screens under Robolectric: the one-key run on MeasureActivity, the three
 * single-value screens and the fatigue screen, with a Band object linked through BleService. Each
 * test builds activities, clicks their views and moves the paused main looper forward by hand with
 * idle and idleFor, so measuring windows and timeouts pass without real waiting. Readings and step
 * counts are written straight into the LitePal tables through saveReading and saveSteps. The tests
 * then read rows back to check what the screens stored. Static fields on AppApplication are shared
 * with the code under test, so setUp resets the connection flag and a test that shortens a timeout
 * restores it.
 */
package com.bradalia.pulse.ui.measure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.ui.HrBpOActivity;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.google.common.util.concurrent.MoreExecutors;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** J19-J21: the one-key measurement, the heart-rate/pressure/oxygen screens and the fatigue screen. */
@RunWith(RobolectricTestRunner.class)
public class MeasureScreensTest {

    private AppApplication app;
    /**
     * Set only by linkBand; a test that never links leaves it null.
     */
    private Band band;
    /**
     * Non-null only after linkBand, which is what makes tearDown destroy the service.
     */
    private ServiceController<BleService> service;

    @Before
    public void setUp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // isConnected is static and outlives each test, so a value left true earlier would let a
        // measurement start without a band.
        AppApplication.isConnected = false;
        // Rows checked by the tests carry this address; rows saved under any other address serve
        // as another device's data.
        SPUtils.putString(app, SPUtils.DEVICE_ADDRESS, Band.ADDRESS);
        // The screens' database reads run where they are started; results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
    }

    @After
    public void tearDown() {
        // Destroying the service and then idling runs whatever it posts while going down before
        // the next test starts.
        if (service != null) {
            service.destroy();
            idle();
        }
    }

    private void linkBand() {
        band = new Band(Band.ADDRESS);
        service = band.linkApp();
        // Fails here, before any screen is involved, if linking did not set the static connection
        // flag.
        assertTrue(AppApplication.isConnected);
    }

    @Test
    public void oneKeyMeasurement() {
        // A band that never answers: the run times out as failed.
        AppApplication.isConnected = true;
        // The flag is set by hand and no band is linked, so no reply can come and the run can only
        // end by its timeout.
        MeasureActivity activity = Robolectric.buildActivity(MeasureActivity.class).setup().get();
        idle();
        TextView measure = activity.tv_one_key_measure;
        measure.performClick();
        assertEquals(app.getString(R.string.measuring), measure.getText().toString());
        // While measuring the label is disabled; the test checks it is enabled again once the run
        // ends, whether it failed or succeeded.
        assertTrue(!measure.isEnabled());
        // Advancing by exactly the one-key window fires the timeout; nothing earlier changes the
        // label.
        idleFor(AppApplication.ONCE_KEY_MEASURE_TIME);
        assertEquals(app.getString(R.string.measure_fail), measure.getText().toString());
        assertTrue(measure.isEnabled());

        // The band's 0x32 reply is stored with the fatigue from today's steps and shown as succeeded.
        linkBand();
        // Two step counts for today, 100 then 10000. The fatigue expected below is the hour factor
        // plus 50, taken from the newer count.
        saveSteps(100);
        saveSteps(10000);
        // The checks below read 75 back as heart rate, 97 as oxygen and 121 as the high pressure.
        band.oneKeyResult(75, 97, 121, 79);
        measure.performClick();
        idle();
        // The bytes the band last got for 0x32 must match this frame exactly, length included.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x32, 0, 1}, band.lastReceived(0x32));
        DBModel stored = DataSupport.findLast(DBModel.class);
        assertEquals(Band.ADDRESS, stored.getMacAddress());
        assertEquals(121, stored.getBloodPressure_high());
        // Worked example: a row stored at 14:00 gets factor 10 from hourFactor, so the expected
        // fatigue is 60.
        assertEquals(hourFactor(stored.getTimeInMillis()) + 50, stored.getTiredValue());
        assertEquals(app.getString(R.string.measure_succeed), measure.getText().toString());
        // Each label is the string resource with value and unit appended, so heart rate 75 shows
        // as the heart_rate text followed by 75bpm.
        assertEquals(app.getString(R.string.heart_rate) + "75bpm", activity.tv_heart_rate.getText().toString());
        assertEquals(app.getString(R.string.blood_oxygen) + "97%", activity.tv_blood_oxygen.getText().toString());

        // The run is over: the tiles open the four screens, telling them to come back here.
        int[] tiles = {R.id.rl_heart_rate, R.id.rl_blood_pressure, R.id.rl_blood_oxygen, R.id.rl_tired};
        Class<?>[] screens = {HeartRateActivity.class, BloodPressureActivity.class, BloodOxActivity.class, TireActivity.class};
        // getNextStartedActivity removes the intent it returns, so each tile's click is read on
        // its own.
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Each screen must receive JUMP_TYPE 1. Reading the extra with a default of 0 makes a
            // missing extra fail.
            assertEquals(1, next.getIntExtra(HrBpOActivity.JUMP_TYPE, 0));
        }

        // A lost link ends a run as failed.
        measure.performClick();
        // Only idle runs after the link drops, not the measuring window, so the run must end as
        // soon as the link is lost.
        band.leaveRange();
        idle();
        assertEquals(app.getString(R.string.measure_fail), measure.getText().toString());
        assertTrue(measure.isEnabled());
        // Still one row: the timed-out run and the lost-link run both stored nothing.
        assertEquals(1, DataSupport.count(DBModel.class));
    }

    @Test
    public void heartRatePressureAndOxygenScreens() {
        // One band serves all three screens; its prepared result 80, 96, 124, 82 is what every
        // measurement ends with.
        linkBand();
        band.oneKeyResult(80, 96, 124, 82);
        List<Class<? extends SingleMeasureActivity>> screens =
                Arrays.asList(HeartRateActivity.class, BloodPressureActivity.class, BloodOxActivity.class);
        // The arrays run in the order of screens: the kind byte each start frame carries, then the
        // history's measurement name, the header before measuring, the live value on real-time
        // runs and the final result.
        int[] kinds = {0x09, 0x21, 0x11};
        String[] yes = {"heart_rate", "blood_pressure", "blood_oxygen"};
        String[] before = {"66", "117/77", "95"};
        String[] live = {"76", "120/78", "92"};
        String[] result = {"80", "124/82", "96"};
        for (int i = 0; i < screens.size(); i++) {
            // Each screen on its own store.
            DataSupport.deleteAll(DBModel.class);
            saveReading(Band.ADDRESS, System.currentTimeMillis() - 7200000L, 66, 95, 117, 77, 0);
            // This row is newer and holds 99 everywhere, yet the header must show the band's older
            // 66, 117/77 or 95, so the header follows Band.ADDRESS.
            saveReading("00:11:22:33:44:55", System.currentTimeMillis() - 3600000L, 99, 99, 99, 99, 0);
            // JUMP_TYPE 1 marks the screen as opened from MeasureActivity; the back button is
            // checked against that at the end of each pass.
            Intent intent = new Intent(app, screens.get(i)).putExtra(HrBpOActivity.JUMP_TYPE, 1);
            ActivityController<? extends SingleMeasureActivity> controller =
                    Robolectric.buildActivity(screens.get(i), intent).setup();
            // Idling delivers the database read that fills the header and the list.
            idle();
            Activity activity = controller.get();
            View header = activity.findViewById(R.id.linear);
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy);
            assertEquals(before[i], ((TextView) header.findViewById(R.id.data)).getText().toString());
            assertEquals(2, list.getAdapter().getItemCount());

            // "Measure" on the first screen, "real-time" (the value following the live values) on the others.
            boolean realTime = i > 0;
            TextView data = (TextView) header.findViewById(R.id.data);
            header.findViewById(realTime ? R.id.botton2 : R.id.button1).performClick();
            idle();
            // The start frame differs per screen only in the kind byte from kinds. Its last byte
            // is 1 here and 0 in the time-out case below.
            assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x31, (byte) kinds[i], 1}, band.lastReceived(0x31));
            if (realTime) {
                // Before any time passes, the header shows the live value, not the stored value or
                // the result.
                assertEquals(live[i], data.getText().toString());
                assertTrue(text(activity, R.id.tv_state).contains(live[i]));
                // The history waits while measuring.
                activity.findViewById(R.id.ri).performClick();
                assertEquals(null, shadowOf(activity).getNextStartedActivity());
                // Two seconds take the real-time run from the live value to the final result.
                idleFor(2000);
            }
            // The measure and real-time paths meet here: the header holds the result and the list
            // has gained one row.
            assertEquals(result[i], data.getText().toString());
            assertEquals(3, list.getAdapter().getItemCount());
            assertEquals(app.getString(R.string.measure_succeed), ShadowToast.getTextOfLatestToast());

            activity.findViewById(R.id.zhou).performClick();
            Intent history = shadowOf(activity).getNextStartedActivity();
            assertEquals(HrBpOActivity.class.getName(), history.getComponent().getClassName());
            assertEquals(yes[i], history.getStringExtra(HrBpOActivity.MEASUREMENT));
            // Reading with a default of -1 makes a missing fragment extra fail.
            assertEquals(1, history.getIntExtra("fragment", -1));
            activity.findViewById(R.id.left_image).performClick();
            // Back goes to MeasureActivity because JUMP_TYPE was 1; the fatigue screen, built
            // without it, goes to MainActivity instead.
            assertEquals(MeasureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            // Pausing, stopping and destroying in that order runs the screen's full teardown
            // before the next pass builds another screen.
            controller.pause().stop().destroy();
        }

        // Time-out before the band's result: the band is told to stop and the screen says it failed.
        long timeout = AppApplication.HR_MEASURE_TIME;
        // HR_MEASURE_TIME is static and shared, so it is shortened here and restored in finally
        // even if an assertion fails.
        AppApplication.HR_MEASURE_TIME = 500;
        try {
            // Built without an intent, so this screen has no JUMP_TYPE extra.
            HeartRateActivity activity = Robolectric.buildActivity(HeartRateActivity.class).setup().get();
            idle();
            View header = activity.findViewById(R.id.linear);
            header.findViewById(R.id.button1).performClick();
            // 3000 ms is well past the 500 ms window, so the timeout has fired.
            idleFor(3000);
            // Same frame as the heart-rate start but ending in 0.
            assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x31, 0x09, 0}, band.lastReceived(0x31));
            assertEquals(app.getString(R.string.measure_fail), ShadowToast.getTextOfLatestToast());
            // After a failed run the header keeps the stored value.
            assertEquals("66", ((TextView) header.findViewById(R.id.data)).getText().toString());
        } finally {
            AppApplication.HR_MEASURE_TIME = timeout;
        }
    }

    @Test
    public void fatigueScreen() {
        long now = System.currentTimeMillis();
        // Two rows for this band, 3 h and 2 h old with fatigue 25 and 65, and a newer row with 90
        // under another address. saveReading gives 65 type 3.
        saveReading(Band.ADDRESS, now - 3 * 3600000L, 0, 0, 0, 0, 25);
        saveReading(Band.ADDRESS, now - 2 * 3600000L, 0, 0, 0, 0, 65);
        saveReading("00:11:22:33:44:55", now - 3600000L, 0, 0, 0, 0, 90);
        saveSteps(100);
        saveSteps(10000);
        ActivityController<TireActivity> controller = Robolectric.buildActivity(TireActivity.class).setup();
        TireActivity activity = controller.get();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recy);
        assertEquals(3, list.getAdapter().getItemCount());
        // 65 has type 3, which shows as middle_tired. The 90 row is newer but belongs to another
        // address, and the time shown is the 2 h old row's.
        assertEquals(app.getString(R.string.middle_tired), activity.data.getText().toString());
        assertEquals(DateUtils.getDayHourMinutes(app, now - 2 * 3600000L), activity.time_a.getText().toString());

        TextView measure = activity.button1;
        // isConnected is still false from setUp, so this first click only shows a toast.
        measure.performClick();
        assertEquals(app.getString(R.string.please_link_band), ShadowToast.getTextOfLatestToast());
        AppApplication.isConnected = true;
        measure.performClick();
        // Stored at once for this band, from the newest step count; shown when the 30 s are up.
        DBModel stored = DataSupport.where("macAddress = ?", Band.ADDRESS).order("timeInMillis desc").find(DBModel.class).get(0);
        int value = hourFactor(stored.getTimeInMillis()) + 50;
        assertEquals(value, stored.getTiredValue());
        assertEquals(app.getString(R.string.measuring), measure.getText().toString());
        // The yue history stays closed while measuring.
        activity.findViewById(R.id.yue).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // The 30 s measuring window ends, and the reloaded list has a fourth row.
        idleFor(30000);
        assertEquals(4, list.getAdapter().getItemCount());
        int[] levels = {R.string.no_tired, R.string.mild_tired, R.string.middle_tired, R.string.heavy_tired};
        // tiredType runs from 1 to 4, so subtracting 1 gives the index into levels.
        assertEquals(app.getString(levels[stored.getTiredType() - 1]), activity.data.getText().toString());
        // Worked example: at 14:00 the value is 60, which is not below 60, so type 3; at 07:00 it
        // is 51, type 2.
        assertEquals(value < 30 ? 1 : value < 60 ? 2 : value < 80 ? 3 : 4, stored.getTiredType());

        activity.findViewById(R.id.zhou).performClick();
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HrBpOActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("tired", history.getStringExtra(HrBpOActivity.MEASUREMENT));
        assertEquals(1, history.getIntExtra("fragment", -1));
        activity.findViewById(R.id.left_image).performClick();
        // Built without JUMP_TYPE, so the back button goes to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Leaving while the history reloads after a measurement.
        measure.performClick();
        // The clock stops 1 ms short of the 30 s mark and only the next queued task runs, leaving
        // anything it posts unrun. The screen is then destroyed and the looper drained, and the
        // test passes if nothing throws.
        idleFor(29999);
        shadowOf(Looper.getMainLooper()).runOneTask();
        controller.pause().stop().destroy();
        idle();
    }

    /**
     * Gives 1 for hours 6 to 10, 10 for 11 to 17, 20 for 18 to 23 and 30 for 0 to 5; for example
     * hour 18 gives 20 and hour 5 gives 30. The tests add 50 to get the expected fatigue.
     */
    private static int hourFactor(long millis) {
        int hour = DateUtils.getHourFromLong(millis);
        return hour >= 6 && hour < 11 ? 1 : hour >= 11 && hour < 18 ? 10 : hour >= 18 ? 20 : 30;
    }

    /**
     * Saves one DBModel row. tiredType is derived as 0 when tired is 0, otherwise 1 below 30, 2
     * below 60, 3 below 80 and 4 from 80; so 25 gives 1 and 90 gives 4.
     */
    private static void saveReading(String address, long time, int heartRate, int oxygen, int high, int low, int tired) {
        DBModel model = new DBModel();
        model.setMacAddress(address);
        model.setTimeInMillis(time);
        model.setHeartRate(heartRate);
        model.setBloodOxygen(oxygen);
        model.setBloodPressure_high(high);
        model.setBloodPressure_low(low);
        model.setTiredValue(tired);
        model.setTiredType(tired == 0 ? 0 : tired < 30 ? 1 : tired < 60 ? 2 : tired < 80 ? 3 : 4);
        model.save();
    }

    /**
     * Each call adds a new row under Band.ADDRESS stamped with the current time, so two calls give
     * two rows for today.
     */
    private static void saveSteps(int steps) {
        StepAndSleepModel model = new StepAndSleepModel();
        model.setMacAddress(Band.ADDRESS);
        model.setTimeInMillis(System.currentTimeMillis());
        model.setStepCount(steps);
        model.save();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs every task due now on the paused main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper's clock forward by millis, running each task that falls due on the way.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
