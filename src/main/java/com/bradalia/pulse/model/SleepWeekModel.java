/*
 * LitePal-persisted sleep summary: total, shadow and deep sleep durations, a wakeup count, and
 * three long time values. Because it extends DataSupport, saving and querying use inherited
 * LitePal methods, with column names taken from the field names. Every field is a primitive, so
 * unset values read as 0 rather than null.
 */
package com.bradalia.pulse.model;

import org.litepal.crud.DataSupport;

public class SleepWeekModel extends DataSupport{


    private long sleep_time;//总睡眠时间
    /**
     * Spelled shadow here but shallow in DBModel and StepAndSleepModel. Since columns follow field
     * names, copying between these classes must map this field by hand.
     */
    private long shadow_sleep_time;
    private long deep_sleep_time;
    private int wakeup_times;
    private long startTime;
    private long timeInMillis;
    private long wakeup_time;

    public long getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(long sleep_time) {
        this.sleep_time = sleep_time;
    }

    public long getShadow_sleep_time() {
        return shadow_sleep_time;
    }

    public void setShadow_sleep_time(long shadow_sleep_time) {
        this.shadow_sleep_time = shadow_sleep_time;
    }

    public long getDeep_sleep_time() {
        return deep_sleep_time;
    }

    public void setDeep_sleep_time(long deep_sleep_time) {
        this.deep_sleep_time = deep_sleep_time;
    }

    public int getWakeup_times() {
        return wakeup_times;
    }

    public void setWakeup_times(int wakeup_times) {
        this.wakeup_times = wakeup_times;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public long getWakeup_time() {
        return wakeup_time;
    }

    public void setWakeup_time(long wakeup_time) {
        this.wakeup_time = wakeup_time;
    }
    /**
     * Prints every time value as raw numbers with no date formatting, which suits log output but
     * not display.
     */
    @Override
    public String toString() {
        return "SleepWeekModel{" +
                "sleep_time=" + sleep_time +
                ", shadow_sleep_time=" + shadow_sleep_time +
                ", deep_sleep_time=" + deep_sleep_time +
                ", wakeup_times=" + wakeup_times +
                ", startTime=" + startTime +
                ", timeInMillis=" + timeInMillis +
                ", wakeup_time=" + wakeup_time +
                '}';
    }
}
