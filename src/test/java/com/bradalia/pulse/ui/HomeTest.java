/*
 * Robolectric tests drive the app from its launcher entry through the guide, the home dashboard,
 * the side drawer, pull-to-refresh sync and sharing, checking which activity each step starts and
 * what the views show. setUp resets the static flags on AppApplication, runs AsyncTask bodies on
 * the calling thread, turns Bluetooth on and routes every bindService for BleService to one
 * created service instance. Tests open screens through launch or start, which record the
 * controller, drain the main looper and clear start intents queued during creation. This way
 * nextStarted sees only intents caused by the test's own clicks. linkBand stores the band address
 * and starts the service before home opens, and tearDown destroys every recorded activity, then
 * the service, then drains the looper.
 */
package com.bradalia.pulse.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.ShareRoots;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.bean.MacAddressBean;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.ui.camera.CameraActivity;
import com.bradalia.pulse.ui.device.DeviceListActivity;
import com.bradalia.pulse.ui.device.DeviceManageActivity;
import com.bradalia.pulse.ui.measure.BloodOxActivity;
import com.bradalia.pulse.ui.measure.BloodPressureActivity;
import com.bradalia.pulse.ui.measure.HeartRateActivity;
import com.bradalia.pulse.ui.measure.TireActivity;
import com.bradalia.pulse.ui.run.RunActivity;
import com.bradalia.pulse.ui.set.AboutActivity;
import com.bradalia.pulse.ui.set.SettingActivity;
import com.bradalia.pulse.ui.user.UserInfoActivity;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ShareUtils;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The start, the guide, home with its cards and side menu, the sync and the share, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest {

    private AppApplication app;
    /**
     * Filled only by launch. Splash activities built directly with Robolectric.buildActivity are
     * not added, so tearDown never pauses, stops or destroys them.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Created in setUp and destroyed in tearDown. Its binder is what bindService returns to the
     * activities in every test.
     */
    private ServiceController<BleService> service;

    @Before
    public void setUp() {
        ShareRoots.forget();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // These fields are static, so they are set back here before each test.
        // homeCardsShowTodaysReadings changes band_type, and linkBand runs the service that works
        // with the connection flags.
        AppApplication.isConnected = false;
        AppApplication.isReceiveVersionInfo = false;
        AppApplication.band_type = 0;
        AppApplication.bandVersionStatus = 0;
        // With the direct executor, each AsyncTask background body runs at once on the calling
        // thread. Only the results posted to the main looper are left, and idle() drains them.
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        // the phone's Bluetooth is on, and binding reaches the app's BleService
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // create() runs only onCreate. The binder from onBind is registered for the BleService
        // component, so an activity's bindService gets it straight away.
        service = Robolectric.buildService(BleService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.get().onBind(new Intent(app, BleService.class)));
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // setup() in launch leaves each activity resumed, so pause, stop and destroy is the
            // legal order back down.
            controller.pause().stop().destroy();
        }
        service.destroy();
        // Drains messages posted during destruction so they run inside this test and not the next.
        idle();
    }

    @Test
    public void launcherOpensGuideWithoutBandAndHomeWithOne() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry must resolve to SplashActivity, because the rest of this
        // test builds from that intent.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
        // DEVICE_ADDRESS is not yet stored, so the splash routes to the guide and finishes itself.
        assertEquals(GuiderActivity.class.getName(), nextStarted(splash));
        assertTrue(splash.isFinishing());

        // Once an address is stored, the same launch intent routes to MainActivity.
        SPUtils.putString(app, SPUtils.DEVICE_ADDRESS, Band.ADDRESS);
        splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
        assertEquals(MainActivity.class.getName(), nextStarted(splash));

        // at the bottom of a task rebuilt from the firmware notification it only closes
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void guideHasThreePagesAndTwoWaysOn() {
        GuiderActivity guide = start(GuiderActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guider_vp);
        // The adapter and the dot indicator both count three, one dot per page.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((LinearLayout) guide.findViewById(R.id.guider_ll_point)).getChildCount());
        pager.setCurrentItem(1);
        assertEquals(app.getString(R.string.guider_describe2), text(guide, R.id.guider_tv_describe));

        // The buy link opens the device list but leaves the guide alive. The enter link goes home
        // and finishes the guide.
        guide.findViewById(R.id.guider_buied).performClick();
        assertEquals(DeviceListActivity.class.getName(), nextStarted(guide));
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.guider_tv_enter).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void homeCardsShowTodaysReadings() {
        SPUtils.putString(app, SPUtils.DEVICE_ADDRESS, Band.ADDRESS);
        // The reading must fall today and not in the future. At 00:00:30, a minute ago is 23:59:30
        // of the day before, so the start of the day wins. At any later time, a minute ago wins.
        long time = Math.max(DateUtils.getStartTimeStampOfDay(new Date()), System.currentTimeMillis() - 60000);
        DBModel reading = new DBModel();
        reading.setMacAddress(Band.ADDRESS);
        reading.setTimeInMillis(time);
        reading.setHeartRate(72);
        reading.setBloodPressure_high(121);
        reading.setBloodPressure_low(79);
        reading.setBloodOxygen(97);
        reading.setTiredValue(35);
        reading.setTiredType(2);
        reading.save();
        StepAndSleepModel totals = new StepAndSleepModel();
        totals.setStepCount(4000);
        // Shallow sleep is 18,000,000 ms and deep sleep is 7,500,000 ms. Together that is 7 h 5
        // min, which the sleep card shows as "07h 05min".
        totals.setShallow_sleep_time(5 * 3600000L);
        totals.setDeep_sleep_time(2 * 3600000L + 5 * 60000L);
        totals.setTimeInMillis(time);
        totals.save();

        ActivityController<MainActivity> controller = launch(MainActivity.class);
        MainActivity main = controller.get();
        // The leading spaces belong to the displayed text, so they are part of each expected
        // value.
        assertEquals(" 4000", text(main, R.id.home_step_proj_value));
        assertEquals("07h 05min", text(main, R.id.home_sleep_proj_value));
        assertEquals("72 bpm", text(main, R.id.home_heart_rate_value));
        assertEquals(" 121/79 mmHg", text(main, R.id.home_blood_pressure_value));
        assertEquals(" 97%", text(main, R.id.home_blood_oxygen_value));
        assertEquals(" 35", text(main, R.id.home_tired_value));
        assertEquals(app.getString(R.string.mild_tired), text(main, R.id.home_tired_type));

        // each card opens its screen
        int[] cards = {R.id.home_step_count_view, R.id.home_sleep_view, R.id.home_heart_rate_view,
                R.id.home_blood_pressure_view, R.id.home_tired_view, R.id.home_blood_oxygen_view};
        Class<?>[] screens = {StepActivity.class, SleepActivity.class, HeartRateActivity.class,
                BloodPressureActivity.class, TireActivity.class, BloodOxActivity.class};
        // cards and screens are parallel arrays, and each nextStarted call takes one intent from
        // the queue.
        for (int i = 0; i < screens.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main));
        }

        // first-use overlay: shown until tapped, then never again
        View know = main.findViewById(R.id.home_know);
        assertEquals(View.VISIBLE, know.getVisibility());
        know.performClick();
        assertEquals(View.GONE, know.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_know_pic).getVisibility());
        // A new MainActivity reads the stored tap, so the overlay stays hidden.
        assertEquals(View.GONE, start(MainActivity.class).findViewById(R.id.home_know).getVisibility());

        // band type 175 keeps steps and sleep only; 236 adds heart rate back
        AppApplication.band_type = 175;
        // The pause and resume cycle is what makes home apply the new band_type. Array order is
        // steps, sleep, heart rate, blood pressure, tired, oxygen.
        controller.pause().resume();
        assertArrayEquals(new int[]{View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE},
                visibilities(main, cards));
        AppApplication.band_type = 236;
        controller.pause().resume();
        assertArrayEquals(new int[]{View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE},
                visibilities(main, cards));
    }

    @Test
    public void aNewOxygenReadingMovesTheCardsMarker() {
        // The band is linked before home starts, so home binds to a service that already has it.
        Band band = linkBand(Band.ADDRESS);
        MainActivity main = start(MainActivity.class);
        View marker = main.findViewById(R.id.iv_bo);
        for (int oxygen : new int[]{97, 90}) {
            // the band's one-key measurement
            band.push(Band.reply(0x32, 0x00, 72, oxygen, 118, 76));
            // Advances the main looper clock by two seconds and runs every post due in that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            int bar = main.findViewById(R.id.iv_blood_oxygen_progress).getMeasuredWidth();
            assertEquals(" " + oxygen + "%", text(main, R.id.home_blood_oxygen_value));
            // The margin is the bar width times oxygen over 102, truncated. With a 510 px bar, 97
            // gives 485 and 90 gives 450, so the marker moves left.
            assertEquals((int) (bar / 102f * oxygen), ((ViewGroup.MarginLayoutParams) marker.getLayoutParams()).leftMargin);
        }
    }

    @Test
    public void sideMenuFollowsTheBandAndUnbindsIt() {
        Band band = linkBand(Band.ADDRESS);
        MainActivity main = start(MainActivity.class);
        assertEquals(app.getString(R.string.connected), text(main, R.id.tv_connect_state));
        // 64% is the battery level given to the band in linkBand.
        assertEquals("64%", text(main, R.id.tv_battery_percent));

        main.findViewById(R.id.left_click).performClick();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 30; frame++) {
            // the frames that draw the sliding drawer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each of the 30 frames of 20 ms (600 ms in all) calls computeScroll, which steps the
            // drawer's slide before it is checked for open.
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        band.leaveRange();
        idle();
        assertEquals(app.getString(R.string.disconnect), text(main, R.id.tv_connect_state));
        // While disconnected, the battery reads "--%" and not a stale number.
        assertEquals("--%", text(main, R.id.tv_battery_percent));
        band.comeInRange();
        idle();
        assertEquals(app.getString(R.string.connected), text(main, R.id.tv_connect_state));

        int[] entries = {R.id.tv_personal_info, R.id.tv_health_news, R.id.tv_device_manage, R.id.tv_sliding_setting,
                R.id.tv_takephoto, R.id.tv_sliding_about, R.id.tv_run};
        Class<?>[] screens = {UserInfoActivity.class, HealthWeeklyActivity.class, DeviceManageActivity.class,
                SettingActivity.class, CameraActivity.class, AboutActivity.class, RunActivity.class};
        // entries and screens are parallel, as with the home cards.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main));
        }

        main.findViewById(R.id.tv_disconnect_band).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // button1 is the dialog's positive button, which confirms the unbind.
        confirm.findViewById(android.R.id.button1).performClick();
        idle();
        // Unbinding clears the stored address and the connection flag, drops the band's link, and
        // sends the app back to the guide.
        assertEquals("", SPUtils.getString(app, SPUtils.DEVICE_ADDRESS, ""));
        assertFalse(AppApplication.isConnected);
        assertFalse(band.linked());
        assertEquals(GuiderActivity.class.getName(), nextStarted(main));
        assertTrue(main.isFinishing());
    }

    @Test
    public void turnedHomeKeepsOneDashboardWithItsMenu() {
        ActivityController<MainActivity> controller = launch(MainActivity.class);
        // recreate destroys and rebuilds the activity as a configuration change does, and the
        // fragment manager restores its fragments. The count of two checks that no duplicate
        // fragments are left.
        controller.recreate();
        MainActivity main = controller.get();
        // the side menu and the dashboard, once each
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        // the menu button still reaches the drawer
        main.findViewById(R.id.left_click).performClick();
    }

    @Test
    public void pullToRefreshSyncsFromTheResumePoints() throws Exception {
        Band band = linkBand(Band.ADDRESS);
        // Five hours before today's midnight, which is 19:00 of the day before.
        long hour = DateUtils.getStartTimeStampOfDay(new Date()) - 5 * 3600000L;
        // The bound address, an hourly record of type 1 at that hour, and a sleep span ending
        // there give the sync its resume points.
        MacAddressBean bound = new MacAddressBean();
        bound.setMacAddress(Band.ADDRESS);
        bound.save();
        DBModel hourly = new DBModel();
        hourly.setMacAddress(Band.ADDRESS);
        hourly.setType(1);
        hourly.setTimeInMillis(hour);
        hourly.save();
        SleepModel sleep = new SleepModel();
        sleep.setBandAddress(Band.ADDRESS);
        sleep.setStartTimeInMillis(hour - 3600000L);
        sleep.setEntTimeInMillis(hour);
        sleep.save();

        MainActivity main = start(MainActivity.class);
        // Eight seconds lets the first load finish before the spinner is checked as idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipe);
        assertFalse(swipe.isRefreshing());

        long now = System.currentTimeMillis() - 60000;
        // Queues the band's totals of 5230 steps, a heart rate of 88 from a minute ago, and a
        // sleep segment starting an hour after the resume point.
        band.totals(5230, 210, 0, 0, 0, 0, 0).record(Band.heartRate(now, 88)).sleep(Band.sleepSegment(hour + 3600000L, 2, 60));
        // Clearing the received list leaves only the commands sent by this refresh in commands().
        band.received().clear();
        // mListener is private, so reflection reaches the listener and calls onRefresh as a pull
        // gesture does. setRefreshing(true) first matches the spinner state a pull leaves.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(Arrays.asList(0x93, 0x94, 0x51, 0x52), band.commands());
        // Bytes 6 to 10 of each command hold the resume time. Hourly data resumes at the stored
        // hour, and 0x52 resumes one minute after the stored sleep end, so 19:00 becomes 19:01.
        assertArrayEquals(timeBytes(hour), Arrays.copyOfRange(band.lastReceived(0x51), 6, 11));
        assertArrayEquals(timeBytes(hour + 60000), Arrays.copyOfRange(band.lastReceived(0x52), 6, 11));
        assertEquals(1, DataSupport.where("heartRate = ?", "88").find(DBModel.class).size());
        assertEquals(" 5230", text(main, R.id.home_step_proj_value));
        assertEquals("88 bpm", text(main, R.id.home_heart_rate_value));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // After five more seconds the refresh spinner has been cleared.
        assertFalse(swipe.isRefreshing());

        // a second pull stores nothing twice
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(1, DataSupport.where("heartRate = ?", "88").find(DBModel.class).size());
        // Two rows: the stored sleep span plus the one synced segment, none of them stored twice.
        assertEquals(2, DataSupport.count(SleepModel.class));
    }

    @Test
    public void shareHandsAPictureOfTheScreenToTheChooser() throws Exception {
        MainActivity main = start(MainActivity.class);
        View root = main.getWindow().getDecorView();
        // The root decor view is the one captured for the picture.
        ShareUtils.showShareDialog(main, root);

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        File file = new File(app.getCacheDir(), "share/share.png");
        // The PNG is written under the cache directory and handed on as a FileProvider URI under
        // ShareUtils.AUTHORITY.
        assertEquals(FileProvider.getUriForFile(app, ShareUtils.AUTHORITY, file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        InputStream in = new FileInputStream(file);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        // The bitmap's size matches the root view, so the whole window was captured.
        assertEquals(root.getWidth(), bitmap.getWidth());
        assertEquals(root.getHeight(), bitmap.getHeight());
    }

    private Band linkBand(String address) {
        SPUtils.putString(app, SPUtils.DEVICE_ADDRESS, address);
        Band band = new Band(address).version(2, 7, 174, 0x07).battery(64);
        // onStartCommand runs with flags 0 and start id 1, then the looper is drained so the
        // service acts on the stored address.
        service.startCommand(0, 1);
        idle();
        return band;
    }

    private <T extends Activity> ActivityController<T> launch(Class<T> type) {
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        started.add(controller);
        idle();
        // Start intents queued while the activity was being created are dropped, so only intents
        // caused later reach nextStarted.
        shadowOf(controller.get()).clearNextStartedActivities();
        return controller;
    }

    private <T extends Activity> T start(Class<T> type) {
        return launch(type).get();
    }

    private static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns. If no intent is queued it returns
        // null, and the call chain then throws, which fails the test.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int[] visibilities(Activity activity, int[] ids) {
        int[] result = new int[ids.length];
        for (int i = 0; i < ids.length; i++) {
            result[i] = activity.findViewById(ids[i]).getVisibility();
        }
        return result;
    }

    private static byte[] timeBytes(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        // Calendar.MONTH counts from 0, so January becomes 1. The year is kept in one byte as its
        // offset from 2000, and all fields are read in the default time zone.
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE)};
    }

    private static void idle() {
        // Runs every task due now without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
