/*
 * Holds one blood-pressure reading: a timestamp and the high and low values, each set separately.
 * The timestamp has a setter but no getter, so readers get only the two pressure values.
 */
package com.bradalia.pulse.model;

/**
 * A real-time blood-pressure reading from the band, carried by a BaseEvent (BP_CHANGE); not stored.
 */
public class BPModel {
    private long timeInMillis;
    private int bloodPressure_high;
    private int bloodPressure_low;

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public void setBloodPressure_high(int bloodPressure_high) {
        this.bloodPressure_high = bloodPressure_high;
    }

    public void setBloodPressure_low(int bloodPressure_low) {
        this.bloodPressure_low = bloodPressure_low;
    }

    public int getBloodPressure_high() {
        return bloodPressure_high;
    }

    public int getBloodPressure_low() {
        return bloodPressure_low;
    }
}
