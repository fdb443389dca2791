/*
 * Robolectric tests that link a simulated band to the app's BLE service and check which
 * smart-alert frames reach it for calls, texts and app notifications. Each test gets a fresh link
 * from linkBand, which clears the band's received frames after the startup exchange. alerts() then
 * keeps only the 0x72 frames and renders them as text. Time moves only when idleFor advances the
 * main looper, so delayed work runs only when a test lets the clock pass.
 */
package com.bradalia.pulse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.phone.PhoneLine;
import com.bradalia.pulse.phone.PhoneStore;
import com.bradalia.pulse.service.AlertAccessibilityService;
import com.bradalia.pulse.service.AlertService;
import com.bradalia.pulse.ui.MainActivity;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** J12: calls, texts and app notifications reach the band as smart-alert packets (0x72 type state text). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneLine.class)
public class AlertsTest {

    private AppApplication app;
    private Band band;
    private ServiceController<BleService> link;

    @Before
    public void linkBand() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        band = new Band(Band.ADDRESS).version(2, 7, 174, 0x07);
        link = band.linkApp();
        idleFor(3000); // version reply and settings push
        // Clearing here means the assertions see only frames caused by the test itself, not the
        // startup exchange.
        band.received().clear();
    }

    @After
    public void unlink() {
        link.destroy();
        // Idling after destroy runs the teardown work that was posted, before the next test links
        // again.
        idleFor(0);
    }

    @Test
    public void callsAndTextsReachTheBand() {
        // the user opens the app and allows what home asks for
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // This grants exactly the permissions the home screen last requested, so the test follows
        // whatever MainActivity asks for rather than a list of its own.
        shadowOf(app).grantPermissions(shadowOf(home.get()).getLastRequestedPermission().requestedPermissions);
        home.destroy();
        // The saved contact lets the test check that the alert carries the contact's name rather
        // than the raw number.
        PhoneStore phone = PhoneStore.install().addContact("5550100", "Anna");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // PhoneLine is registered as a shadow in @Config; extracting it from the telecom service
        // lets the test ring the line and later ask whether the call is still ringing.
        PhoneLine line = Shadow.extract(app.getSystemService(Context.TELECOM_SERVICE));

        line.ring();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550100");
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        // as the host does, the number goes only to an app holding READ_CALL_LOG
        if (app.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {
            ringing.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100");
        }
        app.sendBroadcast(ringing);
        idleFor(0);
        assertEquals(1, AppApplication.PHONE_STATE);
        // The alert's text is the contact name looked up for the ringing number.
        assertEquals(Arrays.asList("1 2 Anna"), alerts());
        // Clearing here lets the next assertions look only at what the reject key causes.
        band.received().clear();

        // the band's reject key hangs up
        band.push(Band.rejectCall());
        idleFor(0);
        assertFalse(line.callRinging());
        // The app answers the reject key with a 0x81 frame, which is compared byte for byte.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 2, (byte) 0x81, 2}, band.lastReceived(0x81));

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idleFor(0);
        // The idle state sends a single alert with no text part.
        assertEquals(Arrays.asList("2 2"), alerts());

        band.received().clear();
        phone.receiveSms("5550100", "Late");
        idleFor(0);
        // The text alert joins the contact name and the message with ":".
        assertEquals(Arrays.asList("3 2 Anna:Late"), alerts());
        idleFor(2900);
        assertEquals(1, alerts().size());
        idleFor(200);
        // A follow-up frame with no text arrives after the message alert: it is absent at 2900 ms
        // and present by 2900 + 200 = 3100 ms.
        assertEquals(Arrays.asList("3 2 Anna:Late", "3 0"), alerts());
    }

    @Test
    public void notificationsOfSwitchedOnAppsOnly() {
        AppApplication.isWeiXinWarnOn = true;
        AppApplication.isQQWarnOn = false;
        // One flag is left off so the test can show that its app's notification is dropped.
        AppApplication.isKakaoTalkOn = true;
        AlertService listener = Robolectric.buildService(AlertService.class).create().get();

        listener.onNotificationPosted(posted("com.tencent.mm", "Li: dinner at 7?"));
        listener.onNotificationPosted(posted("com.tencent.mobileqq", "Wang: hello"));
        idleFor(0);
        // Only the switched-on app's notification arrives, and its 16-character ticker is cut to
        // its first 11 characters followed by "...".
        assertEquals(Arrays.asList("9 2 Li: dinner ..."), alerts());

        // the accessibility service forwards with the same codes: KakaoTalk is 20
        AlertAccessibilityService access = Robolectric.buildService(AlertAccessibilityService.class).create().get();
        AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName("com.kakao.talk");
        event.getText().add("Min: ok");
        // The event is handed straight to the service, with the package and text that a system
        // notification event would carry.
        access.onAccessibilityEvent(event);
        idleFor(0);
        assertEquals(Arrays.asList("9 2 Li: dinner ...", "20 2 Min: ok"), alerts());
    }

    private StatusBarNotification posted(String pkg, String ticker) {
        // Notification.Builder needs a channel id; the ticker is the text the alert is expected to
        // carry.
        Notification notification = new Notification.Builder(app, "chat").setTicker(ticker).build();
        return new StatusBarNotification(pkg, pkg, 1, null, 10001, 0, notification, Process.myUserHandle(), null,
                System.currentTimeMillis());
    }

    /** The smart-alert frames the band got, as "type state [text]". */
    private List<String> alerts() {
        List<String> alerts = new ArrayList<>();
        for (byte[] frame : band.received()) {
            // Index 4 holds the command byte, as in the reject reply {AB 00 00 02 81 02}, where it
            // is 0x81.
            if ((frame[4] & 0xFF) == 0x72) {
                // Frames of 7 bytes or fewer have no text, which gives entries such as "2 2". Any
                // text starts at index 7 and is decoded as UTF-8.
                String text = frame.length > 7 ? " " + new String(frame, 7, frame.length - 7, StandardCharsets.UTF_8) : "";
                // Bytes 5 and 6 are printed as signed Java bytes.
                alerts.add(frame[5] + " " + frame[6] + text);
            }
        }
        return alerts;
    }

    private static void idleFor(long millis) {
        // idleFor(0) runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
