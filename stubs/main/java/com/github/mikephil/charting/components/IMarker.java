// Stand-in for MPAndroidChart (chart renderer, not served here): what a chart draws over the
// highlighted value.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public interface IMarker {

    /** Where to draw, relative to the highlighted point. */
    MPPointF getOffset();

    /** Fills the marker for the highlighted entry, before each draw. */
    void refreshContent(Entry e, Highlight highlight);

    void draw(Canvas canvas, float posX, float posY);
}
