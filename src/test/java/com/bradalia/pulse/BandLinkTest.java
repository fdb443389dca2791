/*
 * Drives the app's band link end to end under Robolectric: each test starts from a Band with a set
 * version reply and battery, linked to a created BleService. Tests then check what the phone wrote
 * back (band.commands(), band.received()), what landed in the LitePal tables, the AppApplication
 * statics, and the event types heard on the default EventBus. Time moves only through the paused
 * main looper. Every assertion about a delay (the settings push, the 20 s connect limit, the
 * ringing minute) therefore rests on how far each idleFor call advances the clock.
 */
package com.bradalia.pulse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;

import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The band link as the app runs it: AppApplication, BleService and CommandManager against the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BandLinkTest {

    private AppApplication app;
    private Band band;
    private ServiceController<BleService> service;
    /**
     * Types of every BaseEvent posted while this test is registered, in arrival order; tests clear
     * it before a step whose events they check.
     */
    private final List<BaseEvent.EventType> events = new ArrayList<>();

    @Before
    public void startLink() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Registered before linking, so the version event raised during linkApp is already
        // recorded when the first test looks.
        EventBus.getDefault().register(this);
        // Version 2.7 of band type 174 with the battery at 64; the tests read these back as
        // BAND_VERSION 2.07, band_type 174 and batteryPercent 64.
        band = new Band(Band.ADDRESS).version(2, 7, 174, 0x07).battery(64);
        // linkApp hands back the controller of a created BleService already linked to this band;
        // stopLink destroys it.
        service = band.linkApp();
    }

    @After
    public void stopLink() {
        // Destroying and idling lets the service's teardown run inside this test, and
        // unregistering keeps EventBus from delivering later tests' events to this instance.
        service.destroy();
        idle();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers each posted BaseEvent here by the onEvent method name; only its type is
     * kept.
     */
    public void onEvent(BaseEvent event) {
        events.add(event.getEventType());
    }

    @Test
    public void versionReplyThenSettingsPush() {
        // Right after linking, only the version request 0x92 has gone out; everything else waits
        // on a delay.
        assertTrue(band.linked());
        assertTrue(AppApplication.isConnected);
        assertEquals(Arrays.asList(0x92), band.commands());
        assertEquals(174, AppApplication.band_type);
        // Main version 2 and sub version 7 are stored together as 2.07.
        assertEquals(2.07f, SPUtils.getFloat(app, SPUtils.BAND_VERSION, 0f), 0.001f);
        assertTrue(AppApplication.isShowHourly);
        assertTrue(events.contains(BaseEvent.EventType.BAND_VERSION_GOT));

        // At 1.9 s the band has still received only the version request, and by 2.1 s the whole
        // push is out, so the push is scheduled between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(1, band.received().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // language, time, raise-to-wake, hourly measure, anti-lost (type 174), sedentary, do-not-disturb, one alarm;
        // no stop-ringing 0x7D after it
        assertEquals(Arrays.asList(0x92, 0x7A, 0x93, 0x76, 0x77, 0x78, 0x74, 0x75, 0x73), band.commands());
        // The fourth byte counts the bytes after it: 0x73 and five zero values make 6, in a
        // 10-byte frame.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 6, 0x73, 0, 0, 0, 0, 0}, band.lastReceived(0x73));

        // a profile made since the app started goes out with the next link's push
        UserModel user = new UserModel();
        // No UserModel existed at the first push, which is why that push had no 0x83 frame.
        user.setWeight("82");
        user.save();
        band.leaveRange();
        idle();
        band.comeInRange();
        // 2.1 s covers the same push delay on the new link; byte 9 of the 0x83 frame carries the
        // saved weight 82.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(82, band.lastReceived(0x83)[9]);
    }

    @Test
    public void bandFramesBecomeData() {
        // Start of the hour three hours ago, so every record, reading and sleep segment below lies
        // in the past.
        Calendar hour = Calendar.getInstance();
        hour.add(Calendar.HOUR_OF_DAY, -3);
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        long start = hour.getTimeInMillis();
        // Going by the assertions below, totals gives 100 steps and deep sleep 2 h 15 (the 135 min
        // asserted); hourly ends with shallow 0 h 40 and deep 1 h 20 (80 min).
        band.totals(100, 5, 1, 30, 2, 15, 3)
                .record(Band.hourly(start, 1200, 60, 71, 97, 121, 79, 0, 40, 1, 20, 2))
                .record(Band.heartRate(start + 100 * 60000, 88), Band.oxygen(start + 101 * 60000, 96),
                        Band.pressure(start + 102 * 60000, 125, 82))
                .sleep(Band.sleepSegment(start - 6 * 3600000, 2, 300));
        // a heart rate measured on the phone at the minute the hourly record is stamped
        DBModel measured = new DBModel();
        measured.setType(0);
        measured.setHeartRate(90);
        // Twenty seconds after start + 1 h, the time the hourly record is stored under, so both
        // fall in the same minute.
        measured.setTimeInMillis(start + 3620000);
        measured.setMeasureTime(DateUtils.getDayHourMinutes(app, start + 3620000));
        measured.save();
        CommandManager manager = CommandManager.getInstance(app);
        // Data is asked for from one hour before start, sleep from seven hours before, so the
        // segment at start - 6 h lies inside the sleep range.
        manager.setSyncData(start - 3600000);
        manager.setSyncSleepData(start - 7 * 3600000L);
        idle();

        StepAndSleepModel totals = DataSupport.findLast(StepAndSleepModel.class);
        assertEquals(100, totals.getStepCount());
        assertEquals(135 * 60000L, totals.getDeep_sleep_time());
        List<DBModel> hourly = DataSupport.where("type = ?", "1").find(DBModel.class);
        assertEquals(1, hourly.size());
        // The record of the hour that begins at start is stored at that hour's end, start + 1 h.
        assertEquals(start + 3600000, (long) hourly.get(0).getTimeInMillis());
        assertEquals(1200, hourly.get(0).getStepCount());
        // The phone's 90 in the same minute does not replace the band's 71.
        assertEquals(71, hourly.get(0).getHeartRate());
        assertEquals(40 * 60000L, hourly.get(0).getShallow_sleep_time());
        assertEquals(80 * 60000L, hourly.get(0).getDeep_sleep_time());
        List<DBModel> single = DataSupport.where("type = ?", "0").find(DBModel.class);
        // The phone reading plus the band's heart rate, oxygen and pressure readings make four
        // type-0 rows, the phone's first.
        assertEquals(4, single.size());
        assertEquals(90, single.get(0).getHeartRate());
        assertEquals(1, DataSupport.count(SleepModel.class));

        // one-key measure: tiredness from the newest step row (10000 steps: factor + 50), not the oldest (100)
        band.totals(10000, 400, 0, 0, 0, 0, 0);
        // Syncing up to now stores the 10000-step totals as the newest step row before the measure
        // runs.
        manager.setSyncData(System.currentTimeMillis());
        // The one-key reply gives heart rate 75, oxygen 98 and pressure 118/76, of which 76 is
        // read back as the low value.
        band.oneKeyResult(75, 98, 118, 76);
        manager.oneKeyMeasure(1);
        idle();
        // Type-0 rows are filtered to a positive tiredValue to reach the one-key result.
        DBModel oneKey = DataSupport.where("type = ? and tiredValue > ?", "0", "0").find(DBModel.class).get(0);
        assertEquals(75, oneKey.getHeartRate());
        assertEquals(76, oneKey.getBloodPressure_low());
        // sqrt(10000)/2 = 50 on top of the factor gives at least 51; the oldest row's 100 steps
        // would add only 5.
        assertTrue(oneKey.getTiredValue() >= 51);
        assertTrue(events.contains(BaseEvent.EventType.ONE_KEY_MEASURE));

        // The battery reply carries the 64 given in startLink.
        manager.getBattery();
        idle();
        assertEquals(64, AppApplication.batteryPercent);
    }

    @Test
    public void linkDropAndReturn() {
        // Linking already brought the version reply, so the flag starts true; the drop must clear
        // it together with isConnected.
        assertTrue(AppApplication.isReceiveVersionInfo);
        events.clear();
        band.leaveRange();
        idle();
        assertFalse(AppApplication.isConnected);
        assertFalse(AppApplication.isReceiveVersionInfo);
        assertTrue(events.contains(BaseEvent.EventType.DEVICE_CONNECT_CHANGE));

        events.clear();
        CommandManager.getInstance(app).findBand();
        band.comeInRange();
        idle();
        assertTrue(AppApplication.isConnected);
        assertTrue(events.contains(BaseEvent.EventType.DEVICE_CONNECT_CHANGE));
        // the find-band written while away was dropped; the version is asked again
        assertEquals(Arrays.asList(0x92, 0x92), band.commands());
    }

    @Test
    public void connectingToAnAbsentBandGivesUpAfter20s() {
        band.leaveRange();
        // With the drop handled, a manual connect finds no band to reach.
        idle();
        final List<String> heard = new ArrayList<>();
        // Only the disconnect action is listened for on the local broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, new IntentFilter(BleService.ACTION_GATT_DISCONNECTED));

        service.get().connect(Band.ADDRESS, false);
        // Nothing is heard at 19 s and one disconnect at 21 s, so the attempt ends between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(BleService.ACTION_GATT_DISCONNECTED), heard);
        // then it waits for the saved band in the background
        band.comeInRange();
        idle();
        assertTrue(AppApplication.isConnected);
    }

    @Test
    public void longAlertTextIsSplitIntoWrites() {
        CommandManager.getInstance(app).smartWarnInfo(9, 2, "WeChat: see you at the station at eight");
        idle();
        // lastReceived gives the whole 0x72 frame, the written pieces taken together; byte 5 holds
        // the 9 passed in and the text starts at byte 7.
        byte[] frame = band.lastReceived(0x72);
        assertEquals(9, frame[5]);
        assertEquals("WeChat: see you at the station at eight", new String(frame, 7, frame.length - 7));
    }

    @Test
    public void findMyPhone() {
        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, ringtone.toString());
        // 30 s of media at the ringtone's URI, with no preparation delay, so the player can be
        // prepared and started.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, ringtone), new ShadowMediaPlayer.MediaInfo(30000, 0));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);

        band.push(Band.findPhone(true));
        idle();
        assertNotNull(app.mMediaPlayer);
        assertTrue(app.mMediaPlayer.isPlaying());
        assertTrue(shadowOf(vibrator).isVibrating());
        // The phone answers 0x7D with the values 1, 1 while it rings and 1, 0 once stopped.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x7D, 1, 1}, band.lastReceived(0x7D));

        band.push(Band.findPhone(false));
        idle();
        // Stopping releases the player and clears mMediaPlayer.
        assertNull(app.mMediaPlayer);
        assertFalse(shadowOf(vibrator).isVibrating());
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x7D, 1, 0}, band.lastReceived(0x7D));

        // a new ring within the minute of the first rings its own full minute
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        band.push(Band.findPhone(true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        // 70 s after the first ring and 40 s after the second, the player still plays, so the
        // first ring's minute does not end the second.
        assertTrue(app.mMediaPlayer.isPlaying());
    }

    /**
     * Runs the main looper tasks already due without moving the clock; delays need idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
