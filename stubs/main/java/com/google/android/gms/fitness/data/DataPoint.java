// Stand-in for Google Fit (play-services-fitness, not served for the support library): one reading
// over a time interval, with a value per field of its data type.
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataSource mDataSource;
    private final Map<Field, Value> mValues = new HashMap<Field, Value>();
    private long mStartNanos;
    private long mEndNanos;

    private DataPoint(DataSource dataSource) {
        mDataSource = dataSource;
        for (Field field : dataSource.getDataType().getFields()) {
            mValues.put(field, new Value());
        }
    }

    public static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource);
    }

    public DataType getDataType() {
        return mDataSource.getDataType();
    }

    public DataSource getDataSource() {
        return mDataSource;
    }

    /** Throws IllegalArgumentException for a field the data type lacks. */
    public Value getValue(Field field) {
        Value value = mValues.get(field);
        if (value == null) {
            throw new IllegalArgumentException(field.getName() + " not a field of " + getDataType().getName());
        }
        return value;
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit unit) {
        mStartNanos = unit.toNanos(startTime);
        mEndNanos = unit.toNanos(endTime);
        return this;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartNanos, TimeUnit.NANOSECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndNanos, TimeUnit.NANOSECONDS);
    }
}
