/*
 * Holds one process-wide instance with the latest heart rate, blood pressure and blood oxygen
 * values, plus a boxed timestamp. getInstance creates the instance lazily under the class lock.
 * The setters are not synchronized, so a reader on another thread may see some fields updated and
 * others not yet.
 */
package com.bradalia.pulse.model;

public class HRBPBOModel {

    /**
     * Boxed, so it is null until the first setMeasureTimeInMillis, and unboxing it before then
     * throws NullPointerException.
     */
    private Long measureTimeInMillis;
    private int heartRate;
    private int bloodPressure_high;
    private int bloodPressure_low;
    private int BloodOxygen;

    private static HRBPBOModel instance;
    private HRBPBOModel() {
    }
    /**
     * Synchronized on the class, so two threads calling this first cannot each create their own
     * instance.
     */
    public static synchronized HRBPBOModel getInstance() {
        if (instance == null) {
            instance = new HRBPBOModel();
        }
        return instance;
    }

    public Long getMeasureTimeInMillis() {
        return measureTimeInMillis;
    }

    public void setMeasureTimeInMillis(Long measureTimeInMillis) {
        this.measureTimeInMillis = measureTimeInMillis;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public int getBloodPressure_high() {
        return bloodPressure_high;
    }

    public void setBloodPressure_high(int bloodPressure_high) {
        this.bloodPressure_high = bloodPressure_high;
    }

    public int getBloodPressure_low() {
        return bloodPressure_low;
    }

    public void setBloodPressure_low(int bloodPressure_low) {
        this.bloodPressure_low = bloodPressure_low;
    }

    public int getBloodOxygen() {
        return BloodOxygen;
    }

    public void setBloodOxygen(int bloodOxygen) {
        BloodOxygen = bloodOxygen;
    }
}
