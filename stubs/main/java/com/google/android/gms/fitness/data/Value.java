// Stand-in for Google Fit (play-services-fitness, not served for the support library): one field's value.
package com.google.android.gms.fitness.data;

public final class Value {

    private int mInt;

    Value() {
    }

    public void setInt(int value) {
        mInt = value;
    }

    public int asInt() {
        return mInt;
    }
}
