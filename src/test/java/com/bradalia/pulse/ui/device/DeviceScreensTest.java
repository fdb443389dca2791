package com.bradalia.pulse.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.ShareRoots;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.bean.MacAddressBean;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.ui.GuiderActivity;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.ui.set.CheckUpdateActivity;
import com.bradalia.pulse.ui.set.SettingActivity;
import com.bradalia.pulse.utils.SPUtils;
import com.jauker.widget.BadgeView;

import java.time.Duration;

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
import org.robolectric.shadows.ShadowDialog;

/** Pairing, the connection manager and the device screen, against the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest {

    private AppApplication app;
    private Band band;
    private ServiceController<BleService> service;

    @Before
    public void phone() {
        ShareRoots.forget();
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // These static flags are set by hand so each test starts disconnected and with no version
        // reply seen.
        AppApplication.isConnected = false;
        AppApplication.isReceiveVersionInfo = false;
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        location(true);
        // The band answers with a battery level of 64, shown later as 64% on the device screen.
        band = new Band(Band.ADDRESS).battery(64);
        service = Robolectric.buildService(BleService.class).create();
        // Activities that bind BleService get this created service's binder; starting it is left
        // to linkSavedBand.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.get().onBind(null));
    }

    @After
    public void end() {
        service.destroy();
        idle();
    }

    @Test
    public void pairScannedBandOpensFirstSetup() {
        Band other = new Band("C0:11:22:33:44:55");
        ActivityController<DeviceListActivity> list = scan();
        band.advertise("DFit-B2", -60);
        // The second band has no name and a weak signal; the two fill rows 0 and 1 as checked
        // below.
        other.advertise(null, -120);
        ListView devices = list.get().findViewById(R.id.lv_devices);
        // populateItems makes the ListView create its child rows so getChildAt can reach them.
        shadowOf(devices).populateItems();
        View row = devices.getChildAt(0);
        assertEquals("DFit", text(row, R.id.tv_device_name));
        assertEquals("1A:7C", text(row, R.id.tv_device_address));
        // The signal icon's level is derived from the RSSI; -60 is expected to give 45.
        assertEquals(45, ((ImageView) row.findViewById(R.id.iv_rssi)).getDrawable().getLevel());
        assertEquals(app.getString(R.string.unknown_device), text(devices.getChildAt(1), R.id.tv_device_name));
        assertEquals("C0:11:22:33:44:55", text(devices.getChildAt(1), R.id.tv_device_address));

        shadowOf(devices).performItemClick(0);
        // The spinner shows at once on click, before the looper runs the connection.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_device_connecting).getVisibility());
        idle();
        assertTrue(band.linked());
        assertTrue(AppApplication.isConnected);
        // A successful pairing stores the advertised name, the address under both keys and a
        // MacAddressBean row, and seeds a UserModel with 70 and 1990-01-01.
        assertEquals("DFit-B2", SPUtils.getString(app, "connectedDeviceName", ""));
        assertEquals(Band.ADDRESS, SPUtils.getString(app, SPUtils.DEVICE_ADDRESS, ""));
        assertEquals(Band.ADDRESS, SPUtils.getString(app, SPUtils.DEVICE_ADDRESS_GET_DATA, ""));
        assertEquals(Band.ADDRESS, DataSupport.findFirst(MacAddressBean.class).getMacAddress());
        UserModel user = DataSupport.findFirst(UserModel.class);
        assertEquals("70", user.getWeight());
        assertEquals("1990-01-01", user.getBirthday());
        assertFirstSetupOpened(list);

        // pairing the same band again: no second address row, the profile is seeded only once
        user.setWeight("82");
        // Changing the stored weight shows whether the second pairing rewrites the profile; it
        // stays 82 and both tables keep one row.
        user.save();
        list = scan();
        band.advertise("DFit-B2", -60);
        devices = list.get().findViewById(R.id.lv_devices);
        shadowOf(devices).populateItems();
        shadowOf(devices).performItemClick(0);
        idle();
        assertEquals(1, DataSupport.count(MacAddressBean.class));
        assertEquals(1, DataSupport.count(UserModel.class));
        assertEquals("82", DataSupport.findFirst(UserModel.class).getWeight());
        assertFirstSetupOpened(list);
    }

    @Test
    public void failedConnectionStopsSpinner() {
        // With links refused the connection fails, so the row falls back from the spinner to the
        // unconnected icon.
        band.refuseLinks();
        ActivityController<DeviceListActivity> list = scan();
        band.advertise("DFit-B2", -60);
        ListView devices = list.get().findViewById(R.id.lv_devices);
        shadowOf(devices).populateItems();
        View row = devices.getChildAt(0);
        shadowOf(devices).performItemClick(0);
        // The spinner's animation runs right after the click; after idle it is cleared and the
        // view hidden, the list is enabled again and no address is saved.
        assertNotNull(row.findViewById(R.id.iv_device_connecting).getAnimation());
        idle();
        View spinner = row.findViewById(R.id.iv_device_connecting);
        assertEquals(View.INVISIBLE, spinner.getVisibility());
        assertNull(spinner.getAnimation());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_device_unconnected).getVisibility());
        assertEquals(app.getString(R.string.unconnected_device), text(list.get().getWindow().getDecorView(), R.id.tv_device_hint));
        assertTrue(devices.isEnabled());
        assertFalse(list.get().isFinishing());
        assertEquals("", SPUtils.getString(app, SPUtils.DEVICE_ADDRESS, ""));
        list.destroy();
    }

    @Test
    public void bandGoneSinceTheScanIsGivenUpAfterTheTimeout() {
        ActivityController<DeviceListActivity> list = scan();
        band.advertise("DFit-B2", -60);
        // The band leaves range after being listed, so the attempt gets no answer and only the
        // app's timeout ends it, within 20 seconds of looper time.
        band.leaveRange();
        ListView devices = list.get().findViewById(R.id.lv_devices);
        shadowOf(devices).populateItems();
        shadowOf(devices).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(app.getString(R.string.unconnected_device), text(list.get().getWindow().getDecorView(), R.id.tv_device_hint));
        assertTrue(devices.isEnabled());
        list.destroy();
    }

    @Test
    public void phoneWithoutBleOpensAndLeavesTheList() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        idle();
        list.get().findViewById(R.id.tv_search).performClick();
        // With BLE reported missing, the search click registers no LE scan callback, and the
        // screen then runs down through pause, stop and destroy.
        assertTrue(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        list.pause().stop().destroy();
    }

    @Test
    public void locationServiceOffShowsItsPrompt() {
        location(false);
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        idle();
        // Both providers off makes the list open its location-service prompt during setup; its
        // positive button starts the location settings for a result.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.location_service), ((TextView) prompt.findViewById(android.R.id.title)).getText().toString());
        prompt.findViewById(android.R.id.button1).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(list.get()).getNextStartedActivityForResult().intent.getAction());
        list.destroy();
    }

    @Test
    public void deviceScreen() {
        band.version(2, 7, 174, 0x07);
        linkSavedBand();
        // opened from the side menu with an update known
        Intent open = new Intent(app, DeviceManageActivity.class).putExtra("isUpdate", true);
        // The isUpdate extra set to true is what puts the "new" badge on the version row checked
        // at the end.
        ActivityController<DeviceManageActivity> screen = Robolectric.buildActivity(DeviceManageActivity.class, open).setup();
        DeviceManageActivity activity = screen.get();
        idle();
        assertEquals("64%", text(activity.getWindow().getDecorView(), R.id.tv_battery_percent));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ir_up_lightscreen).getVisibility());

        activity.findViewById(R.id.item_find_band).performClick();
        idle();
        // Finding the band sends a 0x71 frame; only its arrival is checked.
        assertNotNull(band.lastReceived(0x71));

        activity.findViewById(R.id.ir_up_lightscreen).performClick();
        activity.findViewById(R.id.ir_on_time_measure).performClick();
        idle();
        // A default of true gives false only after a stored off; the seventh byte of each frame
        // carries the switch, 0 here and 1 after the first is turned back on.
        assertFalse(SPUtils.getBoolean(app, "upLightScreenSwitch", true));
        assertFalse(SPUtils.getBoolean(app, "onTimeMeasureSwitch", true));
        assertEquals(0, band.lastReceived(0x76)[6]);
        assertEquals(0, band.lastReceived(0x77)[6]);
        activity.findViewById(R.id.ir_up_lightscreen).performClick();
        idle();
        assertTrue(SPUtils.getBoolean(app, "upLightScreenSwitch", false));
        assertEquals(1, band.lastReceived(0x76)[6]);

        activity.findViewById(R.id.right_img_two).performClick();
        // The second title-bar icon shares through a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        View version = activity.findViewById(R.id.item_version_update);
        assertTrue(hasBadge((ViewGroup) version, "new"));
        version.performClick();
        assertEquals(CheckUpdateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        screen.destroy();
    }

    @Test
    public void connectionManagerUnbinds() {
        linkSavedBand();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // MainActivity may start activities during setup; clearing them makes the next read return
        // the one the device-manage click starts.
        shadowOf(main.get()).clearNextStartedActivities();
        main.get().findViewById(R.id.tv_device_manage).performClick();
        ActivityController<DeviceManageActivity> device = Robolectric
                .buildActivity(DeviceManageActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        device.get().findViewById(R.id.item_connect_manage).performClick();
        ActivityController<ConnectManagerActivity> manager = Robolectric
                .buildActivity(ConnectManagerActivity.class, shadowOf(device.get()).getNextStartedActivity()).setup();
        // The manager's state text follows the link: connected, disconnect once the band leaves
        // range, connected again when it returns.
        View window = manager.get().getWindow().getDecorView();
        assertEquals("DFit-B2", text(window, R.id.tv_device_name));
        assertEquals(app.getString(R.string.connected), text(window, R.id.tv_connect_state));
        band.leaveRange();
        idle();
        assertEquals(app.getString(R.string.disconnect), text(window, R.id.tv_connect_state));
        band.comeInRange();
        idle();
        assertEquals(app.getString(R.string.connected), text(window, R.id.tv_connect_state));

        manager.get().findViewById(R.id.tv_disconnect_band).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
        // Confirming unlinks the band, clears the stored address, finishes all three screens and
        // starts the guide; the default "x" makes the check fail if the key is missing rather than
        // empty.
        assertEquals("", SPUtils.getString(app, SPUtils.DEVICE_ADDRESS, "x"));
        assertFalse(AppApplication.isConnected);
        assertFalse(band.linked());
        assertTrue(main.get().isFinishing());
        assertTrue(device.get().isFinishing());
        assertTrue(manager.get().isFinishing());
        assertEquals(GuiderActivity.class.getName(), shadowOf(manager.get()).getNextStartedActivity().getComponent().getClassName());
        manager.destroy();
        device.destroy();
        main.destroy();

        // no band now: the same button opens the guide to pair one
        manager = Robolectric.buildActivity(ConnectManagerActivity.class).setup();
        // Built with no saved address, the manager shows disconnect, and the same button goes
        // straight to the guide with no dialog.
        assertEquals(app.getString(R.string.disconnect), text(manager.get().getWindow().getDecorView(), R.id.tv_connect_state));
        manager.get().findViewById(R.id.tv_disconnect_band).performClick();
        assertEquals(GuiderActivity.class.getName(), shadowOf(manager.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(manager.get().isFinishing());
        manager.destroy();
    }

    /** The band paired before: BleService starts and links it, as after a pairing. */
    private void linkSavedBand() {
        // Storing the address and name first makes the started service behave as on a phone
        // already paired; the manager later shows this name.
        SPUtils.putString(app, SPUtils.DEVICE_ADDRESS, Band.ADDRESS);
        SPUtils.putString(app, "connectedDeviceName", "DFit-B2");
        service.startCommand(0, 1);
        idle();
        assertTrue(band.linked());
    }

    /** Opens the device list with the service bound and Bluetooth on: the scan is running. */
    private ActivityController<DeviceListActivity> scan() {
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        idle();
        // A registered LE scan callback on the default adapter shows the scan has started.
        assertFalse(shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        return list;
    }

    private void assertFirstSetupOpened(ActivityController<DeviceListActivity> list) {
        // After pairing, the list starts SettingActivity tagged with the source extra and finishes
        // itself; the controller is destroyed here, so callers need not.
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DeviceListActivity", next.getStringExtra("source"));
        assertTrue(list.get().isFinishing());
        list.destroy();
    }

    private static boolean hasBadge(ViewGroup group, String text) {
        // Depth-first over the children, stopping at the first BadgeView whose text matches
        // exactly.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BadgeView && text.contentEquals(((BadgeView) child).getText())) {
                return true;
            }
            if (child instanceof ViewGroup && hasBadge((ViewGroup) child, text)) {
                return true;
            }
        }
        return false;
    }

    private void location(boolean on) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are set together, so none is left on when location is meant to be off.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs the main-looper tasks due at the current time without moving the clock, unlike the
        // 20-second idleFor in the timeout test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
