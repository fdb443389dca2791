/*
 * Feeds the band's frames through a linked BleService into the database, then opens the history
 * screens for steps, sleep, heart rate, blood pressure, oxygen, fatigue and the weekly report. It
 * reads what they show: bars() turns a chart into "x=y" pairs, texts() joins text views, and
 * previousSlot() drags the timeline back one period. All dates are relative to the current day, so
 * expected values come from today(), lastWeek() and Calendar fields. Background loads run on a
 * direct executor, and the main looper is advanced 600 ms after each open, click and drag.
 */
package com.bradalia.pulse.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.utils.SPUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.common.util.concurrent.MoreExecutors;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * J17-J20, J22: the history screens chart what the band's frames stored (the band stand-in sends
 * them through the app's link).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class HistoryScreensTest {

    private static final long HOUR = 3600000L;

    private AppApplication app;
    private Band band;
    private ServiceController<BleService> service;
    private Activity activity;

    @Before
    public void setUp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Statics left by earlier tests are reset, so each test's link starts from a disconnected
        // app.
        AppApplication.isConnected = false;
        AppApplication.isReceiveVersionInfo = false;
        // The Band's address is saved under both device-address keys the app keeps.
        SPUtils.putString(app, SPUtils.DEVICE_ADDRESS, Band.ADDRESS);
        SPUtils.putString(app, SPUtils.DEVICE_ADDRESS_GET_DATA, Band.ADDRESS);
        // The screens' database reads run at once, their results still come through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
    }

    @After
    public void tearDown() {
        service.destroy();
        idle();
    }

    /**
     * The sleep tests that use segments link with status 0xC0, the others with 0.
     */
    private void link(int bandType, int status) {
        band = new Band(Band.ADDRESS).version(2, 7, bandType, 0x07).status(status);
        service = band.linkApp();
    }

    /** The band's hourly record of the hour starting at the time. */
    private void hour(long start, int steps, int kcal, int heartRate, int oxygen, int high, int low) {
        // Idling after each push stores the frame before the next; the five trailing sleep values
        // stay 0.
        band.push(Band.hourly(start, steps, kcal, heartRate, oxygen, high, low, 0, 0, 0, 0, 0));
        idle();
    }

    /**
     * Today at hour:minute with 0 s and 0 ms, in the default time zone.
     */
    private static long today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** 00:00 of the day of last week (Calendar.SUNDAY..SATURDAY). */
    private static long lastWeek(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today(0, 0));
        // Back to the weekday asked for in the previous Sunday-first week: on a Thursday (5),
        // MONDAY (2) gives 2 - 5 - 7 = -10 days.
        c.add(Calendar.DAY_OF_MONTH, dayOfWeek - c.get(Calendar.DAY_OF_WEEK) - 7);
        return c.getTimeInMillis();
    }

    private static int field(int field) {
        return Calendar.getInstance().get(field);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
        // The last opened screen is the one click, texts, bars and previousSlot read.
        activity = a;
        // 600 ms lets delayed work posted during setup run before the screen is read.
        idleFor(600);
        return a;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idleFor(600);
    }

    private String texts(int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Texts are joined with one space, so an empty text still leaves a trailing space, as
            // in "80 90 70 ".
            s.append(s.length() == 0 ? "" : " ").append(((TextView) activity.findViewById(id)).getText());
        }
        return s.toString();
    }

    /** "x=y" of every bar of the chart, data set by data set. */
    private static String bars(View chart) {
        StringBuilder s = new StringBuilder();
        BarChart barChart = (BarChart) chart;
        if (barChart.getBarData() == null) {
            return "";
        }
        for (IBarDataSet set : barChart.getBarData().getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                // Zero-height entries are skipped, so periods without data add nothing.
                if (e.getY() != 0) {
                    s.append(s.length() == 0 ? "" : " ").append(fmt(e.getX())).append('=').append(fmt(e.getY()));
                }
            }
        }
        return s.toString();
    }

    private String bars() {
        return bars(activity.findViewById(R.id.chart));
    }

    private static String fmt(float f) {
        // Whole values print without a decimal: 2.0f gives "2", 2.25f gives "2.25".
        return f == (int) f ? String.valueOf((int) f) : String.valueOf(f);
    }

    /** Drags the timeline one slot to the right: the period before. */
    private void previousSlot(int timeline, float visibleSlots) {
        View view = activity.findViewById(timeline);
        // One slot is the display width over the number of slots visible, so the drag covers
        // exactly one period.
        float slot = activity.getWindowManager().getDefaultDisplay().getWidth() / visibleSlots;
        long t = SystemClock.uptimeMillis();
        // Down at x 10, a move halfway, up one slot to the right, 100 ms in all.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + slot / 2, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + slot, 5, 0));
        idleFor(600);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void stepsByDayWeekAndMonth() {
        UserModel user = new UserModel();
        // A 70 cm step length and distance unit 1, under which 4000 steps show as 2.8 km.
        user.setStepLength("70");
        user.setDistanceUnit("1");
        user.save();
        link(174, 0);
        hour(today(8, 0), 1000, 40, 0, 0, 0, 0);
        hour(today(9, 0), 3000, 120, 0, 0, 0, 0);
        hour(today(10, 0), 4000, 160, 0, 0, 0, 0);
        // last week: Monday evening, and Tuesday's last hour, stamped Wednesday 00:00
        hour(lastWeek(Calendar.MONDAY) + 20 * HOUR, 6000, 240, 0, 0, 0, 0);
        hour(lastWeek(Calendar.TUESDAY) + 23 * HOUR, 8000, 300, 0, 0, 0, 0);

        open(StepActivity.class, new Intent());
        // the day: steps walked in each hour, and the day's totals against the 8000-step target
        assertEquals("8=1000 9=2000 10=1000", bars());
        // 4000 × 70 cm = 2.8 km, the last record's 160 kcal, and 4000 of the 8000 target is 50%.
        assertEquals("4000 2.8 160 km 50%", texts(R.id.walk_count, R.id.mileage_value, R.id.cal_value,
                R.id.tv_distanceUnit, R.id.not_available_data));
        // the day before has no steps: nothing of today's target stays
        previousSlot(R.id.timeline, 5);
        assertEquals("0 0 0 0%", texts(R.id.walk_count, R.id.mileage_value, R.id.cal_value, R.id.not_available_data));

        click(R.id.tv_week);
        // Only today has steps this week, at its Calendar weekday; over 7 days that is 4000/7 =
        // 571 steps, 2.8/7 = 0.4 km and 160/7 = 22.86 kcal.
        assertEquals(field(Calendar.DAY_OF_WEEK) + "=4000", bars());
        // per-day averages of steps, distance and calories
        assertEquals("571 0.4 22.86", texts(R.id.walk_count, R.id.mileage_value, R.id.cal_value));
        previousSlot(R.id.timeline, 3);
        // Monday is 2 and Tuesday 3; the Tuesday record is counted on Tuesday although stamped
        // Wednesday 00:00.
        assertEquals("2=6000 3=8000", bars());
        // (6000 + 8000)/7 = 2000 steps, 9.8 km/7 = 1.4 km and 540/7 = 77.14 kcal.
        assertEquals("2000 1.4 77.14", texts(R.id.walk_count, R.id.mileage_value, R.id.cal_value));

        click(R.id.tv_month);
        // The month average is over all days of the month; last week's two days count only when
        // they fall in this month.
        int days = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        int steps = 4000;
        int kcal = 160;
        for (long day : new long[]{lastWeek(Calendar.MONDAY), lastWeek(Calendar.TUESDAY)}) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(day);
            if (c.get(Calendar.MONTH) == field(Calendar.MONTH)) {
                steps += day == lastWeek(Calendar.MONDAY) ? 6000 : 8000;
                kcal += day == lastWeek(Calendar.MONDAY) ? 240 : 300;
            }
        }
        // Distance per day is steps × 70 cm in km to two places: 4000 steps over 30 days is 9333
        // cm, shown as 0.09.
        assertEquals(steps / days + " " + Math.round(steps * 70.0 / days / 1000) / 100.0 + " "
                        + String.format("%.2f", kcal / (float) days),
                texts(R.id.walk_count, R.id.mileage_value, R.id.cal_value));
        // The month's last bar is today's.
        assertTrue(bars().endsWith(field(Calendar.DAY_OF_MONTH) + "=4000"));

        // share: a picture of the page goes to the chooser
        click(R.id.smart_bracelet_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void sleepFromTheBandsSegments() {
        link(174, 0xC0);
        // 23:00 yesterday; each segment starts its offset in minutes after it.
        long night = today(0, 0) - HOUR;
        // shallow, deep, awake, shallow, deep, awake (minutes)
        int[][] segments = {{1, 0, 60}, {2, 60, 90}, {0, 150, 10}, {1, 160, 120}, {2, 280, 60}, {0, 340, 5}};
        for (int[] s : segments) {
            band.push(Band.sleepSegment(night + s[1] * 60000L, s[0], s[2]));
        }
        idle();

        open(SleepActivity.class, new Intent());
        BarChart night1 = (BarChart) activity.findViewById(R.id.chart1);
        // The segments stack in order onto the first bar, followed by a 0.
        float[] stack = night1.getBarData().getDataSetByIndex(0).getEntryForIndex(0).getYVals();
        assertEquals("60 90 10 120 60 5 0", fmt(stack[0]) + " " + fmt(stack[1]) + " " + fmt(stack[2]) + " "
                + fmt(stack[3]) + " " + fmt(stack[4]) + " " + fmt(stack[5]) + " " + fmt(stack[6]));
        // Deep 90 + 60 = 150 (2 h 30), shallow 60 + 120 = 180 (3 h 0), total 330 (5 h 30), and two
        // awake segments.
        assertEquals("5 30 2 30 3 0 2", texts(R.id.tv_sleep_total_hour, R.id.sleep_total_minute,
                R.id.tv_deep_sleep_hour, R.id.tv_deep_sleep_minute, R.id.tv_shallow_sleep_hour,
                R.id.tv_shallow_sleep_minute, R.id.tv_wakeup_times));
        // Stack index 3 is the second shallow segment, 160 to 280 min after 23:00, that is 01:40
        // to 03:40.
        night1.highlightValue(new Highlight(0f, 0, 3), true);
        assertEquals(app.getString(R.string.shadow_sleep) + "   01:40~03:40", texts(R.id.tv_time_duration));

        // the week: deep and shallow bars a day, averages over the days so far
        click(R.id.tv_week);
        int day = field(Calendar.DAY_OF_WEEK);
        // Deep sits at today's weekday and shallow half a slot after it.
        assertEquals(day + "=150 " + day + ".5=180", bars());
        // The 330 min are spread over the days of the week so far, as many as today's weekday
        // number.
        assertEquals((330 / day / 60) + " " + (330 / day % 60), texts(R.id.tv_sleep_total_hour, R.id.sleep_total_minute));

        click(R.id.tv_month);
        day = field(Calendar.DAY_OF_MONTH);
        assertEquals(day + "=150 " + day + ".5=180", bars());
        assertEquals((150 / day / 60) + " " + (150 / day % 60), texts(R.id.tv_deep_sleep_hour, R.id.tv_deep_sleep_minute));
        // the month before has no nights: none of this month's figures stays
        previousSlot(R.id.timeline, 5);
        assertEquals("-- -- -- -- -- -- --", texts(R.id.tv_sleep_total_hour, R.id.sleep_total_minute,
                R.id.tv_deep_sleep_hour, R.id.tv_deep_sleep_minute, R.id.tv_shallow_sleep_hour,
                R.id.tv_shallow_sleep_minute, R.id.tv_wakeup_times));
    }

    @Test
    public void aRestlessNightOfManySegments() {
        link(174, 0xC0);
        long night = today(0, 0) - HOUR;
        // 60 minutes switching between shallow and deep every minute
        for (int i = 0; i < 60; i++) {
            // Even minutes push type 1 (shallow), odd ones type 2 (deep): 30 minutes each, one
            // hour in all.
            band.push(Band.sleepSegment(night + i * 60000L, i % 2 + 1, 1));
        }
        idle();

        open(SleepActivity.class, new Intent());
        assertEquals("1 0 0 30 0 30", texts(R.id.tv_sleep_total_hour, R.id.sleep_total_minute,
                R.id.tv_deep_sleep_hour, R.id.tv_deep_sleep_minute, R.id.tv_shallow_sleep_hour,
                R.id.tv_shallow_sleep_minute));
        BarChart night1 = (BarChart) activity.findViewById(R.id.chart1);
        // Each one-minute segment keeps its own stack entry.
        assertEquals(60, night1.getBarData().getDataSetByIndex(0).getEntryForIndex(0).getYVals().length);
    }

    @Test
    public void sleepSummariesOfAnOlderBand() {
        link(174, 0);
        // A status-0 band reports sleep in the hourly record: shallow 3 h 0 plus deep 2 h 30 is
        // the 330 min of the 06:00 bar, with 2 wake-ups.
        band.push(Band.hourly(today(6, 0), 0, 0, 0, 0, 0, 0, 3, 0, 2, 30, 2));
        idle();

        open(SleepActivity.class, new Intent());
        assertEquals("6=330", bars(activity.findViewById(R.id.bar_chat)));
        assertEquals("5 30 2 30 3 0 2", texts(R.id.tv_sleep_total_hour_two, R.id.sleep_total_minute_two,
                R.id.tv_deep_sleep_hour_two, R.id.tv_deep_sleep_minute_two, R.id.tv_shallow_sleep_hour_two,
                R.id.tv_shallow_sleep_minute_two, R.id.tv_wakeup_times_two));

        click(R.id.tv_week);
        assertEquals(field(Calendar.DAY_OF_WEEK) + "=330", bars());
        assertEquals("5 30 2", texts(R.id.tv_sleep_total_hour, R.id.sleep_total_minute, R.id.tv_wakeup_times));
    }

    @Test
    public void measurementHistories() {
        link(174, 0);
        // fatigue: 1 + sqrt(400)/2 = 11 in the morning, 10 + sqrt(1600)/2 = 30 in the afternoon
        hour(today(8, 0), 400, 20, 70, 97, 120, 80);
        hour(today(14, 0), 1600, 80, 90, 95, 130, 84);
        // A single reading inside the 14:00 hour.
        band.push(Band.heartRate(today(14, 20), 80));
        idle();

        open(HrBpOActivity.class, new Intent().putExtra(HrBpOActivity.MEASUREMENT, "heart_rate"));
        // Hour 14 averages the hourly 90 with the 14:20 reading of 80 to 85; over the day (70 + 90
        // + 80)/3 = 80, highest 90, lowest 70.
        assertEquals("8=70 14=85", bars());
        // the state line says nothing of missing readings beside them
        assertEquals("80 90 70 ", texts(R.id.average_heart_rate_value, R.id.highest_heart_rate_value,
                R.id.lowest_heart_rate_value, R.id.heart_rate_state));
        click(R.id.tv_week);
        assertEquals(field(Calendar.DAY_OF_WEEK) + "=80", bars());
        assertEquals("80 90 70", texts(R.id.average_heart_rate_value, R.id.highest_heart_rate_value,
                R.id.lowest_heart_rate_value));

        // With fragment 2 the bars fall on today's day of the month, high a quarter slot before
        // and low a quarter after: (120 + 130)/2 = 125 and (80 + 84)/2 = 82.
        open(HrBpOActivity.class, new Intent().putExtra(HrBpOActivity.MEASUREMENT, "blood_pressure").putExtra("fragment", 2));
        int day = field(Calendar.DAY_OF_MONTH);
        assertEquals(day - 0.25f + "=125 " + (day + 0.25f) + "=82", bars());
        assertEquals("125/82 130/84 120/80", texts(R.id.tv_average_blood_pressure, R.id.tv_highest_blood_pressure,
                R.id.tv_lowest_blood_pressure));

        open(HrBpOActivity.class, new Intent().putExtra(HrBpOActivity.MEASUREMENT, "blood_oxygen"));
        // (97 + 95)/2 = 96 on average.
        assertEquals("8=97 14=95", bars());
        assertEquals("96% 97% 95%", texts(R.id.tv_average_blood_oxygen, R.id.tv_highest_blood_pressure,
                R.id.tv_lowest_blood_pressure));

        // With fragment 1 the bar falls on today's weekday; (11 + 30)/2 = 20.5 shows as 21.
        open(HrBpOActivity.class, new Intent().putExtra(HrBpOActivity.MEASUREMENT, "tired").putExtra("fragment", 1));
        assertEquals(field(Calendar.DAY_OF_WEEK) + "=21", bars());
        assertEquals("21 30 11", texts(R.id.tv_average_tired, R.id.tv_highest_tired, R.id.tv_lowest_tired));
        // the day before has nothing
        click(R.id.tv_day);
        previousSlot(R.id.timeline, 5);
        assertNull(((BarChart) activity.findViewById(R.id.chart)).getBarData());
        assertEquals("-- -- --", texts(R.id.tv_average_tired, R.id.tv_highest_tired, R.id.tv_lowest_tired));
    }

    @Test
    public void weeklyReportOfLastWeek() {
        // Last Monday 09:00 and Tuesday 09:00 carry readings, Tuesday 06:00 a sleep summary of 4 h
        // + 3 h = 420 min; today 09:00 falls outside last week and is not charted.
        link(236, 0);
        long monday = lastWeek(Calendar.MONDAY);
        hour(monday + 9 * HOUR, 2500, 100, 72, 98, 118, 76);
        band.push(Band.hourly(monday + 30 * HOUR, 0, 0, 0, 0, 0, 0, 4, 0, 3, 0, 1));
        hour(monday + 33 * HOUR, 3600, 150, 76, 96, 126, 84);
        hour(today(9, 0), 5000, 200, 90, 90, 140, 90);

        open(HealthWeeklyActivity.class, new Intent());
        ListView list = (ListView) activity.findViewById(R.id.lv_health_weekly);
        List<String> charts = new ArrayList<>();
        List<Integer> shown = new ArrayList<>();
        // getChildCount counts only rows laid out, so all six report rows must fit the screen
        // height set in @Config.
        for (int i = 0; i < list.getChildCount(); i++) {
            charts.add(bars(list.getChildAt(i).findViewById(R.id.chart)));
            // Fatigue reads 1 + sqrt(2500)/2 = 26 and 1 + sqrt(3600)/2 = 31; visibility 0 is
            // View.VISIBLE and 8 View.GONE in the lists asserted below.
            shown.add(list.getChildAt(i).findViewById(R.id.ll_chart).getVisibility());
        }
        // steps, sleep (minutes), heart rate, blood pressure, blood oxygen, fatigue; Monday is 2
        assertEquals("[2=2500 3=3600, 3=420, 2=72 3=76, 1.75=118 2.75=126 2.25=76 3.25=84, 2=98 3=96, 2=26 3=31]",
                charts.toString());
        // a band of type 236 measures no blood pressure, oxygen or fatigue
        assertEquals("[0, 0, 0, 8, 8, 8]", shown.toString());
    }
}
