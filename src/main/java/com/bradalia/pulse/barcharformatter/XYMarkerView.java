package com.bradalia.pulse.barcharformatter;

import android.content.Context;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * The bubble over a tapped bar, on the given background: with kind 1 (sleep) the value is
 * minutes, shown as hours and minutes; otherwise the value itself.
 */
public class XYMarkerView extends MarkerView {

    private final TextView mContent;
    private final int mKind;

    public XYMarkerView(Context context, int backgroundRes, int kind) {
        super(context, R.layout.xy_marker_view);
        mKind = kind;
        mContent = (TextView) findViewById(R.id.tv_marker_content);
        mContent.setBackgroundResource(backgroundRes);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        int value = Math.round(e.getY());
        mContent.setText(mKind == 1
                ? getContext().getString(R.string.sleep_total_time, String.valueOf(value / 60), String.valueOf(value % 60))
                : String.valueOf(value));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
