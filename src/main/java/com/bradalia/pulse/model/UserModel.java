/*
 * Profile record kept as a LitePal row and, because it is Serializable, also passed whole between
 * screens. Every field is a String, the numbers and the coded choices included. Callers therefore
 * parse height, weight and step length themselves and compare codes as text, such as "1" rather
 * than 1. Each field has one plain getter and one plain setter, with no checks or conversion.
 */
package com.bradalia.pulse.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

/**
 * The user's profile (LitePal table, one row with id 1); passed between screens as a Serializable.
 */
public class UserModel extends DataSupport implements Serializable {
    /** "1" man, "2" woman. */
    private String sex;
    /** "yyyy-M-d". */
    private String birthday;
    /** cm. */
    private String height;
    /** kg. */
    private String weight;
    /** "1" left, "2" right. */
    private String adornHand;
    /**
     * Two blood-pressure values, kept as text like the other fields; no unit or range is set or
     * checked here.
     */
    private String systaltic;
    private String diastolic;
    /** "0" miles, "1" km. */
    private String distanceUnit;
    /** "1" lb, "0" kg. */
    private String weightUint;
    /** "1" feet, "0" cm. */
    private String heightUint;
    /** cm. */
    private String stepLength;
    /** "HH:mm". */
    private String fall_sleep;
    /** "HH:mm". */
    private String wakeupSleep;

    public String getSex() {
        return sex;
    }

    /**
     * The setters accept any string, null included. A change reaches the table only when the row
     * is saved through LitePal.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAdornHand() {
        return adornHand;
    }

    public void setAdornHand(String adornHand) {
        this.adornHand = adornHand;
    }

    public String getSystaltic() {
        return systaltic;
    }

    public void setSystaltic(String systaltic) {
        this.systaltic = systaltic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    /**
     * The codes run the other way from weightUint and heightUint: here "0" is the imperial unit,
     * miles, while in those fields "1" is the imperial one.
     */
    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getWeightUint() {
        return weightUint;
    }

    public void setWeightUint(String weightUint) {
        this.weightUint = weightUint;
    }

    public String getHeightUint() {
        return heightUint;
    }

    public void setHeightUint(String heightUint) {
        this.heightUint = heightUint;
    }

    public String getStepLength() {
        return stepLength;
    }

    public void setStepLength(String stepLength) {
        this.stepLength = stepLength;
    }

    public String getFall_sleep() {
        return fall_sleep;
    }

    public void setFall_sleep(String fall_sleep) {
        this.fall_sleep = fall_sleep;
    }

    public String getWakeupSleep() {
        return wakeupSleep;
    }

    public void setWakeupSleep(String wakeupSleep) {
        this.wakeupSleep = wakeupSleep;
    }
}
