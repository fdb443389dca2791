// Stand-in for Google Fit (play-services-fitness, not served for the support library): a kind of
// fitness data and its fields.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", Field.FIELD_STEPS);

    private final String mName;
    private final List<Field> mFields;

    private DataType(String name, Field field) {
        mName = name;
        mFields = Collections.singletonList(field);
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return mFields;
    }
}
