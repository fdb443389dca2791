/*
 * LitePal entity that is also Serializable. It stores, per device address, a step count, calories,
 * shallow, deep and total sleep durations, and a wakeup count under a boxed timestamp. Inherited
 * DataSupport methods save and query it, with columns named after the fields. Only getters and
 * setters touch the data, so no value is derived from another here.
 */
package com.bradalia.pulse.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * There is no serialVersionUID, so the serialized form depends on the exact field set; changing
 * fields breaks reading of older serialized copies.
 */
public class StepAndSleepModel extends DataSupport implements Serializable {

    private String macAddress;
    /**
     * Boxed, unlike the primitive timestamps in SleepWeekModel and TiredModel, so it stays null
     * until set, and toString then prints "null".
     */
    private Long timeInMillis;
    private int stepCount;//步数
    private int calory;//热量
    private long shallow_sleep_time;//浅睡
    private long deep_sleep_time;//深睡
    /**
     * Set on its own: nothing here sums shallow_sleep_time and deep_sleep_time into it, so callers
     * keep the three consistent.
     */
    private long sleep_time;//总睡眠时间
    private int wakeup_times;

    public long getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(long sleep_time) {
        this.sleep_time = sleep_time;
    }

    public Long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(Long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getCalory() {
        return calory;
    }

    public void setCalory(int calory) {
        this.calory = calory;
    }

    public long getShallow_sleep_time() {
        return shallow_sleep_time;
    }

    public void setShallow_sleep_time(long shallow_sleep_time) {
        this.shallow_sleep_time = shallow_sleep_time;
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

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * timeInMillis appears as raw milliseconds, not a formatted date as in DBModel.toString.
     */
    @Override
    public String toString() {
        return "StepAndSleepModel{" +
                "macAddress='" + macAddress + '\'' +
                ", timeInMillis=" + timeInMillis +
                ", stepCount=" + stepCount +
                ", calory=" + calory +
                ", shallow_sleep_time=" + shallow_sleep_time +
                ", deep_sleep_time=" + deep_sleep_time +
                ", sleep_time=" + sleep_time +
                ", wakeup_times=" + wakeup_times +
                '}';
    }
}
