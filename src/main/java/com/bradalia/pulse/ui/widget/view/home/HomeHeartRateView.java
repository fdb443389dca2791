/*
 * Shows the latest heart-rate reading on a home-screen card and opens HeartRateActivity when
 * tapped. setDBmodelsToView takes the first model of the list and fills the heart_rate2 format
 * string with its rate. It does so only when the formatted time starts with the text from
 * DateUtils.getADate and the rate is non-zero. Otherwise the progress image is hidden, the no-data
 * image is shown and "--" goes into the same format string.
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
import com.bradalia.pulse.ui.measure.HeartRateActivity;
import com.bradalia.pulse.utils.DateUtils;

import java.util.List;

public class HomeHeartRateView extends FrameLayout implements View.OnClickListener {
    private TextView mHome_heart_rate_time;
    private TextView mHome_heart_rate_value;
    private ImageView iv_heart_rate_progress; //心率 进度条
    private View mView;
    private Context mContext;
    private DBModel mHRModel;
    private String heart_rate_value;
    private String heart_rate2;
    private ImageView not_available_data;

    public HomeHeartRateView(Context context) {
        this(context, null);
    }

    public HomeHeartRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mView = View.inflate(context, R.layout.item_home_heart_rate, null);
        this.addView(mView);
        this.setClickable(true);
        this.setOnClickListener(this);
        // The child views are looked up only in setDBmodelsToView, so this first call assigns them
        // and shows the empty state.
        setDBmodelsToView(null);
    }

    public void setDBmodelsToView(List<DBModel> dbModels) {
        String mMeasureTime;
        String mHeartRateValue;
        final String beginTime = DateUtils.getADate(mContext);
        mHome_heart_rate_time = mView.findViewById(R.id.home_heart_rate_time);
        mHome_heart_rate_value = mView.findViewById(R.id.home_heart_rate_value);
        iv_heart_rate_progress = mView.findViewById(R.id.iv_heart_rate_progress);
        not_available_data = mView.findViewById(R.id.not_available_data);
        // heart_rate2 is used as a format string with one argument, which is filled with either
        // the rate or "--".
        heart_rate2 = getResources().getString(R.string.heart_rate2);
        if (dbModels == null || dbModels.size() == 0) {
            iv_heart_rate_progress.setVisibility(GONE);
            not_available_data.setVisibility(VISIBLE);
            mHome_heart_rate_time.setText(beginTime);
            heart_rate_value = String.format(heart_rate2, "--");
            mHome_heart_rate_value.setText(heart_rate_value);
        } else {
            mHRModel = dbModels.get(0);
            mMeasureTime = DateUtils.getDayHourMinutes(mContext, mHRModel.getTimeInMillis());
            // Only the first six characters of the formatted time are compared; a reading with a
            // different prefix, or a rate of 0, gets the same placeholder as an empty list.
            String stamp = mMeasureTime.substring(0, 6).trim();
            int heartRate = mHRModel.getHeartRate();
            if (beginTime.equals(stamp) && heartRate != 0) {
                iv_heart_rate_progress.setVisibility(VISIBLE);
                not_available_data.setVisibility(GONE);

                mHome_heart_rate_time.setText(mMeasureTime);
                mHeartRateValue = String.valueOf(heartRate);
                // For a rate of 72, the string "72" is passed as the single format argument.
                heart_rate_value = String.format(heart_rate2, mHeartRateValue);
                mHome_heart_rate_value.setText(heart_rate_value);
            } else {
                iv_heart_rate_progress.setVisibility(GONE);
                not_available_data.setVisibility(VISIBLE);
                mHome_heart_rate_time.setText(beginTime);
                heart_rate_value = String.format(heart_rate2, "--");
                mHome_heart_rate_value.setText(heart_rate_value);
            }
        }
    }

    /**
     * Returning true sends all touches to this card, so the children never get them and the tap
     * goes to onClick.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, HeartRateActivity.class);
        mContext.startActivity(intent);
    }

}
