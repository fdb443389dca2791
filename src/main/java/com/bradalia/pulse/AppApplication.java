/*
 * Runs app-wide startup, then turns each byte packet that the BLE service broadcasts into LitePal
 * records, static status fields and EventBus events. The receiver converts a packet to a list of
 * ints and passes it through a chain of independent byte checks. One packet can match several
 * checks, and an early return or a caught exception ends handling of that packet. The static
 * switches and timeouts are shared with the rest of the app: initListenState fills the switches
 * from SharedPreferences at startup. A version packet sets band_type and the timeouts, then
 * schedules sendBleCommand two seconds later to push time, language, reminders, alarms and user
 * data to the band. An observer on the SMS provider forwards new unread messages to the band, and
 * further packets start or stop a looping ringtone alarm or end the current call.
 */
package com.bradalia.pulse;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.manager.ExceptionManager;
import com.bradalia.pulse.model.AlertModel;
import com.bradalia.pulse.model.BOModel;
import com.bradalia.pulse.model.BPModel;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.HRModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.model.event.UpdateEvent;
import com.bradalia.pulse.model.packet.VersionPacket;
import com.bradalia.pulse.net.NetHelper;
import com.bradalia.pulse.utils.DataHandlerUtils;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.PhoneUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.VibratorUtils;
import com.het.common.utils.SystemUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;

/**
 * Extends LitePalApplication so LitePal has an application context; the running instance is kept
 * in mApplication once onCreate has run.
 */
public class AppApplication extends LitePalApplication {

    public static final String TAG = "AppApplication";
    /**
     * Filled by getPhoneInfo during onCreate from Build.MODEL and Build.BRAND.
     */
    public static String phoneModel;
    public static String phoneBrand;

    /**
     * Measurement timeouts in milliseconds: 40 s, 100 s, 40 s and 100 s at start. A version packet
     * with band_type 100 or more lowers them to 40, 60, 40 and 60 s. Nothing in this class
     * restores the defaults, so they keep the values set by the last band seen in this process.
     */
    public static long BO_MEASURE_TIME = 40000L;
    public static long BP_MEASURE_TIME = 100000L;
    public static long HR_MEASURE_TIME = 40000L;
    public static long ONCE_KEY_MEASURE_TIME = 100000L;
    public static String alertaccessid = "101";
    public static String alertid = "102";
    public static String bleserviceid = "100";
    /**
     * Set from the version packet (byte 0x92 at index 4) and mirrored into SharedPreferences. A
     * disconnect does not clear them, so they hold the last band's values until the next version
     * packet.
     */
    public static float bandVersion;
    public static int band_type;
    public static int main_version;
    public static int bandVersionStatus;
    /**
     * Not assigned anywhere in this class.
     */
    public static byte[] data;
    /**
     * Display flags decoded from the last entry of a 16-entry version packet; any other length
     * resets all three to false.
     */
    public static boolean isShowHourly;
    public static boolean isShowSleepInterval;
    public static boolean isShowSteplength;

    /**
     * Assigned first thing in onCreate; getInstance returns null before that.
     */
    private static AppApplication mApplication;
    /**
     * Message codes handled by mHandler; the SMS banner is cancelled DELAY_MSG_CANCEL_SMS_WARNING
     * (3000 ms) after it is sent.
     */
    private static final int MSG_CANCEL_SMS_WARNING = 1;
    private static final long DELAY_MSG_CANCEL_SMS_WARNING = 3 * 1000;
    private static final int SEND_BLE_COMMAND = 2;
    private static final int STOP_ALARM = 3;
    /**
     * Written by getNewSMSContent and read straight after it in SmsContent.onChange, so they
     * always describe the newest message at the time of that change.
     */
    private String smsSender;
    private String smsBody;
    private String smsDate;
    /**
     * Set in onCreate before init registers the receiver, so receiver branches that call it find
     * it already assigned.
     */
    private CommandManager mManager;
    private ContentResolver mContentResolver;
    /**
     * Loaded in init when a UserModel row exists and reloaded in sendBleCommand. The receiver only
     * checks it for null before copying isOpenBloodPressureReference into a record.
     */
    private UserModel userModel;
    /**
     * Non-null only while the ringtone alarm is playing; the 0x7D branch uses it to avoid starting
     * a second alarm.
     */
    MediaPlayer mMediaPlayer;
    public static String MacAddress;

    /**
     * Set true when a version packet arrives and reset to false on GATT disconnect.
     */
    public static boolean isReceiveVersionInfo = false;
    /**
     * Tracks the last connect or disconnect broadcast; sendBleCommand does nothing while it is
     * false.
     */
    public static boolean isConnected = false;
    public static boolean isCharging = false;
    /**
     * Taken from entry 7 of a battery packet (0x91 at index 4), then announced with a BAND_BATTERY
     * event.
     */
    public static int batteryPercent = 0;
    /**
     * Refreshed from the current locale every time sendBleCommand runs.
     */
    public static boolean isZhLanguage = false;
    /**
     * Feature switches with their startup defaults; initListenState overwrites most of them with
     * stored values that use the same defaults.
     */
    public static boolean isIncallWarnOn = true;
    public static boolean isInSMSWarnOn = true;
    public static boolean isInAntiLostWarnOn = false;
    public static boolean isUpLightScreenWarnOn = true;
    public static boolean isOnTimeMeasureWarnOn = true;
    public static boolean iscompleted = false;
    public static boolean isSedentarinessWarnOn = false;
    public static boolean isNoObstructWarnOn = false;
    public static boolean isQQWarnOn = false;
    public static boolean isWeiXinWarnOn = false;
    public static boolean isWeiBoWarnOn = false;
    public static boolean isFacebookOn = false;
    public static boolean isTwitterOn = false;
    public static boolean isWhatsAppOn = false;
    public static boolean isLineOn = false;
    public static boolean isKakaoTalkOn = false;
    public static boolean isOpenBloodPressureReference = false;
    public static boolean isHourSystemWarnOn = false;// 是否开启小时系统提示
    public static boolean isPauseTiming = false;// 是否暂停计时
    /**
     * Parsed from a stored string in initListenState; it stays 0 when nothing is stored.
     */
    public static int TARGET_STEP_COUNT = 0;// 目标步数

    /**
     * Set true on every data broadcast; nothing in this class sets it back to false.
     */
    public static  boolean  IS_HAVE_DATA_AVAILABLE = false;
    /**
     * The hang-up request from the band is only carried out when this is 1; this class reads it
     * but never assigns it.
     */
    public static int PHONE_STATE = 0;

    /**
     * Single entry point for BLE traffic. Data broadcasts carry one packet, which is parsed by the
     * byte checks below. Connect and disconnect broadcasts only update isConnected and notify
     * listeners through both event types.
     */
    private final BroadcastReceiver BLEStatusChangeReceiver = new BroadcastReceiver() {
        @SuppressLint("UseValueOf")
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Any exception from parsing, such as reading past the end of a short packet, is
            // caught at the bottom of this branch, so the remaining checks for that packet are
            // skipped.
            if (action.equals("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE")) {
                Log.d(TAG, "ACTION_DATA_AVAILABLE");

                IS_HAVE_DATA_AVAILABLE = true;

                try {
                    // The payload travels under this extra key; a packet without it fails inside
                    // the conversion and lands in the catch below.
                    final byte[] bData = intent.getByteArrayExtra("com.bradalia.pulse.le.EXTRA_DATA");

                    Log.i(TAG, "Received command" + DataHandlerUtils.bytesToHexStr(bData));
                    ArrayList<Integer> RXdata = DataHandlerUtils.bytesToArrayList(bData);


                    Log.i(TAG, RXdata.toString());
                    // Daily step and sleep summary. Steps and calories are 24-bit big-endian
                    // values in entries 6–8 and 9–11: for example, 0x00, 0x27, 0x10 gives 0x2710 =
                    // 10000 steps.
                    if (RXdata.get(0) == 0xAB && RXdata.get(4) == 0x51 && RXdata.get(5) == 0x08) {
                        StepAndSleepModel stepAndSleepModel = new StepAndSleepModel();
                        stepAndSleepModel.setStepCount((RXdata.get(6) << 16) + (RXdata.get(7) << 8) + RXdata.get(8));
                        Log.i(TAG, "计步步数" + stepAndSleepModel.getStepCount());
                        stepAndSleepModel.setCalory((RXdata.get(9) << 16) + (RXdata.get(10) << 8) + RXdata.get(11));
                        // Entries 12–13 and 14–15 are hours and minutes of light and deep sleep,
                        // converted to milliseconds; 2 h 30 min gives 150 × 60 × 1000 = 9,000,000
                        // ms.
                        stepAndSleepModel.setShallow_sleep_time(((RXdata.get(12) * 60) + RXdata.get(13)) * 60 * 1000);
                        stepAndSleepModel.setDeep_sleep_time(((RXdata.get(14) * 60) + RXdata.get(15)) * 60 * 1000);
                        // Total sleep is the sum of the two durations above, computed from the raw
                        // entries rather than from the stored fields.
                        stepAndSleepModel.setSleep_time(((RXdata.get(12) * 60) + RXdata.get(13) + RXdata.get(14) * 60 + RXdata.get(15)) * 60 * 1000);
                        stepAndSleepModel.setWakeup_times(RXdata.get(16));
                        // The record is stamped with phone time at receipt, not with a time sent
                        // by the band.
                        stepAndSleepModel.setTimeInMillis(System.currentTimeMillis());

                        stepAndSleepModel.setMacAddress(SPUtils.getString(getApplicationContext(), SPUtils.DEVICE_ADDRESS));
                        // Listeners receive the saved model itself in STEP_AND_SLEEP_CHANGE,
                        // followed by a separate SYNCING_DATA event; neither event is posted if
                        // the save fails.
                        if (stepAndSleepModel.save()) {
                            Log.e(TAG, "stepAndSleepModel save success");
                            BaseEvent baseEvent = new BaseEvent(BaseEvent.EventType.STEP_AND_SLEEP_CHANGE);
                            baseEvent.setmObject(stepAndSleepModel);
                            EventBus.getDefault().post(baseEvent);
                            EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SYNCING_DATA));

                        } else {
                            Log.e(TAG, "save fail");

                        }

                    }
                    // Battery packet. The size guard returns from onReceive, so a short battery
                    // packet also skips every later check.
                    if (RXdata.get(4) == 0x91) {
                        if (RXdata.size() < 8) return;
                        batteryPercent = RXdata.get(7);
                        EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.BAND_BATTERY, true));
                    }
                    // Version packet. It records the band's type and version, adjusts the timeouts
                    // and display flags, then schedules the settings push.
                    if (RXdata.get(4) == 0x92) {
                        isReceiveVersionInfo = true;
                        VersionPacket packet = new VersionPacket(RXdata);
                        Log.d("lqtype", "mainVersion:" + packet.main_version + "/subVersion:" + packet.sub_version);

                        // Masked to 0–255 before being stored as an int preference.
                        bandVersionStatus = RXdata.get(5) & 0xFF;
                        main_version = RXdata.get(6);
                        band_type = RXdata.get(8);
                        Log.i(TAG, "band_type   " + band_type);
                        // Main version plus minor version as hundredths: entries 1 and 25 give
                        // 1.25.
                        bandVersion = RXdata.get(6) + RXdata.get(7) / 100.0f;
                        Log.i(TAG, "手环版本信息 main_version:" + main_version + "  band_type:" + band_type + "  bandVersion:" + bandVersion);
                        SPUtils.putInt(mApplication, SPUtils.BAND_VERSION_STATUS, bandVersionStatus);

                        // Every band_type of 100 or more gets the shorter timeouts; lower types
                        // keep whatever values are already set.
                        if (band_type >= 100) {
                            HR_MEASURE_TIME = 40 * 1000;
                            BP_MEASURE_TIME = 60 * 1000;
                            BO_MEASURE_TIME = 40 * 1000;
                            ONCE_KEY_MEASURE_TIME = 60 * 1000;//超时时间
                        }
                        //判断是否打开计步长度以及睡眠区间展示的标志
                        if (RXdata.size() == 16) {
                            // Bit 0 turns on step length, bit 1 turns on sleep interval and bit 2
                            // turns on the hourly view. For example, 0x05 turns on step length and
                            // hourly but not sleep interval.
                            int switchStatus = RXdata.get(RXdata.size() - 1);
                            if ((switchStatus & 0x01) == 1) {
                                isShowSteplength = true;
                            } else {
                                isShowSteplength = false;
                            }

                            if ((switchStatus & 0x02) == 2) {
                                isShowSleepInterval = true;
                            } else {
                                isShowSleepInterval = false;
                            }
                            if ((switchStatus & 0x04) == 4) {
                                isShowHourly = true;
                            } else {
                                isShowHourly = false;
                            }
                        } else {
                            isShowSteplength = false;
                            isShowSleepInterval = false;
                            isShowHourly = false;
                        }
                        // Overrides the bit decoding above, so this band type always shows the
                        // hourly view.
                        if (band_type == 239) {
                            isShowHourly = true;
                        }
                        SPUtils.putFloat(mApplication, SPUtils.BAND_VERSION, bandVersion);
                        // band_type is stored as a float under BAND_VERSION_TYPE, so readers must
                        // read it back as a float.
                        SPUtils.putFloat(mApplication, SPUtils.BAND_VERSION_TYPE, band_type);
                        Log.i("wearfit", (packet.status & 0xFF) + "hahah");
                        EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.BAND_VERSION_GOT));
                        EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.BAND_VERSION_GOT));
                        // After 2 s mHandler calls sendBleCommand. That call returns without
                        // sending anything if a disconnect broadcast has arrived in the meantime.
                        mHandler.sendEmptyMessageDelayed(SEND_BLE_COMMAND, 2000);
                    }// 手环1.0 返回版本信息
                    // Version reply in the older format, recognised by entry 5 alone. The stored
                    // values are built from VersionPacket fields: band_type 5 and sub_version 2
                    // store 2.05 under BAND_VERSION, and main_version goes under
                    // BAND_VERSION_TYPE.
                    if (RXdata.get(5) == 0xCC) {
                        VersionPacket packetTwo = new VersionPacket(RXdata);
                        Log.d(TAG, "手环1.0 版本号 mainVersion:" + packetTwo.main_version + "/subVersion:" + packetTwo.sub_version);
                        float versionType = packetTwo.band_type / 100.0f + packetTwo.sub_version;
                        float version = packetTwo.main_version;
                        SPUtils.putFloat(mApplication, SPUtils.BAND_VERSION, versionType);
                        SPUtils.putFloat(mApplication, SPUtils.BAND_VERSION_TYPE, version);
                        EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.BAND_VERSION_GOT));
                        mHandler.sendEmptyMessageDelayed(SEND_BLE_COMMAND, 2000);
                    }
                    // Alarm request from the band: entry 6 equal to 0 stops the alarm and 1 starts
                    // it. Other values are ignored.
                    if (RXdata.get(4) == 0x7D) {
                        if (RXdata.get(6) == 0x00) {
                            stopAlarm();
                        } else if (RXdata.get(6) == 0x01) {
                            // Skips the start while a player already exists, so repeated start
                            // packets neither stack players nor reschedule the stop.
                            if (mMediaPlayer == null) {
                                startAlarm();
                                // Ends the alarm automatically after 60 s; stopAlarm removes this
                                // pending message when the band or a later call stops it earlier.
                                mHandler.sendEmptyMessageDelayed(STOP_ALARM, 60 * 1000);
                            }
                        }
                    }
                    // Hang-up request. The call is ended and the band is told so only when
                    // PHONE_STATE is 1.
                    if (RXdata.get(4) == 0x81 && RXdata.get(5) == 0x01) {

                        Log.i("lq", "挂断电话 PHONE_STATE:" + PHONE_STATE);

                        if (PHONE_STATE == 1) {
                            endCall();
                            mManager.setEndCall();
                        }
                    }

                    // First packet of an hourly record. It holds the date, hour, steps, calories
                    // and vitals; the matching sleep values follow in a separate packet whose
                    // entry 0 is 0x00.
                    if (RXdata.get(4) == 0x51 && RXdata.get(5) == 0x20) {
                        Log.i("AppApplication", "整点测量数据" + RXdata.toString());


                        // Posted before anything is parsed or saved, so listeners get DB_CHANGE
                        // even when this packet is later discarded.
                        EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.DB_CHANGE));
                        DBModel dbModel = new DBModel();
                        Log.d("lq", "第一个包");

                        // The band sends a two-digit year offset, so 24 becomes 2024.
                        int year = 2000 + RXdata.get(6);
                        int month = RXdata.get(7);
                        int day = RXdata.get(8);
                        int hour = RXdata.get(9);

                        // Builds a year, month, day, hour string with two-digit zero-padded fields
                        // and a trailing "0" for the minutes; DateUtils.getMilliSecondFromTime
                        // turns it into epoch milliseconds.
                        String timeString = year + String.format("%1$,02d", month) + String.format("%1$,02d", day)
                                + String.format("%1$,02d", hour) + "0";


                        // One hour is added to the parsed time, so the record is dated one hour
                        // after the hour the band reports.
                        long millisecondFromTime = DateUtils.getMilliSecondFromTime(timeString) + 60 * 60 * 1000;
                        String measureTime = DateUtils.getDayHourMinutes(context, millisecondFromTime);

                        // Saved so the following 0x00 packet can find this record by timestamp; if
                        // that packet arrives first, it works from the previous stored time, or 0.
                        SPUtils.putLong(mApplication, SPUtils.ON_TIME_MEASURE_TIME, millisecondFromTime);
                        // Same 24-bit big-endian layout as the summary packet; calories follow in
                        // entries 13–15 and single-byte vitals in entries 16–19.
                        int stepCount = (RXdata.get(10) << 16) + (RXdata.get(11) << 8) + RXdata.get(12);
                        int calory = (RXdata.get(13) << 16) + (RXdata.get(14) << 8) + RXdata.get(15);
                        int heartRate = RXdata.get(16);
                        int bloodOxygen = RXdata.get(17);
                        int bloodPressureHigh = RXdata.get(18);
                        int bloodPressureLow = RXdata.get(19);

                        // The record is kept if any one value is non-zero; blood pressure only
                        // counts when both high and low are non-zero. Otherwise onReceive returns
                        // and later checks are skipped.
                        if (stepCount != 0 || heartRate != 0 || bloodOxygen != 0 || (bloodPressureHigh != 0 && bloodPressureLow != 0)) {

                            dbModel.setMacAddress(SPUtils.getString(getApplicationContext(), SPUtils.DEVICE_ADDRESS));
                            dbModel.setStepCount(stepCount);
                            dbModel.setCalory(calory);
                            dbModel.setHeartRate(heartRate);
                            dbModel.setBloodOxygen(bloodOxygen);
                            // The reference flag is only copied once a user profile has been
                            // loaded; without one, the field keeps its default.
                            if (userModel != null)
                                dbModel.setOpenBPReference(isOpenBloodPressureReference);

                            dbModel.setBloodPressure_high(bloodPressureHigh);
                            dbModel.setBloodPressure_low(bloodPressureLow);

                            dbModel.setTimeInMillis(millisecondFromTime);
                            dbModel.setMeasureTime(measureTime);
                            // Type 1 marks hourly records; single, band-measured and one-key
                            // measurements are stored as type 0.
                            dbModel.setType(1);


                            // Fatigue base by hour of day: 6–10 gives 1, 11–17 gives 10, 18–23
                            // gives 20, and 0–5 gives 30.
                            int factor = 1;
                            if (hour >= 6 && hour < 11) {
                                factor = 1;
                            } else if (hour >= 11 && hour < 18) {
                                factor = 10;
                            } else if (hour >= 18 && hour < 24) {
                                factor = 20;
                            } else factor = 30;

                            // Base plus half the integer square root of the step count: at 14:00
                            // with 10000 steps, 10 + 100 / 2 = 60, which is type 3.
                            int tiredValue = factor + ((int) (Math.sqrt(stepCount)) / 2);
                            dbModel.setTiredValue(tiredValue);

                            // Fatigue bands: below 30 is type 1, 30–59 is type 2, 60–79 is type 3,
                            // and 80 or more is type 4.
                            if (tiredValue < 30)
                                dbModel.setTiredType(1);
                            else if (tiredValue >= 30 && tiredValue < 60)
                                dbModel.setTiredType(2);
                            else if (tiredValue >= 60 && tiredValue < 80)
                                dbModel.setTiredType(3);
                            else dbModel.setTiredType(4);


                            // Keeps one hourly record per displayed time. Older type-1 rows with
                            // the same measureTime string are deleted before the new one is saved.
                            List<DBModel> auto_dbModelList = DataSupport.where("measureTime = ? and type = ?", measureTime, "1").find(DBModel.class);
                            if (auto_dbModelList != null && auto_dbModelList.size() != 0) {
                                for (DBModel sameHourRecord : auto_dbModelList) {
                                    sameHourRecord.delete();

                                }
                            }

                            if (millisecondFromTime != 0) {


                                // A successful save triggers an upload of pending data through
                                // NetHelper and a SYNCING_DATA event; a failed save is only
                                // logged.
                                if (dbModel.save()) {
                                    //此整点数据需要更新到服务器
                                    NetHelper.getInstance(AppApplication.this).
                                            uploadData();
                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SYNCING_DATA));
                                    Log.d("lq", "save success");
                                } else {
                                    Log.d(TAG, "save failed");
                                }

                            }
                        } else {
                            return;
                        }

                    }
                    // Second hourly packet, recognised only by entry 0 being 0x00. Its sleep
                    // values are attached to the record saved by the last first packet.
                    if (RXdata.get(0) == 0x00) {
                        Log.d("lq", "第二个包");
                        // Defaults to 0 when no hourly first packet has been stored yet.
                        long sleep_time_point = SPUtils.getLong(mApplication, SPUtils.ON_TIME_MEASURE_TIME, 0);

                        // Looks up rows by exact timestamp, so the match only works when the
                        // stored time point equals the saved record's timeInMillis.
                        List<DBModel> sleepDBModels = DataSupport.where("timeInMillis = " + sleep_time_point).find(DBModel.class);

                        // Entries 1–2 and 3–4 are hours and minutes. For example, 1, 30, 2, 0
                        // gives 5,400,000 ms light, 7,200,000 ms deep and 12,600,000 ms total
                        // sleep.
                        long shallow_sleep_time = RXdata.get(1) * 60 * 60 * 1000L + RXdata.get(2) * 60 * 1000L;
                        long deep_sleep_time = RXdata.get(3) * 60 * 60 * 1000L + RXdata.get(4) * 60 * 1000L;
                        long sleep_time = shallow_sleep_time + deep_sleep_time;
                        int wakeup_times = RXdata.get(5);

                        // With no matching record and zero sleep there is nothing to store, so
                        // onReceive returns.
                        if ((sleepDBModels == null || sleepDBModels.size() == 0) && sleep_time == 0) {
                            Log.e("lq", "不保存");
                            return;
                        } else {
                            Log.e("lq", "保存");
                            // No hourly record exists for that time, so a type-1 record holding
                            // only the sleep values is created at the stored time point.
                            if (sleepDBModels == null || sleepDBModels.size() == 0) {
                                DBModel dbModel = new DBModel();
                                dbModel.setMacAddress(SPUtils.getString(getApplicationContext(), SPUtils.DEVICE_ADDRESS));
                                dbModel.setTimeInMillis(sleep_time_point);
                                dbModel.setMeasureTime(DateUtils.getDayHourMinutes(context, sleep_time_point));
                                dbModel.setShallow_sleep_time(shallow_sleep_time);
                                dbModel.setDeep_sleep_time(deep_sleep_time);
                                dbModel.setSleep_time(sleep_time);
                                dbModel.setWakeup_times(wakeup_times);
                                dbModel.setType(1);

                                if (dbModel.save()) {
                                    Long max = DataSupport.where("type = ?", "1").max(DBModel.class, "timeInMillis", Long.class);
                                    //此整点数据需要更新到服务器
                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.DB_CHANGE));
                                    NetHelper.getInstance(AppApplication.this).
                                            uploadData();
                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SYNCING_DATA));
                                    Log.e("lq", "save success");

                                } else {
                                    Log.e(TAG, "save failed");
                                }
                            } else {

                                // More than one row at the same timestamp is treated as bad data:
                                // nothing is changed and the packet is dropped.
                                if (sleepDBModels.size() > 1) {
                                    Log.e("lq", "数据存储异常");
                                    return;
                                } else {
                                    // The single matching row gets the sleep values, is updated by
                                    // its id, and its data is uploaded.
                                    DBModel sleepDBModel = sleepDBModels.get(0);
                                    int id = sleepDBModel.getId();
                                    sleepDBModel.setShallow_sleep_time(shallow_sleep_time);
                                    sleepDBModel.setDeep_sleep_time(deep_sleep_time);
                                    sleepDBModel.setSleep_time(sleep_time);
                                    sleepDBModel.setWakeup_times(wakeup_times);
                                    sleepDBModel.update(id);
                                    Log.e("lq", "model:" + sleepDBModel.toString());
                                    //此整点数据需要更新到服务器
                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.DB_CHANGE));

                                    NetHelper.getInstance(AppApplication.this).
                                            uploadData();
                                }


                            }


                        }


                    }
                    // Values the band measured on its own, each carrying a date and time to the
                    // minute in entries 6–10 and the value from entry 11 onward.
                    if (RXdata.get(0) == 0xAB && RXdata.get(4) == 0x51) {
                        if (RXdata.get(5) == 0x11) {
                            Log.d(TAG, "the Heart rate data from band measure");
                            int year = 2000 + RXdata.get(6);
                            int month = RXdata.get(7);
                            int day = RXdata.get(8);
                            int hour = RXdata.get(9);
                            int minute = RXdata.get(10);

                            String timeString = year + String.format("%02d", month) + String.format("%02d", day)
                                    + String.format("%02d", hour) + String.format("%02d", minute);
                            // Unlike the hourly packet, no hour is added; the record keeps the
                            // band's own minute.
                            long millisecondFromTime = DateUtils.getMilliSecondFromTime(timeString);//测量时间
                            int heartRate = RXdata.get(11);

                            DBModel heartRateModel = new DBModel();
                            heartRateModel.setType(0);
                            heartRateModel.setHeartRate(heartRate);
                            heartRateModel.setTimeInMillis(millisecondFromTime);
                            heartRateModel.setMacAddress(SPUtils.getString(getApplicationContext(), SPUtils.DEVICE_ADDRESS));

                            // A zero reading is not stored.
                            if (heartRate != 0) {
                                // Latest hourly record time; only rows newer than it are checked
                                // for duplicates.
                                Long max = DataSupport.where("type = ?", "1").max(DBModel.class, "timeInMillis", Long.class);
                                Log.i(TAG, DateUtils.formatTime(max, "整点时间yyyy-MM-dd HH:mm:ss"));
                                // Collects the timestamps of all rows of any type newer than that
                                // hourly time.
                                List<DBModel> autoHeartList = DataSupport.select("timeInMillis").where("timeInMillis > ?", String.valueOf(max)).find(DBModel.class);
                                List<Long> timeList = new ArrayList<>();
                                for (DBModel dbModel : autoHeartList) {
                                    Log.i(TAG, "Heart rate 整点之后的单机测量时间" + DateUtils.formatTime(dbModel.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
                                    timeList.add(dbModel.getTimeInMillis());
                                }
                                // The same minute already stored means the band resent this
                                // reading, so onReceive returns without saving.
                                if (timeList.contains(millisecondFromTime)) {
                                    Log.e(TAG, DateUtils.formatTime(millisecondFromTime, "yyyy-MM-dd HH:mm:ss") + " 的心率数据已经存在");
                                    return;
                                }

                                if (heartRateModel.save()) {
                                    Log.d(TAG, "心率保存成功");
                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SYNCING_DATA));

                                }
                            }

                        } else if (RXdata.get(5) == 0x12) {
                            // Same flow as heart rate, for blood oxygen in entry 11.
                            Log.d(TAG, "the Blood oxygen data from band measure");
                            int year = 2000 + RXdata.get(6);
                            int month = RXdata.get(7);
                            int day = RXdata.get(8);
                            int hour = RXdata.get(9);
                            int minute = RXdata.get(10);

                            String timeString = year + String.format("%02d", month) + String.format("%02d", day)
                                    + String.format("%02d", hour) + String.format("%02d", minute);
                            long millisecondFromTime = DateUtils.getMilliSecondFromTime(timeString);//测量时间

                            int bloodOxygen = RXdata.get(11);

                            DBModel bloodOxygenModel = new DBModel();
                            bloodOxygenModel.setType(0);
                            bloodOxygenModel.setBloodOxygen(bloodOxygen);
                            bloodOxygenModel.setTimeInMillis(millisecondFromTime);
                            bloodOxygenModel.setMacAddress(SPUtils.getString(getApplicationContext(), SPUtils.DEVICE_ADDRESS));

                            if (bloodOxygen != 0) {
                                Long max = DataSupport.where("type = ?", "1").max(DBModel.class, "timeInMillis", Long.class);
                                Log.i(TAG, DateUtils.formatTime(max, "整点时间yyyy-MM-dd HH:mm:ss"));
                                List<DBModel> bloodOxygens = DataSupport.select("timeInMillis").where("timeInMillis > ?", String.valueOf(max)).find(DBModel.class);
                                List<Long> timeList = new ArrayList<>();
                                for (DBModel dbModel : bloodOxygens) {
                                    Log.i(TAG, "Blood oxygen" + "整点之后的单机测量时间" + DateUtils.formatTime(dbModel.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
                                    timeList.add(dbModel.getTimeInMillis());
                                }
                                if (timeList.contains(millisecondFromTime)) {
                                    Log.e(TAG, DateUtils.formatTime(millisecondFromTime, "yyyy-MM-dd HH:mm:ss") + " 的血氧数据已经存在");

                                    return;
                                }


                                //存储到数据库
                                if (bloodOxygenModel.save()) {
                                    Log.d(TAG, "血氧保存成功");
                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SYNCING_DATA));
                                }

                            }
                        } else if (RXdata.get(5) == 0x14) {
                            // Same flow again, with high and low pressure in entries 11 and 12; a
                            // reading is only stored when both are non-zero.
                            Log.d(TAG, "the Blood pressure data from band measure");

                            int year = 2000 + RXdata.get(6);
                            int month = RXdata.get(7);
                            int day = RXdata.get(8);
                            int hour = RXdata.get(9);
                            int minute = RXdata.get(10);

                            String timeString = year + String.format("%02d", month) + String.format("%02d", day)
                                    + String.format("%02d", hour) + String.format("%02d", minute);
                            long millisecondFromTime = DateUtils.getMilliSecondFromTime(timeString);//测量时间

                            int bloodPressureHigh = RXdata.get(11);
                            int bloodPressureLow = RXdata.get(12);

                            DBModel bloodPressureModel = new DBModel();
                            bloodPressureModel.setType(0);
                            bloodPressureModel.setBloodPressure_high(bloodPressureHigh);
                            bloodPressureModel.setTimeInMillis(millisecondFromTime);

                            bloodPressureModel.setBloodPressure_low(bloodPressureLow);
                            bloodPressureModel.setMacAddress(SPUtils.getString(getApplicationContext(), SPUtils.DEVICE_ADDRESS));

                            if (bloodPressureHigh != 0 && bloodPressureLow != 0) {
                                Long max = DataSupport.where("type = ?", "1").max(DBModel.class, "timeInMillis", Long.class);
                                Log.i(TAG, DateUtils.formatTime(max, "整点时间yyyy-MM-dd HH:mm:ss"));
                                List<DBModel> bloodPressures = DataSupport.select("timeInMillis").where("timeInMillis > ?", String.valueOf(max)).find(DBModel.class);
                                List<Long> timeList = new ArrayList<>();
                                for (DBModel dbModel : bloodPressures) {
                                    Log.i(TAG, "Blood pressure " + "整点之后的单机测量时间" + DateUtils.formatTime(dbModel.getTimeInMillis(), "yyyy-MM-dd HH:mm:ss"));
                                    timeList.add(dbModel.getTimeInMillis());
                                }
                                if (timeList.contains(millisecondFromTime)) {
                                    Log.e(TAG, DateUtils.formatTime(millisecondFromTime, "yyyy-MM-dd HH:mm:ss") + " 的血压数据已经存在");
                                    return;
                                }

                                if (bloodPressureModel.save()) {
                                    Log.d(TAG, "血压保存成功");
                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SYNCING_DATA));

                                }
                            }
                        }

                    }

                    //0x52--睡眠数据   
                    if (RXdata.get(4) == 0x52) {

                        // Sleep segment packet, which is not checked for the 0xAB header. Each
                        // packet becomes one SleepModel row with a start time and a length in
                        // minutes.
                        Log.i(TAG, "睡眠数据" + RXdata.toString());
                        SleepModel sleepModel = new SleepModel();
                        int year = 2000 + RXdata.get(6);
                        int month = RXdata.get(7);
                        int day = RXdata.get(8);
                        int hour = RXdata.get(9);
                        int minute = RXdata.get(10);
                        int sleep_id = RXdata.get(11);//睡眠标识
                        // Length in minutes as a 16-bit big-endian value: 0x01, 0x2C gives 256 +
                        // 44 = 300 minutes.
                        int sleep_time = RXdata.get(12) * 16 * 16 + RXdata.get(13);
                        String timeString = year + String.format("%1$,02d", month) + String.format("%1$,02d", day)
                                + String.format("%1$,02d", hour) + String.format("%1$,02d", minute);
                        long millisecondFromTime = DateUtils.getMilliSecondFromTime(timeString);//测量时间

                        sleepModel.setStartTimeInMillis(millisecondFromTime);
                        // End = start + minutes × 60000; 300 minutes ends the segment 18,000,000
                        // ms after it starts.
                        sleepModel.setEntTimeInMillis(millisecondFromTime + sleep_time * 60 * 1000);//结束时间
                        sleepModel.setYear(year);
                        sleepModel.setMonth(month);
                        sleepModel.setDay(day);
                        sleepModel.setHour(hour);
                        sleepModel.setMinute(minute);
                        sleepModel.setSleep_id(sleep_id);
                        sleepModel.setSleep_time(sleep_time);
                        sleepModel.setBandAddress(SPUtils.getString(getApplicationContext(), SPUtils.DEVICE_ADDRESS));

                        // SLEEP_CHANGE and SYNCING_DATA are posted only after a successful save.
                        if (sleepModel.save()) {
                            Log.e(TAG, "sleepModel数据保存成功");
                            Log.e(TAG, "sleepModel::" + sleepModel.toString());
                            EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SLEEP_CHANGE));
                            EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SYNCING_DATA));

                        } else {
                            Log.e(TAG, "sleepModel数据保存失败");

                        }


                    }
                    // Measurement results. The three CommandManager measure codes are stored as
                    // single readings; other codes in entry 5 are live readings that are only
                    // forwarded to the UI.
                    if (RXdata.get(0) == 0xAB && RXdata.get(4) == 0x31) {
                        // A zero value in a stored kind makes onReceive return, so no empty
                        // reading is saved.
                        if (RXdata.get(5) == CommandManager.MEASURE_HEART_RATE || RXdata.get(5) == CommandManager.MEASURE_BLOOD_OXYGEN || RXdata.get(5) == CommandManager.MEASURE_BLOOD_PRESSURE) {
                            DBModel singleMeasureModel = new DBModel();
                            if (RXdata.get(5) == CommandManager.MEASURE_HEART_RATE) {
                                //心率
                                if (RXdata.get(6) == 0x00) return;
                                Log.i(TAG, "单次测量" + RXdata.toString());
                                singleMeasureModel.setHeartRate(RXdata.get(6));
                            } else if (RXdata.get(5) == CommandManager.MEASURE_BLOOD_OXYGEN) {
                                //血氧
                                if (RXdata.get(6) == 0x00) return;
                                singleMeasureModel.setBloodOxygen(RXdata.get(6));
                            } else if (RXdata.get(5) == CommandManager.MEASURE_BLOOD_PRESSURE) {
                                // Blood pressure needs both high (entry 6) and low (entry 7) to be
                                // non-zero.
                                if (RXdata.get(6) == 0x00 || RXdata.get(7) == 0x00) return;
                                if (userModel != null) {
                                    singleMeasureModel.setOpenBPReference(isOpenBloodPressureReference);
                                }
                                singleMeasureModel.setBloodPressure_high(RXdata.get(6));
                                singleMeasureModel.setBloodPressure_low(RXdata.get(7));
                            }

                            // Stored as type 0 and stamped with phone time at receipt, since the
                            // packet carries no time.
                            singleMeasureModel.setType(0);
                            singleMeasureModel.setMacAddress(SPUtils.getString(getApplicationContext(), SPUtils.DEVICE_ADDRESS));
                            singleMeasureModel.setTimeInMillis(System.currentTimeMillis());
                            // The display string from DateUtils is the key the duplicate check
                            // below compares on.
                            String measureTime = DateUtils.getDayHourMinutes(context, singleMeasureModel.getTimeInMillis());
                            singleMeasureModel.setMeasureTime(measureTime);


                            // one stored single measurement of each kind a minute
                            String kind = RXdata.get(5) == CommandManager.MEASURE_HEART_RATE ? "heartRate" : RXdata.get(5) == CommandManager.MEASURE_BLOOD_OXYGEN ? "bloodOxygen" : "bloodPressure_high";
                            // The column named by kind follows entry 5: heartRate, bloodOxygen, or
                            // bloodPressure_high for pressure. A second reading of the same kind
                            // with the same measureTime is not saved.
                            List<DBModel> auto_dbModelList = DataSupport.where("measureTime = ? and type = ? and " + kind + " != 0", measureTime, "0").find(DBModel.class);
                            if (auto_dbModelList == null || auto_dbModelList.size() == 0) {


                                // A successful save posts DB_CHANGE, uploads pending data, then
                                // posts SYNCING_DATA.
                                if (singleMeasureModel.save()) {
                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.DB_CHANGE));

                                    //此整点数据需要更新到服务器
                                    NetHelper.getInstance(AppApplication.this).
                                            uploadData();
                                    Log.d("lq1234", "save success" + singleMeasureModel.toString());

                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SYNCING_DATA));
                                } else {
                                    Log.d(TAG, "save auto bp failed");
                                }
                            } else {
                                // A reading of this kind already exists for this measureTime, so
                                // onReceive returns without saving.
                                Log.d("lq1234", "时间重复");
                                return;
                            }
                        } else {
                            // 实时测量值，只通知界面
                            if (RXdata.get(5) == 0x0A) {
                                // Live heart rate from entry 6, sent to listeners in an HR_CHANGE
                                // event and not saved.
                                HRModel hrModel = new HRModel();
                                hrModel.setTimeInMillis(System.currentTimeMillis());
                                hrModel.setHeartRate(RXdata.get(6));
                                BaseEvent hrEvent = new BaseEvent(BaseEvent.EventType.HR_CHANGE);
                                hrEvent.setmObject(hrModel);
                                EventBus.getDefault().post(hrEvent);
                            } else if (RXdata.get(5) == 0x12) {
                                // Live blood oxygen from entry 6, sent in a BO_CHANGE event and
                                // not saved.
                                BOModel boModel = new BOModel();
                                boModel.setTimeInMillis(System.currentTimeMillis());
                                boModel.setBloodOxygen(RXdata.get(6));
                                BaseEvent boEvent = new BaseEvent(BaseEvent.EventType.BO_CHANGE);
                                boEvent.setmObject(boModel);
                                EventBus.getDefault().post(boEvent);
                            } else if (RXdata.get(5) == 0x22) {
                                // Live blood pressure from entries 6 and 7, sent in a BP_CHANGE
                                // event and not saved.
                                BPModel bpModel = new BPModel();
                                bpModel.setBloodPressure_high(RXdata.get(6));
                                bpModel.setBloodPressure_low(RXdata.get(7));
                                bpModel.setTimeInMillis(System.currentTimeMillis());
                                BaseEvent bpEvent = new BaseEvent(BaseEvent.EventType.BP_CHANGE);
                                bpEvent.setmObject(bpModel);
                                EventBus.getDefault().post(bpEvent);
                            }
                        }

                    }


                    // One-key result carrying heart rate, oxygen and both pressures in entries
                    // 6–9, saved as one type-0 record with a fatigue value.
                    if (RXdata.get(0) == 0xAB && RXdata.get(4) == 0x32) {
                        DBModel dbModel_onekey = new DBModel();
                        dbModel_onekey.setHeartRate(RXdata.get(6));//心率
                        dbModel_onekey.setBloodOxygen(RXdata.get(7));//血氧
                        dbModel_onekey.setBloodPressure_high(RXdata.get(8));//高压
                        dbModel_onekey.setBloodPressure_low(RXdata.get(9));//低压


                        // Fatigue here uses the phone's current hour, not a time from the band.
                        int hourFromLong = DateUtils.getHourFromLong(System.currentTimeMillis());

                        // Steps come from the newest saved summary; with none saved, 0 steps is
                        // used.
                        StepAndSleepModel stepAndSleepModel = StepAndSleepModel.findLast(StepAndSleepModel.class);
                        int stepCount = stepAndSleepModel != null ? stepAndSleepModel.getStepCount() : 0;

                        int factor = 1;
                        if (hourFromLong >= 6 && hourFromLong < 11) {
                            factor = 1;
                        } else if (hourFromLong >= 11 && hourFromLong < 18) {
                            factor = 10;
                        } else if (hourFromLong >= 18 && hourFromLong < 24) {
                            factor = 20;
                        } else factor = 30;

                        // Same formula as the hourly record: at 20:00 with 3600 steps, 20 + 60 / 2
                        // = 50, which is type 2.
                        int tiredValue = factor + ((int) (Math.sqrt(stepCount)) / 2);//疲劳度指数

                        int tiredType = 1;
                        if (tiredValue < 30)
                            tiredType = 1;//疲劳度类型
                        else if (tiredValue >= 30 && tiredValue < 60)
                            tiredType = 2;
                        else if (tiredValue >= 60 && tiredValue < 80)
                            tiredType = 3;
                        else tiredType = 4;


                        dbModel_onekey.setTiredValue(tiredValue);

                        dbModel_onekey.setTiredType(tiredType);

                        // Stamped with phone time at receipt.
                        dbModel_onekey.setTimeInMillis(System.currentTimeMillis());
                        dbModel_onekey.setType(0);
                        dbModel_onekey.setMacAddress(SPUtils.getString(getApplicationContext(), SPUtils.DEVICE_ADDRESS));

                        // ONE_KEY_MEASURE is posted only after a successful save, followed by an
                        // upload and SYNCING_DATA.
                        if (dbModel_onekey.save()) {

                            EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.ONE_KEY_MEASURE));


                            NetHelper.getInstance(AppApplication.this).
                                    uploadData();
                            EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.SYNCING_DATA));
                        } else {
                            Log.d(TAG, "save failed");
                        }


                    }

                } catch (Exception e) {

                    // Failures are logged only, so a malformed packet is dropped quietly.
                    e.printStackTrace();
                }
            } else if (action.equals("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED")) {
                // Both an UpdateEvent and a BaseEvent are posted, so listeners on either event
                // type learn about the change.
                Log.d(TAG, "receive connnected");
                isConnected = true;

                EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.DEVICE_CONNECT_CHANGE));
                EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.DEVICE_CONNECT_CHANGE));


            } else if (action.equals("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED")) {
                Log.d(TAG, "receive disconnnected");
                isConnected = false;
                // Cleared so the next connection waits for a fresh version packet.
                isReceiveVersionInfo = false;

                EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.DEVICE_CONNECT_CHANGE));
                EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.DEVICE_CONNECT_CHANGE));

            }
        }
    };

    /**
     * Created on the thread that creates the application, so its messages, and the SMS observer
     * that shares it, run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CANCEL_SMS_WARNING:
                    // Sends the follow-up SMS warning call 3 s after the message text was pushed
                    // to the band.
                    mManager.smartWarn(3, 0);
                    break;
                case SEND_BLE_COMMAND:
                    // Settings push scheduled 2 s after a version packet.
                    sendBleCommand();
                    break;
                case STOP_ALARM:
                    // Automatic end of the ringtone alarm, scheduled 60 s after it started.
                    stopAlarm();
                    break;
            }
        }
    };


    /**
     * Vibration timings in milliseconds: a leading 0, then alternating 3000 and 1000, ending on
     * 3000. VibratorUtils receives it with false as its last argument.
     */
    long[] vibratePattern = new long[]{0, 3000, 1 * 1000, 3000, 1 * 1000, 3000, 1 * 1000, 3000, 1 * 1000,
            3000, 1 * 1000, 3000, 1 * 1000, 3000, 1 * 1000, 3000, 1 * 1000, 3000, 1 * 1000, 3000, 1 * 1000, 3000, 1 * 1000, 3000, 1 * 1000, 3000, 1 * 1000, 3000};

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code reached through getInstance during the rest of
        // startup finds the instance.
        mApplication = this;
        // Resetting the stored unread count means the first SMS change after startup compares
        // against 0; any unread message then counts as new.
        SPUtils.putInt(getApplicationContext(), "new_sms_count", 0);
        // LitePal is initialised before init reads UserModel and NetHelper uploads local data.
        initLitePal();
        // Only the process named after the package sets up AppContext and the crash handler; the
        // lines after this block run in every process.
        if (SystemUtils.getProcessName(this, android.os.Process.myPid()).equals(getPackageName())) {
            initAppContext();
            catchException();
        }
        // Must be assigned before init registers the receiver, which can call it as soon as a
        // packet arrives.
        mManager = CommandManager.getInstance(getApplicationContext());
        getPhoneInfo();
        // From Android 8 on, a service started from the background must be started as a foreground
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(mApplication, BleService.class));
        } else {
            startService(new Intent(mApplication, BleService.class));
        }
        // init is followed by saveMacAddress, which has no body.
        init();
        saveMacAddress();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static AppApplication getInstance() {
        return mApplication;
    }

    private void init() {

        // Clears the stored band version, so the rest of the app sees 0 until the band reports a
        // version again.
        SPUtils.putFloat(mApplication, SPUtils.BAND_VERSION, 0f);
        // The receiver is registered before the SMS listener and the local data upload start.
        registerReceiver();
        initListenState();
        try {
            initSMSListener();
        } catch (SecurityException e) { // SMS may not be read yet (READ_SMS is asked for by MainActivity)
            Log.w(TAG, "no SMS alerts", e);
        }
        // Uploads everything stored locally through NetHelper at every startup.
        NetHelper.getInstance(AppApplication.this).
                uploadAllLocalData();
        /**
         * 异常退出处理
         */
        ExceptionManager.getInstance().init(this);

        // Loads the profile only when one exists; any database error is logged, and userModel
        // stays null until sendBleCommand reloads it.
        try {
            int count = DataSupport.count(UserModel.class);
            if (count != 0)
                userModel = DataSupport.findFirst(UserModel.class);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void saveMacAddress() {
    }

    /**
     * Registers the BLE receiver for the three GATT actions. From Android 13 on it is marked not
     * exported, so only this app's broadcasts reach it.
     */
    private void registerReceiver() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(BLEStatusChangeReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {// below Android 13 only a sender holding the app's own signature permission reaches it
            registerReceiver(BLEStatusChangeReceiver, makeGattUpdateIntentFilter(),
                    getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void initListenState() {
        // Each switch falls back to the same default as its field when nothing has been stored.
        isIncallWarnOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.IN_CALL_WARN_SWITCH, true);
        isInSMSWarnOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.IN_SMS_WARN_SWITCH, true);
        isInAntiLostWarnOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.IN_ANTI_LOST_SWITCH, false);
        isUpLightScreenWarnOn = SPUtils.getBoolean(getApplicationContext(), "upLightScreenSwitch", true);
        isOnTimeMeasureWarnOn = SPUtils.getBoolean(getApplicationContext(), "onTimeMeasureSwitch", true);
        isSedentarinessWarnOn = SPUtils.getBoolean(getApplicationContext(), "sedentarinessNotiSwitch", false);
        isNoObstructWarnOn = SPUtils.getBoolean(getApplicationContext(), "NoObstructNotiSwitch", false);
        isWeiXinWarnOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.WEIXIN_NOTI_SWITCH, false);
        isQQWarnOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.QQ_NOTI_SWITCH, false);
        isWeiBoWarnOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.WEIBO_NOTI_SWITCH, false);
        isFacebookOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.FACEBOOK_NOTI_SWITCH, false);
        isTwitterOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.TWITTER_NOTI_SWITCH, false);
        isWhatsAppOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.WHATSAPP_NOTI_SWITCH, false);
        isLineOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.LINE_NOTI_SWITCH, false);
        isKakaoTalkOn = SPUtils.getBoolean(getApplicationContext(), SPUtils.KAKAOTALK_NOTI_SWITCH, false);
        isOpenBloodPressureReference = SPUtils.getBoolean(getApplicationContext(), SPUtils.IS_OPEN_BLOOD_PRESSURE_REFERENCE, false);

        // The target is stored as a string; a stored value that is not an integer makes parseInt
        // throw, and nothing in this method catches it.
        TARGET_STEP_COUNT = Integer.parseInt(SPUtils.getString(getApplicationContext(), SPUtils.TARGET_STEP_COUNT_STRING, "0"));
    }

    private void initLitePal() {
        // LitePalApplication.initialize gives LitePal the application context.
        LitePalApplication.initialize(this);
    }

    private void initAppContext() {
        // Runs only in the main process, as chosen in onCreate.
        AppContext.getInstance().init(mApplication, AppConstant.APP_ID,
                AppConstant.DEVELOP_KEY);
    }

    @SuppressLint("NewApi")
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @SuppressLint("NewApi")
    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run here, before classes from secondary dex files are loaded.
        MultiDex.install(this);
    }

    /**
     * 使用setDefaultUncaughtExceptionHandler捕获应用的全局异常
     */
    private void catchException() {
        // Replaces the default handler for every thread: the stack trace is printed and the
        // process kills itself, so no system crash dialog appears.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                ex.printStackTrace();
                killMyself();
            }
        });
    }

    /**
     * 退出当前程序
     */
    public void killMyself() {
        // Ends this process at once; nothing after the call runs.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    /**
     * Watches the SMS provider and pushes a short "sender:body" text to the band when the unread
     * count rises and SMS warnings are on.
     */
    class SmsContent extends ContentObserver {

        public SmsContent(Handler handler) {
            super(handler);
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Compared with the count saved at the last change, so a change that does not raise
            // the unread count (such as reading a message) sends nothing.
            int noReadCount = getNewSmsCount();
            Log.d("lq", "noReadCount:" + noReadCount);

            // 有新短信且开启了短信提醒
            if (noReadCount > SPUtils.getInt(getApplicationContext(), "new_sms_count") && isInSMSWarnOn) {
                // Fills smsSender, smsBody and smsDate with the newest message in the provider.
                getNewSMSContent();
                Log.e("lq", "address:" + smsSender + " SMSbody:" + smsBody + " date:" + smsDate);
                String phoneName = "";
                // For this band type the raw number is sent; other types get the contact name that
                // PhoneUtils finds for the number.
                if (band_type==106){
                    phoneName=smsSender;
                }else {
                    phoneName = PhoneUtils.getDisplayNameByNumber(getApplicationContext(),smsSender);
                    Log.e("lq","106:"+phoneName);
                }

                String info = phoneName + ":" + smsBody;

                Log.e("lq", info);
                // The byte length uses the platform default charset (UTF-8 on Android). Above 24
                // bytes the text is cut to 12 characters plus "...": 20 Chinese characters are 60
                // bytes and become 12 characters plus "...".
                byte[] bytesInfo = info.getBytes();
                if (bytesInfo.length > 24) {
                    info = info.substring(0, Math.min(12, info.length())) + "...";
                }

                Log.e("lq", info);
                // Sends the text to the band; the delayed MSG_CANCEL_SMS_WARNING sends the
                // follow-up call 3 s later.
                mManager.smartWarnInfo(3, 2, info);
                mHandler.sendEmptyMessageDelayed(MSG_CANCEL_SMS_WARNING,
                        DELAY_MSG_CANCEL_SMS_WARNING);


                // Re-read after the push, so messages that arrived meanwhile are counted as seen.
                noReadCount = getNewSmsCount();
            }
            // Saved on every change, including ones that sent nothing, so the next comparison
            // starts from the current count.
            SPUtils.putInt(getApplicationContext(), "new_sms_count", noReadCount);
        }
    }

    /**
     * The observer uses mHandler, so onChange runs on the main thread; registration throws
     * SecurityException without SMS read permission, and init catches it.
     */
    private void initSMSListener() {
        SmsContent content = new SmsContent(mHandler);
        mContentResolver = getContentResolver();
        mContentResolver.registerContentObserver(Uri.parse("content://sms/"),
                true, content);
    }

    /**
     * Broadcast Receiver 信号
     */
    private IntentFilter makeGattUpdateIntentFilter() {
        // Must list the same action strings the BLE service broadcasts; a mismatched string means
        // those packets never arrive.
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE");      //接收数据
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED");      //设备连接
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED");   //设备断开连接
        return intentFilter;
    }

    /**
     * 获取新短信数量的方法
     *
     * @return 短信数量
     */
    private int getNewSmsCount() {
        Uri uri = Uri.parse("content://sms");
        // Type 1 is the inbox in the SMS provider and read = 0 marks unread, so this counts unread
        // received messages.
        String selection = " type = 1 and read = 0 ";

        int smsCount = 0;
        Cursor cursor = getContentResolver().query(uri, null, selection, null,
                null);
        // A null cursor counts as 0 unread messages.
        if (cursor != null) {
            smsCount = cursor.getCount();
            cursor.close();
        }
        return smsCount;
    }


    /**
     * Pushes the phone's settings to the band in a fixed order: language, time sync, raise-to-wake
     * and hourly measuring, anti-lost for some band types, sedentary and do-not-disturb, alarms,
     * then user profile and blood pressure reference.
     */
    private void sendBleCommand() {
        // Does nothing without a connection; the next version packet schedules the push again.
        if (!isConnected) return;
        isZhLanguage = isZh();
        // The band takes 1 for a non-Chinese locale and 0 for Chinese.
        mManager.chineseEnglishSwitch(!isZhLanguage ? 1 : 0);
        mManager.setTimeSync();

        mManager.upHandLightScreen(isUpLightScreenWarnOn ? 1 : 0);
        mManager.onTimeMeasure(isOnTimeMeasureWarnOn ? 1 : 0);


        // Anti-lost is only sent to these band types; other bands never receive the setting.
        if (band_type == 174 || band_type == 162 || band_type == 160 || band_type == 0x68) {
            mManager.antiLost(isInAntiLostWarnOn ? 1 : 0);
        }


        mManager.sedentaryWarn();

        mManager.disturbanceModel();

        // Only enabled alarms are sent; disabled stored alarms are skipped.
        int count = DataSupport.count(AlertModel.class);
        if (count != 0) {
            List<AlertModel> alertModels = DataSupport.findAll(AlertModel.class);
            for (AlertModel model : alertModels) {
                if (model.isStatus())
                    mManager.setAlertClock(model);
            }
        } else {
            // With no alarms stored, one disabled alarm (identifier 0, 00:00, no repeat) is sent
            // instead.
            AlertModel model = new AlertModel();
            model.setIdentifier(0);
            model.setStatus(false);
            model.setHour(0);
            model.setMinute(0);
            model.setRepeat(0);
            mManager.setAlertClock(model);
        }

        // Reloaded on each push so profile edits made since startup reach the band; without a
        // profile, neither call is made.
        userModel = DataSupport.findFirst(UserModel.class);
        if (userModel != null) {
            mManager.setUserInfo(userModel);
            mManager.setBloodPressureReference(userModel);//血压参考值

        }
    }

    /**
     * Reads the newest message of any type in the SMS provider, ordered by date, and keeps its
     * sender, body and formatted date in the fields used by SmsContent.
     */
    private void getNewSMSContent() {
        Uri SMS_INBOX = Uri.parse("content://sms/");
        String[] projection = new String[]{"_id", "address", "read", "body", "date", "type"};
        Cursor cur = getContentResolver().query(SMS_INBOX, projection, null, null, "date desc");
        // With no cursor or no rows, the fields keep their previous values.
        if (null == cur)
            return;
        if (cur.getCount() == 0) {
            cur.close();
            return;
        }
        // Only the first row, the newest message, is read.
        if (cur.moveToFirst()) {
            smsSender = cur.getString(cur.getColumnIndex("address"));
            smsBody = cur.getString(cur.getColumnIndex("body"));
            smsDate = DateUtils.getDetailTimeFromLong(cur.getLong(cur.getColumnIndex("date")));
            if (!cur.isClosed())
                cur.close();
        }


    }

    /**
     * Only the language code is checked; any language ending in "zh" counts as Chinese, whatever
     * the region.
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    /**
     * Only Build.MODEL and Build.BRAND are recorded; the TelephonyManager is fetched but not used.
     */
    private void getPhoneInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);//获取系统服务
        phoneModel = android.os.Build.MODEL;//获取手机型号
        phoneBrand = android.os.Build.BRAND;//品牌
        Log.d("lq3", "手机品牌：" + phoneBrand + " phoneModel:" + phoneModel);

    }

    /**
     * Asks the band to alarm through mManager, then plays the default ringtone in a loop on the
     * phone with vibration. Without a playable ringtone it only vibrates.
     */
    private void startAlarm() {
        if (mManager != null) {
            //需要请求震动
            mManager.startAlarm();
        }


        // MediaPlayer.create returns null when the ringtone URI cannot be played, for example when
        // no default ringtone is set.
        mMediaPlayer = MediaPlayer.create(this, getSystemDefaultRingtoneUri());
        if (mMediaPlayer == null) {
            // Vibration-only path; mMediaPlayer stays null, so a later start packet can start the
            // alarm again.
            VibratorUtils.Vibrate(getApplicationContext(), vibratePattern, false);
            return;
        } else {
            //循环播放
            mMediaPlayer.setLooping(true);
            try {
                // 在播放音频资源之前，必须调用Prepare方法完成些准备工作
                mMediaPlayer.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //开始播放
            mMediaPlayer.start();
            // Vibration runs alongside the looping ringtone until stopAlarm.
            VibratorUtils.Vibrate(getApplicationContext(), vibratePattern, false);
        }
    }

    private void stopAlarm() {
        // Removing the pending automatic stop first keeps an old 60 s timer from ending a newer
        // alarm.
        mHandler.removeMessages(STOP_ALARM);
        if (mManager != null) {
            //需要停止震动
            mManager.stopAlarm();
        }


        // The player is stopped, released and cleared, so the null check in the 0x7D branch allows
        // the next alarm to start.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        // Vibration is stopped even when no player was created.
        VibratorUtils.StopVibrate();
    }

    /**
     * 获取系统默认铃声的Uri
     */
    private Uri getSystemDefaultRingtoneUri() {
        // Returns the user's default phone ringtone, or null when none is set.
        return RingtoneManager.getActualDefaultRingtoneUri(this,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Ends the current call. From Android 9 on it uses TelecomManager.endCall; on older versions
     * it uses the hidden ITelephony binder obtained through reflection. Any failure is logged
     * only, and the caller sends mManager.setEndCall whether or not the call ended.
     */
    private void endCall() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {// ITelephony.endCall is gone from Android 9 on
                ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
                return;
            }
            // ServiceManager.getService is hidden API, so it is looked up by name and invoked by
            // reflection with a null target because it is static.
            Method method = Class.forName("android.os.ServiceManager").getMethod("getService",
                    String.class);
            Log.d("lq","method:"+method);
            IBinder binder = (IBinder) method.invoke(null,

                    "phone");
            // Wraps the raw "phone" binder in the ITelephony stub so endCall can be called on it.
            ITelephony telephony = ITelephony.Stub.asInterface(binder);
            telephony.endCall();
            Log.i("lq", "挂断电话");
        } catch (Exception e) {
            // A missing method, a permission error or a refused call all end here, and the call
            // stays connected.
            e.printStackTrace();
            Log.i("lq", "电话拦截异常");
        }

    }
}
