package com.bradalia.pulse.model;

/**
 * One segment of a night's sleep chart: type 0 awake, 1 shallow, 2 deep, from startTime to endTime (ms).
 */
public class SleepChartModel {
    private final int type;
    private final long startTime;
    private final long endTime;

    public SleepChartModel(int type, long startTime, long endTime) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getType() {
        return type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /** Minutes. */
    public long getDuration() {
        return (endTime - startTime) / (60 * 1000);
    }
}
