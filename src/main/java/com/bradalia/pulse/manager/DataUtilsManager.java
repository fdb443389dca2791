package com.bradalia.pulse.manager;

import android.content.Context;

import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.SleepChartModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.SleepWeekModel;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reads the stored readings and shapes them for the home cards and the history screens.
 */
public class DataUtilsManager {

    /** A night holds at most this many segments (the sleep chart has that many slots). */
    private static final int MAX_SLEEP_SEGMENTS = 50;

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
            } else if (segments.size() < MAX_SLEEP_SEGMENTS) {
                segments.add(new SleepChartModel(model.getSleep_id(),
                        model.getStartTimeInMillis(), model.getEntTimeInMillis()));
            }
        }
        return segments;
    }

    // SKELETON
    public static List<DBModel> getDateOnDay(long timeInMillis, String column, int range) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<Integer> getAMMshowForDay(long timeInMillis, String column) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<Integer> getAMMshowForWeek(long timeInMillis, String column) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<Integer> getAMMshowForMonth(long timeInMillis, String column) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<Integer> getEveryHourForLists(List<DBModel> models) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<Integer> getEveryDayForWeekLists(List<DBModel> models) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<Integer> getEveryDayForMonthLists(List<DBModel> models) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<DBModel> getEveryHourForListsStep(List<DBModel> models, String column) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<DBModel> getEveryDayForWeekListsStep(List<DBModel> models, String column) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<DBModel> getEveryDayForMonthListsStep(List<DBModel> models, String column) {
        return new ArrayList<>();
    }

    // SKELETON
    public static List<SleepWeekModel> getSleepWeekDate(Context context, long timeInMillis) {
        return new ArrayList<>();
    }
}
