/*
 * Serializable holder for a single measurement: a millisecond timestamp, heart rate, low and high
 * blood pressure, and a text form of the measure time. Values only move through the getters and
 * setters. Nothing here keeps timeInMillis and measureTime in step, so callers must set both.
 */
package com.bradalia.pulse.model;

import java.io.Serializable;

/**
 * There is no serialVersionUID, so Java serialization computes one from the class shape, and
 * adding or removing a field breaks reading of older streams.
 */
public class ActiveMeasureModel implements Serializable {

    private long timeInMillis;
    private int heartRate;
    private int bloodPressure_low;
    private int bloodPressure_high;
    private String measureTime;

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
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
}
