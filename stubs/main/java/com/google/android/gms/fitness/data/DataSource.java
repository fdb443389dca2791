// Stand-in for Google Fit (play-services-fitness, not served for the support library): where data
// comes from (app, data type, stream).
package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Two sources here are equal only when they are the same object, because no equals method is
 * defined; Google Fit's DataSource instead compares sources by their stream identifier.
 */
public final class DataSource {

    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType mDataType;
    private final String mAppPackageName;
    private final String mStreamName;
    private final int mType;

    private DataSource(Builder builder) {
        mDataType = builder.mDataType;
        mAppPackageName = builder.mAppPackageName;
        mStreamName = builder.mStreamName;
        mType = builder.mType;
    }

    public DataType getDataType() {
        return mDataType;
    }

    public String getAppPackageName() {
        return mAppPackageName;
    }

    public String getStreamName() {
        return mStreamName;
    }

    public int getType() {
        return mType;
    }

    public static final class Builder {
        private DataType mDataType;
        private String mAppPackageName;
        private String mStreamName = "";
        private int mType = -1;

        public Builder setAppPackageName(Context context) {
            mAppPackageName = context.getPackageName();
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            mAppPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            mDataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            mStreamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            mType = type;
            return this;
        }

        /** Throws IllegalStateException without a data type or type. */
        public DataSource build() {
            if (mDataType == null || mType < 0) {
                throw new IllegalStateException("Must set data type and type");
            }
            return new DataSource(this);
        }
    }
}
