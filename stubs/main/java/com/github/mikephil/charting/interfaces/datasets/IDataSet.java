// Stand-in for MPAndroidChart (chart renderer, not served here): the read side of a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    String getLabel();

    /** The colour for entry (or stack segment) index; colours repeat. */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    void calcMinMax();

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();
}
