/*
 * Reads and writes all settings through static helpers that open the same private preferences file
 * on every call. Each getter either takes a default or, in the getString and getInt overloads
 * without one, falls back to "" or 0. Every write uses apply, so a later read in the same process
 * sees the new value at once while the disk write happens in the background.
 */
package com.bradalia.pulse.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one SharedPreferences file. Besides these keys, a band's address and "address_sleep" are used
 * as keys (the sync resume points), so no key here looks like an address.
 */
public class SPUtils {

    /**
     * Every stored setting lives under this file name; changing it would make reads open a new,
     * empty file, and saved settings would seem lost.
     */
    private static final String FILE_NAME = "pulse_settings";

    /**
     * These constant strings are the keys on disk, so renaming a value leaves the data already
     * saved under the old key unreadable.
     */
    public static final String DEVICE_ADDRESS = "device_address";
    /** The band whose data the screens show. */
    public static final String DEVICE_ADDRESS_GET_DATA = "device_address_get_data";
    public static final String UPDATE_FAILED_DEVICE_ADDRESS = "update_failed_device_address";
    public static final String FIRMWARE_PATH = "firmware_path";
    public static final String TARGET_STEP_COUNT_STRING = "target_step_count_string";
    /** "0" miles, "1" km. */
    public static final String DISTANCE_UNIT = "distance_unit";
    public static final String EMERGENCY_CONTACT = "emergency_contact";
    public static final String WEIXING_OPENID = "weixing_openid";
    public static final String IS_BIND_WEIXING = "is_bind_weixing";
    public static final String IN_CALL_WARN_SWITCH = "in_call_warn_switch";
    public static final String IN_SMS_WARN_SWITCH = "in_sms_warn_switch";
    public static final String IN_ANTI_LOST_SWITCH = "in_anti_lost_switch";
    public static final String WEIXIN_NOTI_SWITCH = "weixin_noti_switch";
    public static final String QQ_NOTI_SWITCH = "qq_noti_switch";
    public static final String WEIBO_NOTI_SWITCH = "weibo_noti_switch";
    public static final String FACEBOOK_NOTI_SWITCH = "facebook_noti_switch";
    public static final String TWITTER_NOTI_SWITCH = "twitter_noti_switch";
    public static final String WHATSAPP_NOTI_SWITCH = "whatsapp_noti_switch";
    public static final String LINE_NOTI_SWITCH = "line_noti_switch";
    public static final String KAKAOTALK_NOTI_SWITCH = "kakaotalk_noti_switch";
    public static final String IS_OPEN_BLOOD_PRESSURE_REFERENCE = "is_open_blood_pressure_reference";
    public static final String IS_USER_INFO_INITIAL = "is_user_info_initial";
    public static final String IS_USER_INFO_UPDATED = "is_user_info_updated";
    public static final String IS_USER_INFO_SET = "is_user_info_set";
    public static final String FIRST_USE = "first_use";
    /** float. */
    public static final String BAND_VERSION = "band_version";
    /** float. */
    public static final String BAND_VERSION_TYPE = "band_version_type";
    /** int. */
    public static final String BAND_VERSION_STATUS = "band_version_status";
    /** long: the time of the last hourly record. */
    public static final String ON_TIME_MEASURE_TIME = "on_time_measure_time";

    /**
     * The file is looked up anew on each call rather than held in a field. MODE_PRIVATE keeps it
     * readable only by this app.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // Each put opens its own editor and applies a single key, so several settings changed
        // together are written as separate edits.
        sp(context).edit().putString(key, value).apply();
    }

    /** The value, or "" when unset. */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        // SharedPreferences throws ClassCastException when a key holds another type, so each key
        // must be read with the getter matching how it was stored. BAND_VERSION, for example, must
        // be read with getFloat.
        return sp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /** The value, or 0 when unset. */
    public static int getInt(Context context, String key) {
        // A stored 0 and a missing key look the same here; use the three-argument overload when
        // they must be told apart.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        // ON_TIME_MEASURE_TIME is read here, so it must have been written with putLong; a value
        // written with putInt would fail the cast.
        return sp(context).getLong(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }
}
