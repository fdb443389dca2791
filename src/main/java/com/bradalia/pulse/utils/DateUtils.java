package com.bradalia.pulse.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date helpers, in the phone's time zone.
 */
public class DateUtils {

    /** How many slots the day, week and month timelines offer, the newest last. */
    private static final int DAY_SLOTS = 30;
    private static final int WEEK_SLOTS = 12;
    private static final int MONTH_SLOTS = 12;

    /** "MM-dd" of each of the last days, oldest first, today last. */
    public static List<String> getDayTimeData(Context context) {
        ArrayList<String> labels = new ArrayList<>();
        for (int k = DAY_SLOTS - 1; k >= 0; k--) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -k);
            labels.add(format(c.getTimeInMillis(), "MM-dd"));
        }
        return labels;
    }

    /** "MM.dd-MM.dd" (Sunday to Saturday) of each of the last calendar weeks, oldest first, this week last. */
    public static List<String> getWeekTimeData(Context context) {
        ArrayList<String> labels = new ArrayList<>();
        for (int k = WEEK_SLOTS - 1; k >= 0; k--) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, -7 * k);
            c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
            String first = format(c.getTimeInMillis(), "MM.dd");
            c.add(Calendar.DAY_OF_MONTH, 6);
            labels.add(first + "-" + format(c.getTimeInMillis(), "MM.dd"));
        }
        return labels;
    }

    /** "yyyy-MM" of each of the last months, oldest first, this month last. */
    public static List<String> getMonthTimeData(Context context) {
        ArrayList<String> labels = new ArrayList<>();
        for (int k = MONTH_SLOTS - 1; k >= 0; k--) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.add(Calendar.MONTH, -k);
            labels.add(format(c.getTimeInMillis(), "yyyy-MM"));
        }
        return labels;
    }

    /** 00:00 of the date's day. */
    public static long getStartTimeStampOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isToday(long timeInMillis) {
        long start = getStartTimeStampOfDay(new Date());
        return timeInMillis >= start && timeInMillis < getStartTimeStampOfDay(new Date(start + 36 * 3600 * 1000L));
    }

    /** 0..23. */
    public static int getHourFromLong(long timeInMillis) {
        return calendar(timeInMillis).get(Calendar.HOUR_OF_DAY);
    }

    /** The day inside its week, 1 (Sunday) to 7 (Saturday). */
    public static int getLongForWeek(Context context, long timeInMillis) {
        return calendar(timeInMillis).get(Calendar.DAY_OF_WEEK);
    }

    /** The day inside its month, 1 to 31. */
    public static int getLongForMonth(Context context, long timeInMillis) {
        return calendar(timeInMillis).get(Calendar.DAY_OF_MONTH);
    }

    /** The number of days of the month the time is in. */
    public static int getDayCountForMonth(long timeInMillis) {
        return calendar(timeInMillis).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** "MM-dd HH:mm": its first six characters, trimmed, are getADate's text for a time of today. */
    public static String getDayHourMinutes(Context context, long timeInMillis) {
        return format(timeInMillis, "MM-dd HH:mm");
    }

    /** Today as "MM-dd". */
    public static String getADate(Context context) {
        return format(System.currentTimeMillis(), "MM-dd");
    }

    /** The time in the pattern, or "" for no time. */
    public static String formatTime(Long timeInMillis, String pattern) {
        return timeInMillis == null ? "" : format(timeInMillis, pattern);
    }

    /** The time of a "yyyyMMddHHmm" text, or 0 when it is not one. */
    public static long getMilliSecondFromTime(String time) {
        try {
            return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String getDetailTimeFromLong(long timeInMillis) {
        return format(timeInMillis, "yyyy-MM-dd HH:mm:ss");
    }

    private static String format(long timeInMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeInMillis));
    }

    private static Calendar calendar(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis);
        return c;
    }
}
