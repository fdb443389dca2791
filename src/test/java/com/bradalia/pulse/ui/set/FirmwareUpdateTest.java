package com.bradalia.pulse.ui.set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.server.StandInServer;
import com.bradalia.pulse.service.DfuService;
import com.bradalia.pulse.ui.dfu.NotificationActivity;
import com.bradalia.pulse.utils.SPUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J10 Firmware update: the newest firmware from the server is downloaded (once) and handed to DfuService for the bound
 * band. The band stand-in is no DFU bootloader, so the library's outcome is made by the library itself: its progress
 * info and error report, as a flash would drive them, give its broadcasts and its notification.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateTest {

    private AppApplication app;
    private StandInServer server;
    private ServiceController<BleService> ble;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        SPUtils.putString(app, "connectedDeviceName", "DFit 1A7C");
        ble = new Band(Band.ADDRESS).version(2, 7, 175, 0x07).linkApp();
        Calls.await();
    }

    @After
    public void tearDown() throws Exception {
        ble.destroy();
        server.close();
    }

    @Test
    public void firmwareIsDownloadedAndFlashedByDfu() throws Exception {
        ActivityController<CheckUpdateActivity> screen = Robolectric.buildActivity(CheckUpdateActivity.class).setup();
        CheckUpdateActivity activity = screen.get();
        Calls.await();
        assertEquals("175", server.received("hardUpdate").get(0).queryParameter("type"));
        assertEquals("2.07", text(activity, R.id.tv_current_version));
        assertEquals("2.10", text(activity, R.id.tv_latest_version));
        TextView update = (TextView) activity.findViewById(R.id.bt_update);
        assertEquals(View.VISIBLE, update.getVisibility());

        // "update": the zip is downloaded and the DFU service started on the bound band with it
        shadowOf(app).clearStartedServices();
        DfuService dfu = confirmUpdate(update);
        String zip = SPUtils.getString(app, SPUtils.FIRMWARE_PATH);
        assertArrayEquals(server.firmwareZip(), Files.readAllBytes(Paths.get(zip)));

        library(dfu, 40);
        assertEquals(activity.getString(R.string.updating) + "40%", update.getText().toString());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(DfuBaseService.NOTIFICATION_ID);
        assertEquals(40, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(DfuBaseService.NOTIFICATION_CHANNEL_DFU, notifications.getNotificationChannel(shown.getChannelId()).getId());
        // the notification leads back to this screen
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        Activity trampoline = Robolectric.buildActivity(NotificationActivity.class, tap).create().get();
        // (rebuilt below splash, home and device list: the newest start is the top of that stack)
        Intent top = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(CheckUpdateActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(Band.ADDRESS, top.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        // the band is no DFU bootloader: the library reports that error; the band's address is kept for a retry
        libraryError(dfu, DfuBaseService.ERROR_SERVICE_NOT_FOUND);
        assertEquals(activity.getString(R.string.update_fail), update.getText().toString());
        assertEquals(Band.ADDRESS, SPUtils.getString(app, SPUtils.UPDATE_FAILED_DEVICE_ADDRESS, ""));
        assertNull(shadowOf(notifications).getNotification(DfuBaseService.NOTIFICATION_ID));

        // the retry reuses the saved zip; a completed flash clears the address and restarts the band link
        dfu = confirmUpdate(update);
        String path = server.firmwarePath();
        assertEquals(1, server.received(path.substring(path.lastIndexOf('/') + 1)).size());
        library(dfu, DfuBaseService.PROGRESS_COMPLETED);
        assertEquals(activity.getString(R.string.update_success), update.getText().toString());
        assertEquals("", SPUtils.getString(app, SPUtils.UPDATE_FAILED_DEVICE_ADDRESS, "-"));
        assertEquals(BleService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(DfuBaseService.NOTIFICATION_ID));
        screen.destroy();
    }

    /** Confirms the update dialog; gives the DFU service started with the zip for the bound band. */
    private DfuService confirmUpdate(View update) throws Exception {
        update.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(android.R.id.button1).performClick();
        Calls.await();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DfuService.class.getName(), start.getComponent().getClassName());
        assertEquals(Band.ADDRESS, start.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(SPUtils.getString(app, SPUtils.FIRMWARE_PATH), start.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        DfuService dfu = Robolectric.buildService(DfuService.class, start).create().get();
        set(dfu, "mDeviceAddress", Band.ADDRESS);
        set(dfu, "mDeviceName", start.getStringExtra(DfuBaseService.EXTRA_DEVICE_NAME));
        return dfu;
    }

    /** The library's progress info moves on (a percentage, or a final state), as its flash would move it. */
    private static void library(DfuService dfu, int progress) throws Exception {
        Field field = DfuBaseService.class.getDeclaredField("mProgressInfo");
        field.setAccessible(true);
        if (field.get(dfu) == null) {
            Constructor<?> info = Class.forName("no.nordicsemi.android.dfu.DfuProgressInfo").getDeclaredConstructors()[0];
            info.setAccessible(true);
            field.set(dfu, info.newInstance(dfu));
        }
        Method set = field.get(dfu).getClass().getDeclaredMethod("setProgress", int.class);
        set.setAccessible(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the library notifies at most every 250 ms
        set.invoke(field.get(dfu), progress);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The library's report of an error, as its flash makes it. */
    private static void libraryError(DfuService dfu, int error) throws Exception {
        Method report = DfuBaseService.class.getDeclaredMethod("report", int.class);
        report.setAccessible(true);
        report.invoke(dfu, error);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void set(DfuService dfu, String name, Object value) throws Exception {
        Field field = DfuBaseService.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(dfu, value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
