package com.bradalia.pulse.manager;

import android.content.Context;
import android.text.TextUtils;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.SleepChartModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.SleepWeekModel;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Reads the stored readings and shapes them for the home cards and the history screens.
 */
public class DataUtilsManager {

    /**
     * The getEvery...Lists results hold, for each hour, weekday or day of the month in turn, these
     * five averages: heart rate, blood oxygen, systolic, diastolic and fatigue (0 where the slot
     * has no reading); the chart takes the ones of its kind.
     */
    public static final int VALUES_PER_SLOT = 5;
    public static final int SLOT_HEART_RATE = 0;
    public static final int SLOT_BLOOD_OXYGEN = 1;
    public static final int SLOT_BLOOD_PRESSURE_HIGH = 2;
    public static final int SLOT_BLOOD_PRESSURE_LOW = 3;
    public static final int SLOT_TIRED = 4;

    private static final long HOUR = 60 * 60 * 1000L;

    /**
     * The readings of the band in use with a non-zero column, oldest first, of the day (range 0),
     * the Sunday-to-Saturday week (1) or the month (2) that holds the time. Hourly records are
     * stamped at the end of their hour, so a period runs from just after its first 00:00 up to
     * and including its last. Never null.
     */
    public static List<DBModel> getDateOnDay(long timeInMillis, String column, int range) {
        long[] span = span(timeInMillis, range);
        List<DBModel> models = DataSupport.where("macAddress = ? and " + column + " != 0 and timeInMillis > ? and timeInMillis <= ?",
                address(AppApplication.getInstance()), String.valueOf(span[0]), String.valueOf(span[1]))
                .order("timeInMillis asc").find(DBModel.class);
        return models != null ? models : new ArrayList<DBModel>();
    }

    /**
     * Average, highest and lowest of the column over the day's readings. For "bloodPressure_high"
     * six values: average systolic, highest systolic, lowest diastolic, average diastolic,
     * lowest systolic, highest diastolic (shown as 0/3, 1/5 and 4/2). Empty without readings.
     */
    public static List<Integer> getAMMshowForDay(long timeInMillis, String column) {
        return averageMaxMin(getDateOnDay(timeInMillis, column, 0), column);
    }

    /** As getAMMshowForDay, over the week. */
    public static List<Integer> getAMMshowForWeek(long timeInMillis, String column) {
        return averageMaxMin(getDateOnDay(timeInMillis, column, 1), column);
    }

    /** As getAMMshowForDay, over the month. */
    public static List<Integer> getAMMshowForMonth(long timeInMillis, String column) {
        return averageMaxMin(getDateOnDay(timeInMillis, column, 2), column);
    }

    /** The readings' averages per hour of the day (24 slots, see VALUES_PER_SLOT). */
    public static List<Integer> getEveryHourForLists(List<DBModel> models) {
        return averagesPerSlot(models, 0);
    }

    /** The readings' averages per day of the week, Sunday first (7 slots, see VALUES_PER_SLOT). */
    public static List<Integer> getEveryDayForWeekLists(List<DBModel> models) {
        return averagesPerSlot(models, 1);
    }

    /** The readings' averages per day of the month (one slot a day, see VALUES_PER_SLOT). */
    public static List<Integer> getEveryDayForMonthLists(List<DBModel> models) {
        return averagesPerSlot(models, 2);
    }

    /**
     * One record per hour that has any, the one with the largest column value ("stepCount" or
     * "sleep_time": the band counts both up through the day), in time order.
     */
    public static List<DBModel> getEveryHourForListsStep(List<DBModel> models, String column) {
        return largestPerSlot(models, column, 0);
    }

    /** As getEveryHourForListsStep, one record per day of the week. */
    public static List<DBModel> getEveryDayForWeekListsStep(List<DBModel> models, String column) {
        return largestPerSlot(models, column, 1);
    }

    /** As getEveryHourForListsStep, one record per day of the month. */
    public static List<DBModel> getEveryDayForMonthListsStep(List<DBModel> models, String column) {
        return largestPerSlot(models, column, 2);
    }

    /**
     * The nights of the Sunday-to-Saturday week that holds the time, Sunday first: for each day
     * the band's sleep segments starting from 21:00 the evening before to 09:00, with shallow,
     * deep and total sleep in minutes and the wake-ups. Empty when no night of the week has
     * any segment.
     */
    public static List<SleepWeekModel> getSleepWeekDate(Context context, long timeInMillis) {
        List<SleepModel> all = getSleepDate(address(context));
        List<SleepWeekModel> week = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(span(timeInMillis, 1)[0]);
        boolean any = false;
        for (int i = 0; i < 7; i++) {
            long midnight = day.getTimeInMillis();
            List<SleepModel> night = new ArrayList<>();
            for (SleepModel model : all) {
                if (midnight - 3 * HOUR <= model.getStartTimeInMillis() && model.getStartTimeInMillis() <= midnight + 9 * HOUR) {
                    night.add(model);
                }
            }
            SleepWeekModel total = new SleepWeekModel();
            List<SleepChartModel> segments = handleSleepData(night);
            for (SleepChartModel segment : segments) {
                if (segment.getType() == 1) {
                    total.setShadow_sleep_time(total.getShadow_sleep_time() + segment.getDuration());
                } else if (segment.getType() == 2) {
                    total.setDeep_sleep_time(total.getDeep_sleep_time() + segment.getDuration());
                } else if (segment.getType() == 0) {
                    total.setWakeup_times(total.getWakeup_times() + 1);
                }
            }
            total.setSleep_time(total.getShadow_sleep_time() + total.getDeep_sleep_time());
            total.setStartTime(segments.isEmpty() ? midnight : segments.get(0).getStartTime());
            total.setTimeInMillis(midnight);
            any |= !segments.isEmpty();
            week.add(total);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return any ? week : new ArrayList<SleepWeekModel>();
    }

    /**
     * The slot a reading belongs to: its hour (range 0, 0..23), day of the week (1, 0 = Sunday)
     * or day of the month (2, 0 = the 1st). A reading stamped at a full hour closes the hour
     * before it, so 00:00 counts in the previous day.
     */
    public static int getSlot(long timeInMillis, int range) {
        Calendar c = slotCalendar(timeInMillis);
        if (range == 1) {
            return c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        } else if (range == 2) {
            return c.get(Calendar.DAY_OF_MONTH) - 1;
        }
        return c.get(Calendar.HOUR_OF_DAY);
    }

    /** The band whose data the screens show: the one data was last read from, else the bound one. */
    private static String address(Context context) {
        String address = SPUtils.getString(context, SPUtils.DEVICE_ADDRESS_GET_DATA, "");
        return TextUtils.isEmpty(address) ? SPUtils.getString(context, SPUtils.DEVICE_ADDRESS, "") : address;
    }

    /** 00:00 starting the day, week (Sunday) or month of the time, and 00:00 ending it. */
    private static long[] span(long timeInMillis, int range) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(DateUtils.getStartTimeStampOfDay(new Date(timeInMillis)));
        int field = Calendar.DAY_OF_MONTH;
        if (range == 1) {
            c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
            field = Calendar.WEEK_OF_YEAR;
        } else if (range == 2) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            field = Calendar.MONTH;
        }
        long start = c.getTimeInMillis();
        c.add(field, 1);
        return new long[]{start, c.getTimeInMillis()};
    }

    private static Calendar slotCalendar(long timeInMillis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeInMillis - 1);
        return c;
    }

    private static int slotCount(List<DBModel> models, int range) {
        if (range == 1) {
            return 7;
        } else if (range == 2) {
            return slotCalendar(models.get(0).getTimeInMillis()).getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return 24;
    }

    private static List<Integer> averagesPerSlot(List<DBModel> models, int range) {
        List<Integer> values = new ArrayList<>();
        if (models == null || models.isEmpty()) {
            return values;
        }
        int slots = slotCount(models, range);
        long[] sums = new long[slots * VALUES_PER_SLOT];
        int[] counts = new int[slots * VALUES_PER_SLOT];
        for (DBModel model : models) {
            int base = Math.min(getSlot(model.getTimeInMillis(), range), slots - 1) * VALUES_PER_SLOT;
            int[] readings = {model.getHeartRate(), model.getBloodOxygen(), model.getBloodPressure_high(),
                    model.getBloodPressure_low(), model.getTiredValue()};
            for (int i = 0; i < VALUES_PER_SLOT; i++) {
                if (readings[i] != 0) {
                    sums[base + i] += readings[i];
                    counts[base + i]++;
                }
            }
        }
        for (int i = 0; i < sums.length; i++) {
            values.add(counts[i] == 0 ? 0 : Math.round((float) sums[i] / counts[i]));
        }
        return values;
    }

    private static List<DBModel> largestPerSlot(List<DBModel> models, String column, int range) {
        List<DBModel> result = new ArrayList<>();
        if (models == null || models.isEmpty()) {
            return result;
        }
        DBModel[] largest = new DBModel[slotCount(models, range)];
        for (DBModel model : models) {
            int slot = Math.min(getSlot(model.getTimeInMillis(), range), largest.length - 1);
            if (largest[slot] == null || value(largest[slot], column) <= value(model, column)) {
                largest[slot] = model;
            }
        }
        for (DBModel model : largest) {
            if (model != null) {
                result.add(model);
            }
        }
        return result;
    }

    private static long value(DBModel model, String column) {
        return "sleep_time".equals(column) ? model.getSleep_time() : model.getStepCount();
    }

    private static List<Integer> averageMaxMin(List<DBModel> models, String column) {
        List<Integer> values = new ArrayList<>();
        if (models.isEmpty()) {
            return values;
        }
        boolean pressure = "bloodPressure_high".equals(column);
        int[] high = stats(models, column);
        if (!pressure) {
            values.add(high[0]);
            values.add(high[1]);
            values.add(high[2]);
            return values;
        }
        int[] low = stats(models, "bloodPressure_low");
        values.add(high[0]);
        values.add(high[1]);
        values.add(low[2]);
        values.add(low[0]);
        values.add(high[2]);
        values.add(low[1]);
        return values;
    }

    /** {average, highest, lowest} of the column's non-zero values, 0s when there is none. */
    private static int[] stats(List<DBModel> models, String column) {
        long sum = 0;
        int count = 0;
        int max = Integer.MIN_VALUE;
        int min = Integer.MAX_VALUE;
        for (DBModel model : models) {
            int v;
            if ("heartRate".equals(column)) {
                v = model.getHeartRate();
            } else if ("bloodOxygen".equals(column)) {
                v = model.getBloodOxygen();
            } else if ("bloodPressure_high".equals(column)) {
                v = model.getBloodPressure_high();
            } else if ("bloodPressure_low".equals(column)) {
                v = model.getBloodPressure_low();
            } else {
                v = model.getTiredValue();
            }
            if (v == 0) {
                continue;
            }
            sum += v;
            count++;
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        return count == 0 ? new int[3] : new int[]{Math.round((float) sum / count), max, min};
    }

    /**
     * Every sleep segment the band with this address sent, oldest first; never null.
     */
    public static List<SleepModel> getSleepDate(String bandAddress) {
        return DataSupport.where("bandAddress = ?", bandAddress == null ? "" : bandAddress)
                .order("startTimeInMillis asc").find(SleepModel.class);
    }

    /**
     * Turns the band's sleep segments into chart segments ordered by start, with the band's sleep
     * mark as the type (0 awake, 1 shallow, 2 deep); neighbours of one type are joined.
     */
    public static List<SleepChartModel> handleSleepData(List<SleepModel> sleepModels) {
        List<SleepChartModel> segments = new ArrayList<>();
        if (sleepModels == null) {
            return segments;
        }
        List<SleepModel> sorted = new ArrayList<>(sleepModels);
        Collections.sort(sorted, new Comparator<SleepModel>() {
            @Override
            public int compare(SleepModel a, SleepModel b) {
                return Long.compare(a.getStartTimeInMillis(), b.getStartTimeInMillis());
            }
        });
        for (SleepModel model : sorted) {
            int last = segments.size() - 1;
            if (last >= 0 && segments.get(last).getType() == model.getSleep_id()) {
                segments.set(last, new SleepChartModel(model.getSleep_id(),
                        segments.get(last).getStartTime(), model.getEntTimeInMillis()));
            } else {
                segments.add(new SleepChartModel(model.getSleep_id(),
                        model.getStartTimeInMillis(), model.getEntTimeInMillis()));
            }
        }
        return segments;
    }
}
