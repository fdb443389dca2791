package com.bradalia.pulse.ui.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.model.AlertModel;
import com.bradalia.pulse.pickerview.LoopView;
import com.bradalia.pulse.service.AlertAccessibilityService;
import com.bradalia.pulse.service.AlertService;
import com.bradalia.pulse.utils.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J13-J16: the smart-alert hub and the screens it opens, against the band stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlertScreensTest {

    private AppApplication app;
    private Band band;
    private ServiceController<BleService> link;

    @Before
    public void linkBand() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // The third version value, 174, is the band type the hub test later contrasts with 175 for
        // the anti-lost row.
        band = new Band(Band.ADDRESS).version(2, 7, 174, 0x07);
        link = band.linkApp();
        idleFor(3000); // version reply and settings push
        // Clearing after the startup traffic means every lastReceived and clockFrames check sees
        // only frames the test itself caused.
        band.received().clear();
    }

    @After
    public void unlink() {
        link.destroy();
        // Runs the tasks already due, so work posted while the service shuts down finishes before
        // the next test.
        idleFor(0);
    }

    @Test
    public void smartAlertHub() {
        SmartAlertActivity hub = Robolectric.buildActivity(SmartAlertActivity.class).setup().get();
        // a fresh install forwards texts, and the hub says so
        assertEquals(R.drawable.noti_switch_on, switchImage(hub.findViewById(R.id.ir_sms_noti)));
        hub.findViewById(R.id.ir_incall_noti).performClick();
        // Reading with a default of true means this passes only if false was actually stored; the
        // in-call switch needs no access prompt.
        assertFalse(SPUtils.getBoolean(app, SPUtils.IN_CALL_WARN_SWITCH, true));
        assertFalse(AppApplication.isIncallWarnOn);
        // SMS needs notification access: first the prompt, then the switch
        hub.findViewById(R.id.ir_sms_noti).performClick();
        // Without notification-listener access the SMS click only shows the prompt and leaves the
        // switch alone, which is why a second click follows the grant.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        grantNotificationAccess();
        // With access now listed in the secure settings, the same click toggles the SMS switch
        // from on to off.
        hub.findViewById(R.id.ir_sms_noti).performClick();
        assertFalse(SPUtils.getBoolean(app, SPUtils.IN_SMS_WARN_SWITCH, true));
        assertFalse(AppApplication.isInSMSWarnOn);
        // band type 174 has the anti-lost switch, which the band is told about
        assertEquals(View.VISIBLE, hub.findViewById(R.id.ir_anti_lost).getVisibility());
        hub.findViewById(R.id.ir_anti_lost).performClick();
        // idleFor(0) runs the tasks already due, letting the frame queued by the click reach the
        // band before it is read.
        idleFor(0);
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x78, 0, 1}, band.lastReceived(0x78));

        // A second hub built from the same stored preferences shows what the first one persisted,
        // not its in-memory state.
        SmartAlertActivity again = Robolectric.buildActivity(SmartAlertActivity.class).setup().get();
        assertEquals(R.drawable.noti_switch_off, switchImage(again.findViewById(R.id.ir_incall_noti)));
        assertEquals(R.drawable.noti_switch_off, switchImage(again.findViewById(R.id.ir_sms_noti)));
        assertEquals(R.drawable.noti_switch_on, switchImage(again.findViewById(R.id.ir_anti_lost)));

        assertEquals(ClockAlertActivity.class.getName(), next(again, R.id.il_clock_alarm).getComponent().getClassName());
        assertEquals(AppAlertActivity.class.getName(), next(again, R.id.il_app_alarm).getComponent().getClassName());
        // Both timing rows pass the same boolean extra, false for sedentary and true for
        // do-not-disturb; the opposite defaults make each check fail if the extra is missing.
        assertFalse(next(again, R.id.il_sedentariness_alarm).getBooleanExtra("disturbanceModelOrSedentariness", true));
        assertTrue(next(again, R.id.il_disturbance_model).getBooleanExtra("disturbanceModelOrSedentariness", false));

        // band_type is static, so every hub built afterwards sees 175 and hides the anti-lost row.
        AppApplication.band_type = 175;
        SmartAlertActivity other = Robolectric.buildActivity(SmartAlertActivity.class).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.ir_anti_lost).getVisibility());
    }

    @Test
    public void perAppSwitches() {
        AppAlertActivity apps = Robolectric.buildActivity(AppAlertActivity.class).setup().get();
        apps.findViewById(R.id.ir_line).performClick();
        // The Line switch starts off and, without notification access, the click shows a prompt
        // instead of changing it.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(SPUtils.getBoolean(app, SPUtils.LINE_NOTI_SWITCH, false));
        // button1 is the dialog's positive button; pressing it starts the notification-listener
        // settings for a result.
        prompt.findViewById(android.R.id.button1).performClick();
        Intent settings = shadowOf(apps).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, settings.getAction());

        // access granted in the settings: the Line switch the user tapped goes on
        grantNotificationAccess();
        // The result code is CANCELED, yet the switch still goes on, so what counts is the access
        // now in the secure settings, not the code.
        shadowOf(apps).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idleFor(0);
        assertTrue(SPUtils.getBoolean(app, SPUtils.LINE_NOTI_SWITCH, false));
        // The per-app frames share the 0x72 command and differ in the value before the last byte:
        // 14 for Line here, 20 for KakaoTalk below.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x72, 14, 1}, band.lastReceived(0x72));

        // With access already granted, KakaoTalk toggles directly with no prompt, and the last
        // byte of each frame follows the new state, 1 then 0.
        apps.findViewById(R.id.ir_kakaotalk).performClick();
        idleFor(0);
        assertTrue(AppApplication.isKakaoTalkOn);
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x72, 20, 1}, band.lastReceived(0x72));
        apps.findViewById(R.id.ir_kakaotalk).performClick();
        idleFor(0);
        assertFalse(SPUtils.getBoolean(app, SPUtils.KAKAOTALK_NOTI_SWITCH, true));
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x72, 20, 0}, band.lastReceived(0x72));
    }

    @Test
    public void switchedOffThroughTheAccessPromptShowsOff() {
        // WhatsApp is seeded on, so going through the prompt toggles it from on to off rather than
        // turning it on.
        SPUtils.putBoolean(app, SPUtils.WHATSAPP_NOTI_SWITCH, true);
        AppAlertActivity apps = Robolectric.buildActivity(AppAlertActivity.class).setup().get();
        apps.findViewById(R.id.ir_whatsapp_noti).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent settings = shadowOf(apps).getNextStartedActivityForResult().intent;
        grantNotificationAccess();
        shadowOf(apps).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idleFor(0);
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x72, 10, 0}, band.lastReceived(0x72));
        assertEquals(R.drawable.noti_switch_off, switchImage(apps.findViewById(R.id.ir_whatsapp_noti)));
    }

    @Test
    public void meizuAsksForTheAccessibilityService() {
        // phoneBrand is static, so setting it before the screen is built sends this screen's
        // prompt to the accessibility settings instead.
        AppApplication.phoneBrand = "Meizu";
        grantNotificationAccess(); // not what counts on Meizu
        AppAlertActivity apps = Robolectric.buildActivity(AppAlertActivity.class).setup().get();
        apps.findViewById(R.id.ir_weixin_noti).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Intent settings = shadowOf(apps).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.getAction());

        // Accessibility is enabled globally and the service is listed in the colon-separated
        // ENABLED_ACCESSIBILITY_SERVICES value; putting another entry first makes the check find
        // it among several.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other.app/.Reader:" + new ComponentName(app, AlertAccessibilityService.class).flattenToString());
        shadowOf(apps).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idleFor(0);
        assertTrue(AppApplication.isWeiXinWarnOn);
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 3, 0x72, 9, 1}, band.lastReceived(0x72));
    }

    @Test
    public void sedentaryAndDoNotDisturbWindows() {
        Activity sedentary = open(R.id.il_sedentariness_alarm);
        TextView start = (TextView) sedentary.findViewById(R.id.tv_time_start);
        TextView end = (TextView) sedentary.findViewById(R.id.tv_time_end);
        // Saving before any time is chosen is refused with a toast.
        textView(sedentary, sedentary.getString(R.string.save)).performClick();
        assertEquals(sedentary.getString(R.string.please_set_start_or_end_time), ShadowToast.getTextOfLatestToast());

        sedentary.findViewById(R.id.ir_noti_on).performClick();
        // end first, turning the hour wheel only
        sedentary.findViewById(R.id.rt_end).performClick();
        // The end hour wheel opens at 00, so 18 rows up gives 18, and the untouched minute wheel
        // leaves 00.
        turn(sedentary, R.id.time_h, 18);
        assertEquals("18:00", end.getText().toString());
        sedentary.findViewById(R.id.rt_start).performClick();
        // The start picker also begins at 00:00: 9 rows on the hour and 30 on the minute give
        // 09:30.
        turn(sedentary, R.id.time_h, 9);
        turn(sedentary, R.id.time_m, 30);
        assertEquals("09:30", start.getText().toString());
        textView(sedentary, sedentary.getString(R.string.save)).performClick();
        idleFor(0);
        // Times are stored as HH:mm strings under plain keys, and the 0x74 frame ends with the
        // same hours and minutes, 9, 30, 18 and 0.
        assertEquals("09:30", SPUtils.getString(app, "sedentarinessStart", ""));
        assertEquals("18:00", SPUtils.getString(app, "sedentarinessEnd", ""));
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 7, 0x74, 0, 1, 9, 30, 18, 0}, band.lastReceived(0x74));

        // do not disturb from 22:00 to 07:00 the next day
        Activity quiet = open(R.id.il_disturbance_model);
        quiet.findViewById(R.id.ir_noti_on).performClick();
        quiet.findViewById(R.id.rt_start).performClick();
        turn(quiet, R.id.time_h, 22);
        quiet.findViewById(R.id.rt_end).performClick();
        // The end wheel opens at 22, the hour just chosen for the start, so 15 rows down gives 07.
        turn(quiet, R.id.time_h, -15);
        String nextDay = quiet.getString(R.string.next_day);
        // An end earlier than the start is shown with the next-day text in front of the time.
        assertEquals(nextDay + "07:00", ((TextView) quiet.findViewById(R.id.tv_time_end)).getText().toString());
        textView(quiet, quiet.getString(R.string.save)).performClick();
        idleFor(0);
        assertTrue(SPUtils.getBoolean(app, "NoObstructNotiSwitch", false));
        // The 0x75 frame ends with 22, 0, 7 and 0, the chosen start and end.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 7, 0x75, 0, 1, 22, 0, 7, 0}, band.lastReceived(0x75));
    }

    @Test
    public void alarmClocks() {
        Activity clocks = open(R.id.il_clock_alarm);
        // 07:30 on Monday and Friday
        textView(clocks, clocks.getString(R.string.clock_add)).performClick();
        // A new alarm's hour wheel opens at 08, as the untouched second alarm shows, so one row
        // down gives 07.
        turn(clocks, R.id.clock_h, -1);
        turn(clocks, R.id.clock_m, 30);
        LinearLayout days = (LinearLayout) clocks.findViewById(R.id.ll_clock_days);
        ((CheckBox) days.getChildAt(0)).setChecked(true);
        ((CheckBox) days.getChildAt(4)).setChecked(true);
        clocks.findViewById(R.id.bt_clock_save).performClick();
        // 08:00 once
        textView(clocks, clocks.getString(R.string.clock_add)).performClick();
        clocks.findViewById(R.id.bt_clock_save).performClick();
        // 100 ms of looper time lets both clock frames reach the band; they are expected in save
        // order, 07:30 first.
        idleFor(100);
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 6, 0x73, 0, 1, 7, 30, 17}, clockFrames().get(0));
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 6, 0x73, 1, 1, 8, 0, 0}, clockFrames().get(1));
        ListView list = (ListView) clocks.findViewById(R.id.lv_clock);
        assertEquals("07:30", ((TextView) list.getChildAt(0).findViewById(R.id.tv_clock_time)).getText().toString());

        // the first switched off: stored and sent as off
        band.received().clear();
        // The row's switch icon stores status false and resends the alarm; the frame matches the
        // earlier one except the value after the index, now 0.
        list.getChildAt(0).findViewById(R.id.iv_clock_switch).performClick();
        idleFor(0);
        assertFalse(DataSupport.findFirst(AlertModel.class).isStatus());
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 6, 0x73, 0, 0, 7, 30, 17}, band.lastReceived(0x73));

        // after the band's next version reply only the enabled alarm is sent again
        band.leaveRange();
        // Dropping and restoring the link, then idling three seconds, gives the band time for its
        // version reply, after which the alarms are sent again.
        idleFor(0);
        band.comeInRange();
        band.received().clear();
        idleFor(3000);
        // Only the enabled 08:00 alarm is resent; the switched-off one is skipped.
        assertEquals(1, clockFrames().size());
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 6, 0x73, 1, 1, 8, 0, 0}, clockFrames().get(0));

        // deleting the second: gone from the list and sent as off
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The item click at position 1 selects the second alarm for the delete button.
        clocks.findViewById(R.id.bt_clock_delete).performClick();
        idleFor(100);
        assertEquals(1, DataSupport.count(AlertModel.class));
        assertEquals(1, list.getAdapter().getCount());
        // The deleted alarm is sent with 0 after its index, as when switched off.
        assertArrayEquals(new byte[]{(byte) 0xAB, 0, 0, 6, 0x73, 1, 0, 8, 0, 0}, band.lastReceived(0x73));
    }

    /** Opens a screen from the smart-alert hub's row, as the user does. */
    private Activity open(int row) {
        // A new hub is built on each call, so open can be used more than once in a test.
        SmartAlertActivity hub = Robolectric.buildActivity(SmartAlertActivity.class).setup().get();
        Intent intent = next(hub, row);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Building with the captured intent keeps its extras, such as the boolean the two
            // timing rows differ by.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idleFor(100);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity from, int row) {
        from.findViewById(row).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next activity started.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Drags a wheel by whole rows (up for later items), slowly enough not to fling, and lets it settle. */
    private static void turn(Activity screen, int wheelId, int rows) {
        idleFor(100); // the wheels are laid out once shown
        LoopView wheel = (LoopView) screen.findViewById(wheelId);
        // The wheel is taken as seven rows tall; for a 700 px wheel the pitch is 100, and turning
        // 3 rows moves the finger from 350 to 50, while negative rows move it down.
        float pitch = wheel.getHeight() / 7f;
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float to = y - rows * pitch;
        long t = SystemClock.uptimeMillis();
        // All events share downTime t; the first move jumps to the target and the second holds
        // there a second later, so the release carries almost no recent motion and the wheel
        // settles instead of flinging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x, to, 0));
        idleFor(0);
    }

    private void grantNotificationAccess() {
        // Listing the AlertService component in this secure setting is what the screens above
        // treat as access granted; the write replaces any earlier value.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, AlertService.class).flattenToString());
    }

    private static int switchImage(View row) {
        // Relies on the row layout: the first child is a RelativeLayout whose second child is the
        // switch image.
        ImageView image = (ImageView) ((RelativeLayout) ((ViewGroup) row).getChildAt(0)).getChildAt(1);
        // getCreatedFromResId returns the drawable resource the image was loaded from, so it can
        // be compared with R.drawable ids.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** The visible TextView showing this text, such as a title bar's text option. */
    private static View textView(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case, so the loop
        // keeps only a shown view whose text is exactly this one.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        throw new AssertionError("no " + text);
    }

    private List<byte[]> clockFrames() {
        List<byte[]> frames = new ArrayList<>();
        for (byte[] frame : band.received()) {
            // Masking with 0xFF compares the fifth byte as unsigned; the frames keep the order the
            // band received them in.
            if ((frame[4] & 0xFF) == 0x73) {
                frames.add(frame);
            }
        }
        return frames;
    }

    private static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs the tasks due within it; 0
        // runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
