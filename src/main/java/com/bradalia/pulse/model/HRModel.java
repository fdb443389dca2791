package com.bradalia.pulse.model;

/**
 * A real-time heart-rate reading from the band, carried by a BaseEvent (HR_CHANGE); not stored.
 */
public class HRModel {
    private long timeInMillis;
    private int heartRate;

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
