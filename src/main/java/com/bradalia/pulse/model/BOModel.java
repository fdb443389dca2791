package com.bradalia.pulse.model;

/**
 * A real-time blood-oxygen reading from the band, carried by a BaseEvent (BO_CHANGE); not stored.
 */
public class BOModel {
    private long timeInMillis;
    private int bloodOxygen;

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public void setBloodOxygen(int bloodOxygen) {
        this.bloodOxygen = bloodOxygen;
    }

    public int getBloodOxygen() {
        return bloodOxygen;
    }
}
