/*
 * Test stand-in for the fitness band, over Robolectric's simulated GATT: it offers the band's UART
 * service to the app's connectGatt, takes the app's command writes (20-byte pieces of AB-framed
 * packets) and answers them with reply frames in the layout AppApplication parses (0xAB, flag,
 * two length bytes, command at index 4, sub-command at 5, values from 6), and pushes band-initiated
 * frames. It is heard by the phone's LE scans (name, signal) and can turn link attempts down. Replies
 * arrive on the main looper, as from a radio.
 */
package com.bradalia.pulse.band;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.utils.SPUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class Band {

    public static final String ADDRESS = "D0:5F:B8:32:1A:7C";
    static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final String address;
    private final Handler radio = new Handler(Looper.getMainLooper());
    private final List<byte[]> received = new ArrayList<>();
    private final List<byte[]> records = new ArrayList<>();
    private final List<byte[]> sleepSegments = new ArrayList<>();
    private final ByteArrayOutputStream partial = new ByteArrayOutputStream();
    private final BluetoothGattCharacteristic tx;
    private final BluetoothGattService service;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean inRange = true;
    private boolean refusing;
    private boolean subscribed;
    private int expected;

    private byte[] version = reply(0x92, 0x00, 2, 7, 175, 0, 0, 0, 0, 0, 0, 0x07);
    private int battery = 80;
    private byte[] totals;
    private int[] oneKey = {72, 98, 118, 76};
    private int measuring;
    private int measureRuns;

    /** A band with the given address, switched on and in range; Bluetooth on the phone is switched on. */
    public Band(String address) {
        this.address = address;
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt newGatt) {
                attach(newGatt);
            }
        });
    }

    /**
     * Saves this band as the bound one and starts the app's BleService, which links to it as on a
     * start of the app; the returned service is the test's to destroy.
     */
    public ServiceController<BleService> linkApp() {
        Context app = RuntimeEnvironment.getApplication();
        AppApplication.isConnected = false;
        AppApplication.isReceiveVersionInfo = false;
        SPUtils.putString(app, SPUtils.DEVICE_ADDRESS, address);
        ServiceController<BleService> service = Robolectric.buildService(BleService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    // ---- the band's state ----

    public Band version(int main, int sub, int type, int features) {
        version = reply(0x92, 0x00, main, sub, type, 0, 0, 0, 0, 0, 0, features);
        return this;
    }

    /** The status byte of the version reply (0xC0: a band that keeps its sleep as segments). */
    public Band status(int status) {
        version[5] = (byte) status;
        return this;
    }

    public Band battery(int percent) {
        battery = percent;
        return this;
    }

    /** Today's totals, sent first on a data sync (51/08). */
    public Band totals(int steps, int kcal, int lightH, int lightM, int deepH, int deepM, int wakeups) {
        totals = reply(0x51, 0x08, steps >> 16, steps >> 8, steps, kcal >> 16, kcal >> 8, kcal,
                lightH, lightM, deepH, deepM, wakeups);
        return this;
    }

    /** Stored notifications sent after the totals on a data sync from their time on (hourly records, single measurements). */
    public Band record(byte[]... notifications) {
        records.addAll(Arrays.asList(notifications));
        return this;
    }

    /** Stored sleep segments sent on a sleep sync (0x52) from their time on. */
    public Band sleep(byte[]... segments) {
        sleepSegments.addAll(Arrays.asList(segments));
        return this;
    }

    /** What the band measures: the one-key reply (0x32) and the results of single measurements (0x31). */
    public Band oneKeyResult(int heartRate, int oxygen, int high, int low) {
        oneKey = new int[]{heartRate, oxygen, high, low};
        return this;
    }

    // ---- the radio ----

    /** The band is found by the phone's scans: every running LE scan hears its name and signal strength. */
    public void advertise(String name, int rssi) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            scan.onLeScan(device, rssi, new byte[0]);
        }
    }

    /** From now on the band turns link attempts down: each ends in a GATT error (133). */
    public Band refuseLinks() {
        refusing = true;
        return this;
    }

    /** The band comes back into range: a pending connection of the app links. */
    public void comeInRange() {
        inRange = true;
        if (gatt != null && !shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
            shadowOf(gatt).notifyConnection(address);
        }
    }

    /** The band goes out of range: the link drops. */
    public void leaveRange() {
        inRange = false;
        subscribed = false;
        if (gatt != null && shadowOf(gatt).isConnected()) {
            shadowOf(gatt).notifyDisconnection(address);
        }
    }

    /** True while the app holds an open link with notifications enabled. */
    public boolean linked() {
        return gatt != null && shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed() && subscribed;
    }

    /** Sends notifications to the app, as the band does on its own (find phone, call reject, records). */
    public void push(byte[]... notifications) {
        if (!linked()) {
            return;
        }
        for (byte[] value : notifications) {
            tx.setValue(value);
            if (Build.VERSION.SDK_INT >= 33) {
                app.onCharacteristicChanged(gatt, tx, value.clone());
            } else {
                app.onCharacteristicChanged(gatt, tx);
            }
        }
    }

    /** Every command frame the app has written, joined from its pieces, oldest first. */
    public List<byte[]> received() {
        return received;
    }

    /** The last frame written with this command byte, or null. */
    public byte[] lastReceived(int command) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if ((received.get(i)[4] & 0xFF) == command) {
                return received.get(i);
            }
        }
        return null;
    }

    /** The command bytes of the frames written so far, in order. */
    public List<Integer> commands() {
        List<Integer> commands = new ArrayList<>();
        for (byte[] frame : received) {
            commands.add(frame[4] & 0xFF);
        }
        return commands;
    }

    // ---- frames ----

    /** A frame in the band's layout: AB, flag 00, length of what follows index 3, command, sub, values. */
    public static byte[] reply(int command, int sub, int... values) {
        byte[] frame = new byte[6 + values.length];
        int length = frame.length - 4;
        frame[0] = (byte) 0xAB;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[4] = (byte) command;
        frame[5] = (byte) sub;
        for (int i = 0; i < values.length; i++) {
            frame[6 + i] = (byte) values[i];
        }
        return frame;
    }

    /** The hourly record for the hour starting at millis: two notifications, the second starting 00. */
    public static byte[][] hourly(long millis, int steps, int kcal, int heartRate, int oxygen, int high, int low,
                                  int lightH, int lightM, int deepH, int deepM, int wakeups) {
        int[] t = time(millis);
        byte[] first = reply(0x51, 0x20, t[0], t[1], t[2], t[3], steps >> 16, steps >> 8, steps,
                kcal >> 16, kcal >> 8, kcal, heartRate, oxygen, high, low);
        byte[] second = {0x00, (byte) lightH, (byte) lightM, (byte) deepH, (byte) deepM, (byte) wakeups};
        first[3] = (byte) (first.length - 4 + second.length);
        return new byte[][]{first, second};
    }

    public static byte[] heartRate(long millis, int value) {
        int[] t = time(millis);
        return reply(0x51, 0x11, t[0], t[1], t[2], t[3], t[4], value);
    }

    public static byte[] oxygen(long millis, int value) {
        int[] t = time(millis);
        return reply(0x51, 0x12, t[0], t[1], t[2], t[3], t[4], value);
    }

    public static byte[] pressure(long millis, int high, int low) {
        int[] t = time(millis);
        return reply(0x51, 0x14, t[0], t[1], t[2], t[3], t[4], high, low);
    }

    public static byte[] sleepSegment(long millis, int sleepId, int minutes) {
        int[] t = time(millis);
        return reply(0x52, 0x00, t[0], t[1], t[2], t[3], t[4], sleepId, minutes >> 8, minutes);
    }

    /** The band's "find my phone" key: ring (true) or stop. */
    public static byte[] findPhone(boolean ring) {
        return reply(0x7D, 0x00, ring ? 1 : 0);
    }

    /** The band's "reject call" key. */
    public static byte[] rejectCall() {
        return reply(0x81, 0x01);
    }

    private static int[] time(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new int[]{c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    // ---- GATT side ----

    private void attach(final BluetoothGatt newGatt) {
        gatt = newGatt;
        subscribed = false;
        partial.reset();
        final ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Peer(app));
        if (refusing) {
            radio.post(new Runnable() {
                @Override
                public void run() {
                    app.onConnectionStateChange(newGatt, 133, BluetoothProfile.STATE_DISCONNECTED);
                }
            });
        } else if (inRange) {
            // The link comes up after connectGatt has returned, as over the air.
            radio.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != newGatt || shadow.isClosed() || !inRange) {
                        return;
                    }
                    shadow.notifyConnection(address);
                }
            });
        }
    }

    private void onWrite(byte[] piece) {
        if (partial.size() == 0) {
            if (piece.length < 4 || (piece[0] & 0xFF) != 0xAB) {
                return;
            }
            expected = 4 + (((piece[2] & 0xFF) << 8) | (piece[3] & 0xFF));
        }
        partial.write(piece, 0, piece.length);
        if (partial.size() >= expected) {
            final byte[] frame = partial.toByteArray();
            partial.reset();
            received.add(frame);
            radio.post(new Runnable() {
                @Override
                public void run() {
                    answer(frame);
                }
            });
        }
    }

    private void answer(byte[] frame) {
        switch (frame[4] & 0xFF) {
            case 0x92:
                push(version);
                break;
            case 0x91:
                push(reply(0x91, 0x00, 0, battery));
                break;
            case 0x51:
                if (totals != null) {
                    push(totals);
                }
                push(since(records, frame));
                break;
            case 0x52:
                push(since(sleepSegments, frame));
                break;
            case 0x31:
                measure(frame[5] & 0xFF, frame.length > 6 && frame[6] == 1);
                break;
            case 0x32:
                if (frame.length > 6 && frame[6] == 1) {
                    push(reply(0x32, 0x00, oneKey[0], oneKey[1], oneKey[2], oneKey[3]));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The stored frames stamped at or after the time a history request asks from (yy MM dd HH mm at
     * index 6). An hourly record (51/20) is stamped without minutes; a piece that does not start with
     * AB goes with the frame before it.
     */
    private static byte[][] since(List<byte[]> frames, byte[] request) {
        long asked = stamp(request, true);
        List<byte[]> sent = new ArrayList<>();
        boolean keep = false;
        for (byte[] frame : frames) {
            if ((frame[0] & 0xFF) == 0xAB) {
                keep = stamp(frame, frame[5] != 0x20) >= asked;
            }
            if (keep) {
                sent.add(frame);
            }
        }
        return sent.toArray(new byte[0][]);
    }

    /** yy MM dd HH (mm) from index 6 as one number that orders by time. */
    private static long stamp(byte[] frame, boolean withMinute) {
        long stamp = 0;
        for (int i = 6; i < 10; i++) {
            stamp = stamp * 100 + (frame[i] & 0xFF);
        }
        return stamp * 100 + (withMinute ? frame[10] & 0xFF : 0);
    }

    /**
     * A single measurement (0x31, kind 09 heart rate, 11 SpO2, 21 pressure), started (1) or stopped (0):
     * a live value under kind+1 now and after 1 s, then the result under kind after 2 s.
     */
    private void measure(final int kind, boolean start) {
        measuring = start ? kind : 0;
        final int run = ++measureRuns;
        for (int i = 0; start && i <= 2; i++) {
            final int step = i;
            radio.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (run != measureRuns || measuring != kind) {
                        return;
                    }
                    if (step == 2) {
                        measuring = 0;
                        push(measured(kind, 0));
                    } else {
                        push(measured(kind + 1, 2 - step));
                    }
                }
            }, i * 1000L);
        }
    }

    /** A 0x31 frame of the band's readings, each lowered by 2 x below for a live value. */
    private byte[] measured(int sub, int below) {
        int d = 2 * below;
        switch (sub & 0xF0) {
            case 0x00:
                return reply(0x31, sub, oneKey[0] - d);
            case 0x10:
                return reply(0x31, sub, oneKey[1] - d);
            default:
                return reply(0x31, sub, oneKey[2] - d, oneKey[3] - d);
        }
    }

    /** Sits between the simulated GATT and the app's callback to see the app's writes. */
    private class Peer extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Peer(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD.equals(descriptor.getUuid())) {
                subscribed = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (RX.equals(characteristic.getUuid())) {
                onWrite(characteristic.getValue().clone());
            }
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }
}
