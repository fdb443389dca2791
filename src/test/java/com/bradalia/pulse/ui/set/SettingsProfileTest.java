/*
 * Robolectric tests for the settings screen, the profile editor, the daily step-target picker and
 * the first-setup flow, each run against a simulated band linked through BleService. Before each
 * test, the test object registers with EventBus, links a type-174 band, and clears the band's
 * received list. Each test drives the screens through clicks, dialogs and finger-dragged picker
 * wheels. It then checks three things: the LitePal rows and SPUtils values, the events recorded by
 * onEvent, and the command bytes the band received. After each test, the service is destroyed and
 * the looper drained before unregistering, so posts made during teardown still reach this object.
 */
package com.bradalia.pulse.ui.set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.band.Band;
import com.bradalia.pulse.bean.MacAddressBean;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.SleepWeekModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.model.TiredModel;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.model.event.UpdateEvent;
import com.bradalia.pulse.phone.PhoneLine;
import com.bradalia.pulse.pickerview.targetView.TargetView;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.ui.user.PersonalTargetActivity;
import com.bradalia.pulse.ui.user.UserInfoActivity;
import com.bradalia.pulse.utils.SPUtils;
import com.het.comres.widget.CommonTopBar;

import com.google.common.util.concurrent.MoreExecutors;
import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Settings, the profile with its pickers and the daily step target, against the band stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneLine.class)
public class SettingsProfileTest {

    /**
     * The Application from Robolectric, used as the context for SPUtils reads and writes and for
     * building intents.
     */
    private AppApplication app;
    private Band band;
    private ServiceController<BleService> service;
    /**
     * Event types seen by onEvent during one test, checked for CLEAR_DATA_SUCCESS.
     */
    private final List<BaseEvent.EventType> events = new ArrayList<>();

    @Before
    public void linkBand() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // TARGET_STEP_COUNT is a static field, so it is reset here to stop a target saved by one
        // test from carrying into the next.
        AppApplication.TARGET_STEP_COUNT = 0;
        // Registering before the band links lets events fired while linking land in events too.
        EventBus.getDefault().register(this);
        // type 174 with step length, sleep window and hourly shown
        band = new Band(Band.ADDRESS).version(2, 7, 174, 0x07);
        service = band.linkApp();
        // Three seconds of main-looper time let the link exchange finish before the test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Clearing what the band got while linking means commands() and lastReceived later see
        // only what a test sends; commands().get(0) depends on this.
        band.received().clear();
    }

    @After
    public void unlink() {
        service.destroy();
        // Draining the looper after destroy lets teardown posts run while this object is still
        // registered.
        idle();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus 2 finds handlers by the method name onEvent, so the name and public
     * access must stay as they are.
     */
    public void onEvent(BaseEvent event) {
        events.add(event.getEventType());
    }

    @Test
    public void settingsRowsCommandsAndClearPhone() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class).putExtra("source", "")).setup().get();
        // The third-party heading starts out visible because the linked band is type 174.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tv_third).getVisibility());
        // the rows open their screens, WeChat Sport only with the band linked
        settings.findViewById(R.id.weixin_sport).performClick();
        assertEquals(WeiXinSportActivity.class.getName(), next(settings).getComponent().getClassName());
        settings.findViewById(R.id.set_personal).performClick();
        Intent profile = next(settings);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("", profile.getStringExtra(UserInfoActivity.SOURCE));

        // band types 163/164/175/177 hide the third-party rows once the version is known
        AppApplication.band_type = 175;
        EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.BAND_VERSION_GOT));
        assertEquals(View.GONE, settings.findViewById(R.id.tv_third).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.weixin_sport).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.apple_health).getVisibility());

        // reset and clear-band are sent only once confirmed
        settings.findViewById(R.id.reset_band).performClick();
        // Before confirming, no reset command (0x95) has reached the band.
        assertNull(band.lastReceived(0x95));
        confirm();
        settings.findViewById(R.id.clear_band_data).performClick();
        confirm();
        idle();
        // Commands arrive in click order: reset 0x95 first, then clear-band 0x96.
        assertEquals(0x95, band.commands().get(0).intValue());
        assertEquals(0x96, band.commands().get(1).intValue());

        // clear phone data: readings gone, every band's sync points back to 0, home told
        new DBModel().save();
        new StepAndSleepModel().save();
        new TiredModel().save();
        new SleepModel().save();
        new SleepWeekModel().save();
        MacAddressBean mac = new MacAddressBean();
        mac.setMacAddress(Band.ADDRESS);
        mac.save();
        // Sync points are stored under the band address and under the address plus "_sleep";
        // nonzero values show they are reset.
        SPUtils.putLong(app, Band.ADDRESS, 1234L);
        SPUtils.putLong(app, Band.ADDRESS + "_sleep", 5678L);
        settings.findViewById(R.id.clear_phone_data).performClick();
        confirm();
        for (Class<?> table : new Class<?>[]{DBModel.class, StepAndSleepModel.class, TiredModel.class, SleepModel.class,
                SleepWeekModel.class}) {
            assertEquals(0, DataSupport.count(table));
        }
        // The saved address row survives the clear, which is what lets the sync points below be
        // found per band.
        assertEquals(1, DataSupport.count(MacAddressBean.class));
        // A default of -1 separates a value reset to 0 from a key that was removed.
        assertEquals(0L, SPUtils.getLong(app, Band.ADDRESS, -1));
        assertEquals(0L, SPUtils.getLong(app, Band.ADDRESS + "_sleep", -1));
        assertTrue(events.contains(BaseEvent.EventType.CLEAR_DATA_SUCCESS));
        // The top bar's back arrow goes home and finishes settings.
        settings.findViewById(R.id.left_click).performClick();
        assertEquals(MainActivity.class.getName(), next(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void profileEditedSavedAndSentToBand() {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.SOURCE, "")).setup().get();
        profile.findViewById(R.id.item_sex_woman).performClick();
        profile.findViewById(R.id.item_hands_right).performClick();

        // a birthday after today leaves the age as it was
        Calendar now = Calendar.getInstance();
        String before = value(profile, R.id.item_userinfo_birthday);
        profile.findViewById(R.id.item_userinfo_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are 0-based like Calendar.MONTH; next year's date is in the
        // future, so the birthday row must stay unchanged.
        date.updateDate(now.get(Calendar.YEAR) + 1, now.get(Calendar.MONTH), 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(before, value(profile, R.id.item_userinfo_birthday));

        // birthday 30 years ago on the 1st of this month: 30 today (1-based month through DateManager)
        profile.findViewById(R.id.item_userinfo_birthday).performClick();
        date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(now.get(Calendar.YEAR) - 30, now.get(Calendar.MONTH), 1);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The stored month is 1-based: with Calendar.MONTH 2 (March), the expected value is (year
        // − 30)-3-1.
        String birthday = (now.get(Calendar.YEAR) - 30) + "-" + (now.get(Calendar.MONTH) + 1) + "-1";
        String age = "30 " + app.getString(R.string.year);
        // Born on the 1st of the current month, the birthday has already passed this year, so the
        // age is exactly 30.
        assertEquals(age, value(profile, R.id.item_userinfo_birthday));

        // The wheel opens on its first value, 50 cm, so 125 items reach 175 cm. Weight (150 − 20)
        // and step length (75 − 20) start at 20, systolic starts at 50, and diastolic starts at 20
        // in the same way.
        pick(profile, R.id.item_userinfo_height, 175 - 50);
        ((ViewGroup) profile.findViewById(R.id.sb_weight)).getChildAt(1).performClick(); // lb
        pick(profile, R.id.item_userinfo_weight, 150 - 20);
        // The row shows the picked value in the chosen unit before saving.
        assertEquals("150 lb", value(profile, R.id.item_userinfo_weight));
        pick(profile, R.id.item_step_length, 75 - 20);
        ((ViewGroup) profile.findViewById(R.id.sb_distance)).getChildAt(1).performClick(); // miles
        profile.findViewById(R.id.ir_bloodpress_reference).performClick();
        pick(profile, R.id.item_userinfo_systaltic_pressure, 125 - 50);
        pick(profile, R.id.item_userinfo_diastolic_pressure, 82 - 20);
        pickTime(profile, R.id.item_fall_asleep, "22", "30");
        pickTime(profile, R.id.item_wake_up_time, "07", "15");
        assertEquals("22:30", value(profile, R.id.item_fall_asleep));

        option(profile, R.string.save).performClick();
        idle();
        assertTrue(profile.isFinishing());
        UserModel saved = DataSupport.findFirst(UserModel.class);
        assertEquals("2", saved.getSex());
        assertEquals(birthday, saved.getBirthday());
        // 150 lb × 0.4536 ≈ 68.04, stored as "68".
        assertEquals("68", saved.getWeight()); // kept in kg
        // "1" records the lb choice made on the sb_weight switch.
        assertEquals("1", saved.getWeightUint());
        assertEquals("0", SPUtils.getString(app, SPUtils.DISTANCE_UNIT, ""));
        assertTrue(SPUtils.getBoolean(app, SPUtils.IS_OPEN_BLOOD_PRESSURE_REFERENCE, false));
        // sex age height weight step hand, target 8000, miles
        assertArrayEquals(Band.reply(0x83, 0, 2, 30, 175, 68, 75, 2, 0, 0x1F, 0x40, 0), band.lastReceived(0x83));
        // The sleep window goes out as fall-asleep 22:30 and wake-up 7:15.
        assertArrayEquals(Band.reply(0x84, 0, 1, 22, 30, 7, 15), band.lastReceived(0x84));
        // Blood pressure reference values 125 and 82, sent because the reference switch was turned
        // on.
        assertArrayEquals(Band.reply(0x85, 0, 1, 125, 82), band.lastReceived(0x85));

        // shown again as saved, in the chosen units
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.SOURCE, "")).setup().get();
        assertEquals(age, value(again, R.id.item_userinfo_birthday));
        // 68 kg back in pounds is 68 × 2.2046 ≈ 149.9, shown as 149, so the round trip loses a
        // pound.
        assertEquals("149 lb", value(again, R.id.item_userinfo_weight));
        assertEquals("175 cm", value(again, R.id.item_userinfo_height));
        assertEquals("75 cm", value(again, R.id.item_step_length));
        assertTrue(again.findViewById(R.id.sb_distance).isSelected());
        again.findViewById(R.id.item_step_length).performClick();
        // The step-length wheel reopens on its saved value: index 55 is 75 − 20.
        assertEquals(75 - 20, wheel(ShadowDialog.getLatestDialog(), R.id.wheel_value).getSelectedItem());
        ((ViewGroup) again.findViewById(R.id.sb_height)).getChildAt(1).performClick(); // feet
        option(again, R.string.save).performClick();
        UserInfoActivity feet = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.SOURCE, "")).setup().get();
        // 175 cm ÷ 30.48 ≈ 5.741, shown to two places as 5.74.
        assertEquals("5.74 feet", value(feet, R.id.item_userinfo_height));
    }

    @Test
    public void profileSavedWithoutStepLengthShowsNone() {
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.SOURCE, "")).setup().get();
        // An untouched profile is saved with no step length.
        option(profile, R.string.save).performClick();
        idle();
        UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.SOURCE, "")).setup().get();
        // An unset step length shows as empty text.
        assertEquals("", value(again, R.id.item_step_length));
        EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.BAND_VERSION_GOT));
        ((ViewGroup) again.findViewById(R.id.sb_height)).getChildAt(1).performClick(); // feet
        // Neither the version event nor a height-unit switch fills the empty step-length row.
        assertEquals("", value(again, R.id.item_step_length));
    }

    @Test
    public void stepTargetFromSettingsKeepsTheBloodPressureSwitch() {
        // A stored user and an open blood-pressure switch (both in SPUtils and the static) are
        // seeded, so the test can check that saving the target leaves the switch alone.
        UserModel user = new UserModel();
        user.setSex("1");
        user.setBirthday("1990-01-01");
        user.save();
        SPUtils.putBoolean(app, SPUtils.IS_OPEN_BLOOD_PRESSURE_REFERENCE, true);
        AppApplication.isOpenBloodPressureReference = true;
        // home shows today's 4000 steps against the 8000-step default
        ShadowPausedAsyncTask.overrideExecutor(MoreExecutors.directExecutor());
        StepAndSleepModel today = new StepAndSleepModel();
        today.setStepCount(4000);
        today.setTimeInMillis(System.currentTimeMillis());
        today.save();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        TextView percent = (TextView) home.get().findViewById(R.id.tv_percent);
        // 4000 of the default 8000 steps is 50%.
        assertEquals("50%", percent.getText().toString());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.health_target).performClick();
        Activity target = Robolectric.buildActivity(PersonalTargetActivity.class, next(settings)).setup().get();
        TargetView wheel = (TargetView) target.findViewById(R.id.loopview);
        // Each wheel item is 1000 steps: index 4 is 8000, index 6 is 10000, and index 8 is 12000.
        assertEquals(4, wheel.getSelectedItem()); // 8000 before any target is set
        scroll(wheel, 2); // 10000
        option(target, R.string.save).performClick();
        idle();
        assertEquals("10000", SPUtils.getString(app, SPUtils.TARGET_STEP_COUNT_STRING, ""));
        assertEquals(10000, AppApplication.TARGET_STEP_COUNT);
        assertTrue(SPUtils.getBoolean(app, SPUtils.IS_OPEN_BLOOD_PRESSURE_REFERENCE, false));
        assertTrue(AppApplication.isOpenBloodPressureReference);
        byte[] info = band.lastReceived(0x83);
        // Bytes 12 to 14 hold the target as a big-endian 24-bit number; masking with 0xFF undoes
        // Java's signed bytes. 10000 is 0x00, 0x27, 0x10.
        assertEquals(10000, ((info[12] & 0xFF) << 16) | ((info[13] & 0xFF) << 8) | (info[14] & 0xFF));
        assertTrue(target.isFinishing());
        // home reloads against the new target
        assertEquals("40%", percent.getText().toString());
        home.destroy();
    }

    @Test
    public void firstSetupGoesFromProfileToTargetToHome() {
        UserModel seeded = new UserModel(); // as DeviceListActivity seeds it on the first link
        seeded.setBirthday("1990-01-01");
        seeded.setWeight("70");
        seeded.setHeight("170");
        seeded.setAdornHand("1");
        seeded.setSex("1");
        seeded.setStepLength("70");
        seeded.save();
        ActivityController<UserInfoActivity> profile = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.SOURCE, "DeviceListActivity")).setup();
        // back asks first and leaves the profile open till the user says so
        profile.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        profile.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(profile.get().isFinishing());
        // button2 is the dialog's negative button, which keeps the profile open.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
        profile.get().findViewById(R.id.item_sex_woman).performClick();
        option(profile.get(), R.string.base_next).performClick();
        // First setup moves to the target screen for a result, and nothing goes to the band until
        // the target is saved.
        Intent toTarget = shadowOf(profile.get()).getNextStartedActivityForResult().intent;
        assertEquals(PersonalTargetActivity.class.getName(), toTarget.getComponent().getClassName());
        assertNull(band.lastReceived(0x83));

        Activity target = Robolectric.buildActivity(PersonalTargetActivity.class, toTarget).setup().get();
        scroll((TargetView) target.findViewById(R.id.loopview), 4); // 8000 to 12000
        option(target, R.string.save).performClick();
        idle();
        assertEquals(12000, AppApplication.TARGET_STEP_COUNT);
        // The sex picked on the profile is saved with the target, and only one UserModel row
        // exists afterwards.
        assertEquals("2", DataSupport.findFirst(UserModel.class).getSex());
        assertEquals(1, DataSupport.count(UserModel.class));
        assertTrue(SPUtils.getBoolean(app, SPUtils.IS_USER_INFO_SET, false));
        byte[] info = band.lastReceived(0x83);
        // Byte 6 holds the sex, 2 after choosing woman.
        assertEquals(2, info[6]);
        assertEquals(12000, ((info[12] & 0xFF) << 16) | ((info[13] & 0xFF) << 8) | (info[14] & 0xFF));
        // Saving the target in first setup also sends the sleep window (0x84) and blood pressure
        // (0x85).
        assertTrue(band.lastReceived(0x84) != null && band.lastReceived(0x85) != null);
        assertEquals(MainActivity.class.getName(), next(target).getComponent().getClassName());
        assertTrue(target.isFinishing());
        assertTrue(profile.get().isFinishing());
        assertFalse(SPUtils.getString(app, SPUtils.TARGET_STEP_COUNT_STRING, "").isEmpty());
    }

    // ---- helpers ----

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity) {
        // Each call takes the next started intent off the activity's queue, so repeated calls see
        // later starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void confirm() {
        // button1 is the positive button of the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** The value text of an ItemLinearLayout row. */
    private static String value(Activity activity, int rowId) {
        // An ItemLinearLayout row's first child holds its views; the fourth of them (index 3) is
        // the value text.
        ViewGroup row = (ViewGroup) ((ViewGroup) activity.findViewById(rowId)).getChildAt(0);
        return ((TextView) row.getChildAt(3)).getText().toString();
    }

    private static TargetView wheel(Dialog dialog, int id) {
        return (TargetView) dialog.findViewById(id);
    }

    /** Opens a row's one-wheel picker (on its first value when the row is empty), turns it by items and saves. */
    private static void pick(Activity activity, int rowId, int items) {
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        scroll(wheel(dialog, R.id.wheel_value), items);
        dialog.findViewById(R.id.btn_dialog_save).performClick();
    }

    private static void pickTime(Activity activity, int rowId, String hour, String minute) {
        activity.findViewById(rowId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The hour and minute wheels are each turned by the number's value, so "07" moves 7 items
        // from where the wheel opens.
        scroll(wheel(dialog, R.id.wheel_hour), Integer.parseInt(hour));
        scroll(wheel(dialog, R.id.wheel_minute), Integer.parseInt(minute));
        dialog.findViewById(R.id.btn_dialog_save).performClick();
    }

    /** Drags the wheel by the finger until it has moved the given number of items, lets go and waits till it rests. */
    private static void scroll(TargetView wheel, int items) {
        // The wheel must end on this index, whichever way it turns.
        int target = wheel.getSelectedItem() + items;
        long t = SystemClock.uptimeMillis();
        float y = 500;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        while (wheel.getSelectedItem() != target) {
            // Moving the finger up by 6 px per event turns the wheel forward; a negative count
            // moves it down.
            y -= items > 0 ? 6 : -6;
            // 16 ms between moves keeps the drag at a steady, frame-like pace.
            t += 16;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        // A still move after a one-second pause leaves the drag with almost no speed, so letting
        // go does not fling the wheel past the target.
        t += 1000;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, y, 0));
        // Ten rounds of real sleeps alternate with 250 ms of looper time, giving the wheel both
        // wall time and looper time to come to rest.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        assertEquals(target, wheel.getSelectedItem());
    }

    /** The top bar's text option. */
    private static View option(Activity activity, int textId) {
        // Options are found by their visible text inside the top bar, because the test has only
        // the string resource to go on.
        View found = find((CommonTopBar) activity.findViewById(R.id.common_top_bar), activity.getString(textId));
        if (found == null) {
            throw new AssertionError("no option " + activity.getString(textId));
        }
        return found;
    }

    /**
     * Searches depth first in child order and returns the first TextView with exactly this text,
     * or null if none matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
