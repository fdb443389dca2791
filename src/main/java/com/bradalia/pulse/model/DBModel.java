/*
 * Database row for one device reading that can also travel between Android components as a
 * Parcelable. It extends LitePal's DataSupport, so saving and querying come from inherited
 * methods, and each field maps to a column by its name. writeToParcel and the private Parcel
 * constructor must handle the same fields in the same order. Only ten of the fields cross a
 * parcel; the rest come back as defaults.
 */
package com.bradalia.pulse.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bradalia.pulse.utils.DateUtils;

import org.litepal.crud.DataSupport;

public class DBModel extends DataSupport implements Parcelable {
    /**
     * Boxed, so it is null until set. writeToParcel unboxes it with writeLong, so it must be set
     * before the object is parceled.
     */
    private Long timeInMillis;
    private String measureTime;
    private int heartRate;
    private boolean isOpenBPReference;
    private int bloodPressure_low;
    private int bloodPressure_high;
    private int stepCount;//步数
    private int calory;//热量
    private long shallow_sleep_time;//浅睡
    private long deep_sleep_time;//深睡
    private long sleep_time;//总睡眠时间
    private int wakeup_times;
    private int bloodOxygen;
    private int tiredValue;
    private int tiredType;
    private int type;
    private String macAddress;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public boolean isOpenBPReference() {
        return isOpenBPReference;
    }

    public void setOpenBPReference(boolean openBPReference) {
        isOpenBPReference = openBPReference;
    }

    /**
     * No setter for id exists in this class, so the value returned here is whatever LitePal filled
     * in on save or query; before that it is 0.
     */
    public int getId() {
        return id;
    }

    private int id;

    public int getTiredValue() {
        return tiredValue;
    }

    public void setTiredValue(int tiredValue) {
        this.tiredValue = tiredValue;
    }

    public int getTiredType() {
        return tiredType;
    }

    public void setTiredType(int tiredType) {
        this.tiredType = tiredType;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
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

    public long getSleep_time() {
        return sleep_time;
    }

    public void setSleep_time(long sleep_time) {
        this.sleep_time = sleep_time;
    }

    public int getWakeup_times() {
        return wakeup_times;
    }

    public void setWakeup_times(int wakeup_times) {
        this.wakeup_times = wakeup_times;
    }

    public int getCalory() {
        return calory;
    }

    public void setCalory(int calory) {
        this.calory = calory;
    }

    public DBModel() {
    }

    public Long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(Long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public String getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(String measureTime) {
        this.measureTime = measureTime;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getBloodPressure_low() {
        return bloodPressure_low;
    }

    public void setBloodPressure_low(int bloodPressure_low) {
        this.bloodPressure_low = bloodPressure_low;
    }

    public int getBloodPressure_high() {
        return bloodPressure_high;
    }

    public void setBloodPressure_high(int bloodPressure_high) {
        this.bloodPressure_high = bloodPressure_high;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Unlike the other fields, timeInMillis is shown as a formatted date through DateUtils with
     * the pattern yyyy-MM-dd HH:mm:ss, not as raw milliseconds.
     */
    @Override
    public String toString() {
        return "DBModel{" +
                "macAddress='" + macAddress + '\'' +
                ", timeInMillis=" + DateUtils.formatTime(timeInMillis, "yyyy-MM-dd HH:mm:ss") +
                ", measureTime='" + measureTime + '\'' +
                ", heartRate=" + heartRate +
                ", isOpenBPReference=" + isOpenBPReference +
                ", bloodPressure_low=" + bloodPressure_low +
                ", bloodPressure_high=" + bloodPressure_high +
                ", stepCount=" + stepCount +
                ", calory=" + calory +
                ", shallow_sleep_time=" + shallow_sleep_time +
                ", deep_sleep_time=" + deep_sleep_time +
                ", sleep_time=" + sleep_time +
                ", wakeup_times=" + wakeup_times +
                ", bloodOxygen=" + bloodOxygen +
                ", tiredValue=" + tiredValue +
                ", tiredType=" + tiredType +
                ", type=" + type +
                ", id=" + id +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timeInMillis);
        dest.writeInt(this.heartRate);
        dest.writeInt(this.bloodPressure_low);
        dest.writeInt(this.bloodPressure_high);
        dest.writeInt(this.stepCount);
        dest.writeInt(this.calory);
        dest.writeLong(this.shallow_sleep_time);
        dest.writeLong(this.deep_sleep_time);
        dest.writeInt(this.wakeup_times);
        dest.writeString(this.macAddress);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Swapping two int reads
     * would silently exchange those values, and a long/int mismatch would shift every later read.
     * It is private, so objects are rebuilt from a parcel only through CREATOR.
     */
    private DBModel(Parcel in) {
        this.timeInMillis = in.readLong();
        this.heartRate = in.readInt();
        this.bloodPressure_low = in.readInt();
        this.bloodPressure_high = in.readInt();
        this.stepCount = in.readInt();
        this.calory = in.readInt();
        this.shallow_sleep_time = in.readLong();
        this.deep_sleep_time = in.readLong();
        this.wakeup_times = in.readInt();
        this.macAddress = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling, so it must keep
     * that name and signature.
     */
    public static final Parcelable.Creator<DBModel> CREATOR = new Parcelable.Creator<DBModel>() {
        @Override
        public DBModel createFromParcel(Parcel source) {
            return new DBModel(source);
        }

        @Override
        public DBModel[] newArray(int size) {
            return new DBModel[size];
        }
    };
}
