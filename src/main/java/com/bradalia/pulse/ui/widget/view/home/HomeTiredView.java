/*
 * Home card for today's fatigue reading. The constructor inflates the card and shows the empty
 * state. setDBmodel then fills it from the newest reading, but only if that reading is from
 * today's date and its value is non-zero. The card takes every touch, so a tap anywhere on it
 * opens TireActivity.
 */
package com.bradalia.pulse.ui.widget.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.ui.measure.TireActivity;
import com.bradalia.pulse.utils.DateUtils;

import java.util.List;

/**
 * Home card for the latest fatigue reading of today and its level; a tap anywhere on it opens
 * TireActivity.
 */
public class HomeTiredView extends FrameLayout implements View.OnClickListener {

    private View mView;
    private Context mContext;

    public HomeTiredView(Context context) {
        this(context, null);
    }

    public HomeTiredView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mView = View.inflate(context, R.layout.item_home_tired, null);
        this.addView(mView);
        this.setClickable(true);
        this.setOnClickListener(this);
        // Starts in the empty state ("--" and the no-data image) until a caller passes readings.
        setDBmodel(null);
    }

    /**
     * Shows the first (newest) reading when it was taken today and its value is non-zero;
     * otherwise "--" and the no-data image.
     */
    public void setDBmodel(List<DBModel> models) {
        final String beginTime = DateUtils.getADate(mContext).trim();
        TextView time = mView.findViewById(R.id.home_tired_time);
        TextView value = mView.findViewById(R.id.home_tired_value);
        TextView type = mView.findViewById(R.id.home_tired_type);
        ImageView notAvailable = mView.findViewById(R.id.not_available_data);
        if (models != null && models.size() > 0) {
            DBModel model = models.get(0);
            String measureTime = DateUtils.getDayHourMinutes(mContext, model.getTimeInMillis()).trim();
            // The reading's "MM-dd HH:mm" text cut to six characters is "MM-dd ", which trims to
            // the same form as beginTime. This compares calendar day and month only, not the year.
            String stamp = measureTime.substring(0, 6).trim();
            // A tired value of 0 counts as no reading, so the card falls through to the empty
            // state.
            if (beginTime.equals(stamp) && model.getTiredValue() != 0) {
                notAvailable.setVisibility(GONE);
                type.setVisibility(VISIBLE);
                // The leading space matches the " --" text of the empty state.
                value.setText(" " + model.getTiredValue());
                type.setText(getTiredText(model.getTiredType()));
                time.setText(measureTime);
                // Returning here skips the empty-state setup below.
                return;
            }
        }
        notAvailable.setVisibility(VISIBLE);
        type.setVisibility(GONE);
        value.setText(" --");
        time.setText(beginTime);
    }

    /**
     * 1 not tired, 2 mild, 3 middle, any other type heavy (as the fatigue screen names them).
     */
    private String getTiredText(int tiredType) {
        if (tiredType == 1) {
            return getResources().getString(R.string.no_tired);
        } else if (tiredType == 2) {
            return getResources().getString(R.string.mild_tired);
        } else if (tiredType == 3) {
            return getResources().getString(R.string.middle_tired);
        }
        // Any type other than 1, 2 or 3, including 0, maps to heavy.
        return getResources().getString(R.string.heavy_tired);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this card, so child views never consume a tap and
        // onClick always runs.
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, TireActivity.class);
        mContext.startActivity(intent);
    }

}
