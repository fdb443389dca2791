package com.bradalia.pulse.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.model.AlertModel;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.model.info.DisturbanceModel;
import com.bradalia.pulse.model.info.SedentaryInfo;

import java.nio.charset.Charset;
import java.util.Calendar;

/**
 * Builds the band's request packets and writes them through {@link BleService}, which queues them
 * and writes one at a time. Writes made while no band is linked are dropped.
 * <p>
 * Every request has the frame layout of the band's replies:
 * <pre>
 *   b0 0xAB   b1 flag 0x00   b2,b3 length of b4.. (big-endian)   b4 command   b5 sub-command/key   b6.. values
 * </pre>
 * Times are yy-2000, MM, dd, HH, mm(, ss); multi-byte numbers are big-endian; switches are 1 on, 0 off.
 * <pre>
 * cmd  sub          values                                    method
 * 0x91 00           -                                         getBattery (reply: percent at b7)
 * 0x92 00           -                                         versionInfo (reply: status, main, sub, band type at b5..b8)
 * 0x93 00           yy MM dd HH mm ss                         setTimeSync
 * 0x94 00           0 24-hour / 1 12-hour                     hourSystem
 * 0x95 00           -                                         resetBand
 * 0x96 00           -                                         clearData
 * 0x51 00           yy MM dd HH mm (since)                    setSyncData (replies 51/08, 51/20, 51/11, 51/12, 51/14)
 * 0x52 00           yy MM dd HH mm (since)                    setSyncSleepData (replies 52)
 * 0x32 00           1 start / 0 stop                          oneKeyMeasure (reply 32: HR, SpO2, BP high, BP low)
 * 0x31 kind         1 start / 0 stop                          singleMeasure: kind 09 HR, 11 SpO2, 21 BP (replies 31:
 *                                                             live values under kind+1 (0A, 12, 22), then the result under kind)
 * 0x7D 01           1 ringing / 0 stopped                     startAlarm / stopAlarm (answer to the band's 7D 00 1/0)
 * 0x81 02           -                                         setEndCall (answer to the band's 81 01)
 * 0x71 00           -                                         findBand
 * 0x72 type         state [UTF-8 text]                        smartWarn / smartWarnInfo
 * 0x73 identifier   on hour minute repeat                     setAlertClock
 * 0x74 00           on startH startM endH endM                sedentaryWarn
 * 0x75 00           on startH startM endH endM                disturbanceModel
 * 0x76 00           on                                        upHandLightScreen
 * 0x77 00           on                                        onTimeMeasure
 * 0x78 00           on                                        antiLost
 * 0x7A 00           1 English / 0 Chinese                     chineseEnglishSwitch
 * 0x83 00           sex age height weight stepLength hand     setUserInfo
 *                   target(3 bytes) distanceUnit
 * 0x84 00           flag fallH fallM wakeH wakeM              setSleepRange
 * 0x85 00           on systolic diastolic                     setBloodPressureReference
 * </pre>
 */
public class CommandManager {

    private static final int HEADER = 0xAB;
    private static final int CMD_FIND_BAND = 0x71;
    private static final int CMD_SMART_WARN = 0x72;
    private static final int CMD_ALERT_CLOCK = 0x73;
    private static final int CMD_SEDENTARY = 0x74;
    private static final int CMD_DISTURBANCE = 0x75;
    private static final int CMD_UP_HAND_LIGHT_SCREEN = 0x76;
    private static final int CMD_ON_TIME_MEASURE = 0x77;
    private static final int CMD_ANTI_LOST = 0x78;
    private static final int CMD_LANGUAGE = 0x7A;
    private static final int CMD_FIND_PHONE = 0x7D;
    private static final int CMD_CALL = 0x81;
    private static final int CMD_USER_INFO = 0x83;
    private static final int CMD_SLEEP_RANGE = 0x84;
    private static final int CMD_BP_REFERENCE = 0x85;
    private static final int CMD_BATTERY = 0x91;
    private static final int CMD_VERSION = 0x92;
    private static final int CMD_TIME_SYNC = 0x93;
    private static final int CMD_HOUR_SYSTEM = 0x94;
    private static final int CMD_RESET = 0x95;
    private static final int CMD_CLEAR_DATA = 0x96;
    private static final int CMD_SYNC_DATA = 0x51;
    private static final int CMD_SYNC_SLEEP = 0x52;
    private static final int CMD_ONE_KEY_MEASURE = 0x32;
    private static final int CMD_SINGLE_MEASURE = 0x31;

    /** Kinds of {@link #singleMeasure(int, int)}: the sub-command of the band's result frame. */
    public static final int MEASURE_HEART_RATE = 0x09;
    public static final int MEASURE_BLOOD_OXYGEN = 0x11;
    public static final int MEASURE_BLOOD_PRESSURE = 0x21;

    private static CommandManager sInstance;
    private final Context mContext;

    private CommandManager(Context context) {
        mContext = context;
    }

    public static synchronized CommandManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new CommandManager(app);
        }
        return sInstance;
    }

    public void versionInfo() {
        send(CMD_VERSION, 0);
    }

    public void getBattery() {
        send(CMD_BATTERY, 0);
    }

    public void setTimeSync() {
        Calendar now = Calendar.getInstance();
        send(CMD_TIME_SYNC, 0, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                now.get(Calendar.SECOND));
    }

    public void hourSystem(int system) {
        send(CMD_HOUR_SYSTEM, 0, system);
    }

    public void chineseEnglishSwitch(int english) {
        send(CMD_LANGUAGE, 0, english);
    }

    public void upHandLightScreen(int on) {
        send(CMD_UP_HAND_LIGHT_SCREEN, 0, on);
    }

    public void onTimeMeasure(int on) {
        send(CMD_ON_TIME_MEASURE, 0, on);
    }

    public void antiLost(int on) {
        send(CMD_ANTI_LOST, 0, on);
    }

    public void sedentaryWarn() {
        SedentaryInfo info = new SedentaryInfo(mContext);
        send(CMD_SEDENTARY, 0, info.isOn, info.startHour, info.startMinute, info.endHour, info.endMinute);
    }

    public void disturbanceModel() {
        DisturbanceModel model = new DisturbanceModel(mContext);
        send(CMD_DISTURBANCE, 0, model.isOn, model.startHour, model.startMinute, model.endHour, model.endMinute);
    }

    public void setAlertClock(AlertModel model) {
        send(CMD_ALERT_CLOCK, model.getIdentifier(), model.isStatus() ? 1 : 0, model.getHour(), model.getMinute(),
                model.getRepeat());
    }

    public void setUserInfo(UserModel user) {
        int target = AppApplication.TARGET_STEP_COUNT == 0 ? 8000 : AppApplication.TARGET_STEP_COUNT;
        send(CMD_USER_INFO, 0, toInt(user.getSex(), 1), age(user.getBirthday()), toInt(user.getHeight(), 170),
                toInt(user.getWeight(), 70), toInt(user.getStepLength(), 70), toInt(user.getAdornHand(), 1),
                (target >> 16) & 0xFF, (target >> 8) & 0xFF, target & 0xFF, "0".equals(user.getDistanceUnit()) ? 0 : 1);
    }

    public void setSleepRange(int flag, UserModel user) {
        int[] fall = hourMinute(user.getFall_sleep(), 21);
        int[] wakeup = hourMinute(user.getWakeupSleep(), 9);
        send(CMD_SLEEP_RANGE, 0, flag, fall[0], fall[1], wakeup[0], wakeup[1]);
    }

    public void setBloodPressureReference(UserModel user) {
        send(CMD_BP_REFERENCE, 0, AppApplication.isOpenBloodPressureReference ? 1 : 0,
                toInt(user.getSystaltic(), 120), toInt(user.getDiastolic(), 80));
    }

    public void smartWarn(int type, int state) {
        send(CMD_SMART_WARN, type, state);
    }

    public void smartWarnInfo(int type, int state, String text) {
        byte[] info = text == null ? new byte[0] : text.getBytes(Charset.forName("UTF-8"));
        int[] values = new int[1 + info.length];
        values[0] = state;
        for (int i = 0; i < info.length; i++) {
            values[i + 1] = info[i];
        }
        send(CMD_SMART_WARN, type, values);
    }

    public void setEndCall() {
        send(CMD_CALL, 0x02);
    }

    public void startAlarm() {
        send(CMD_FIND_PHONE, 0x01, 1);
    }

    public void stopAlarm() {
        send(CMD_FIND_PHONE, 0x01, 0);
    }

    public void findBand() {
        send(CMD_FIND_BAND, 0);
    }

    public void oneKeyMeasure(int start) {
        send(CMD_ONE_KEY_MEASURE, 0, start);
    }

    /** Starts (1) or stops (0) one measurement of the given kind (MEASURE_HEART_RATE, _BLOOD_OXYGEN, _BLOOD_PRESSURE). */
    public void singleMeasure(int kind, int start) {
        send(CMD_SINGLE_MEASURE, kind, start);
    }

    public void setSyncData(long sinceMillis) {
        send(CMD_SYNC_DATA, 0, time(sinceMillis));
    }

    public void setSyncSleepData(long sinceMillis) {
        send(CMD_SYNC_SLEEP, 0, time(sinceMillis));
    }

    public void resetBand() {
        send(CMD_RESET, 0);
    }

    public void clearData() {
        send(CMD_CLEAR_DATA, 0);
    }

    private void send(int command, int sub, int... values) {
        int length = 2 + values.length;
        byte[] packet = new byte[4 + length];
        packet[0] = (byte) HEADER;
        packet[1] = 0;
        packet[2] = (byte) (length >> 8);
        packet[3] = (byte) length;
        packet[4] = (byte) command;
        packet[5] = (byte) sub;
        for (int i = 0; i < values.length; i++) {
            packet[6 + i] = (byte) values[i];
        }
        BleService service = BleService.getInstance();
        if (service != null) {
            service.writeCommand(packet);
        }
    }

    private static int[] time(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return new int[]{c.get(Calendar.YEAR) - 2000, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    /** Whole number from a stored text such as "70" or "70.5"; the default when empty or not a number. */
    private static int toInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return Math.round(Float.parseFloat(value.trim()));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Age in whole years from a "yyyy-MM-dd" birthday; 0 when unknown. */
    private static int age(String birthday) {
        if (TextUtils.isEmpty(birthday)) return 0;
        String[] parts = birthday.trim().split("-");
        Calendar now = Calendar.getInstance();
        int year = toInt(parts[0], now.get(Calendar.YEAR));
        int month = parts.length > 1 ? toInt(parts[1], 1) : 1;
        int day = parts.length > 2 ? toInt(parts[2], 1) : 1;
        int age = now.get(Calendar.YEAR) - year;
        if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** Hour and minute of an "HH:mm" text, or defaultHour:00 when it is empty or malformed. */
    private static int[] hourMinute(String time, int defaultHour) {
        if (!TextUtils.isEmpty(time)) {
            String[] parts = time.trim().split(":");
            if (parts.length == 2) {
                return new int[]{toInt(parts[0], defaultHour), toInt(parts[1], 0)};
            }
        }
        return new int[]{defaultHour, 0};
    }
}
