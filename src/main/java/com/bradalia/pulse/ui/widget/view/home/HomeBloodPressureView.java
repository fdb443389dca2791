/*
 * Shows the latest blood-pressure reading on a home-screen card and opens BloodPressureActivity
 * when tapped. setDBmodelsToView takes the first model of the list. It shows that model's high/low
 * pair and time only when the formatted time starts with the text from DateUtils.getADate and both
 * values are non-zero; otherwise the card shows a dashed placeholder with the unit and the no-data
 * image. A pre-draw listener then positions iv_position_pregress along the progress image from
 * bloodPressure_high, which it reads from the field when it runs.
 */
package com.bradalia.pulse.ui.widget.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.ui.measure.BloodPressureActivity;
import com.bradalia.pulse.utils.DateUtils;

import java.util.List;

public class HomeBloodPressureView extends FrameLayout implements View.OnClickListener {

    private TextView mItem_time;
    private TextView mItem_proj_value; //血压（底部数据）
    private ImageView iv_blood_pressure_progress; //血压 进度条
    private View mView;
    private Context mContext;
    private DBModel mBPModel;
    private ImageView iv_position_pregress;
    private int bloodPressure_high;
    private boolean hasMeasure;
    private RelativeLayout rl_bp;
    private ImageView not_available_data;

    public HomeBloodPressureView(Context context) {
        this(context, null);
    }

    public HomeBloodPressureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mView = View.inflate(context, R.layout.item_home_blood_pressure, null);
        this.addView(mView);
        this.setClickable(true);
        this.setOnClickListener(this);
        // Assigns the child-view fields for the first time and starts the card in its no-data
        // state.
        setDBmodelsToView(null);
    }

    /**
     * Reads only dbModels.get(0); every call repeats the view lookups and resets text and
     * visibility.
     */
    public void setDBmodelsToView(List<DBModel> dbModels) {
        String mMeasureTime;
        final String beginTime = DateUtils.getADate(mContext);
        mItem_proj_value = mView.findViewById(R.id.home_blood_pressure_value);
        mItem_time = mView.findViewById(R.id.home_blood_pressure_time);
        rl_bp = mView.findViewById(R.id.rl_bp);
        iv_blood_pressure_progress = mView.findViewById(R.id.iv_blood_pressure_progress);
        iv_position_pregress = mView.findViewById(R.id.iv_position_pregress);
        not_available_data = mView.findViewById(R.id.not_available_data);
        if (dbModels == null || dbModels.size() == 0) {
            rl_bp.setVisibility(GONE);
            not_available_data.setVisibility(VISIBLE);
            mItem_proj_value.setText(" --" + getResources().getString(R.string.blood_pressure_unit));
            mItem_time.setText(beginTime);
        } else {
            mBPModel = dbModels.get(0);
            int bloodPressure_low = mBPModel.getBloodPressure_low();
            bloodPressure_high = mBPModel.getBloodPressure_high();
            mMeasureTime = DateUtils.getDayHourMinutes(mContext, mBPModel.getTimeInMillis()).trim();
            String stamp = mMeasureTime.substring(0, 6).trim();
            // A reading counts only if the first six characters of its formatted time match
            // beginTime and neither value is 0; a single 0 is enough to show the placeholder.
            if (beginTime.equals(stamp) && bloodPressure_low != 0 && bloodPressure_high != 0) {
                rl_bp.setVisibility(VISIBLE);
                not_available_data.setVisibility(GONE);
                // For high 120 and low 80 the text is " 120/80" followed directly by the
                // blood_pressure_unit string, with nothing added between them.
                mItem_proj_value.setText(" " + bloodPressure_high + "/" + bloodPressure_low + "" + getResources().getString(R.string.blood_pressure_unit));
                mItem_time.setText(mMeasureTime);
                // Cleared for each reading shown; the first pending listener to run sets it after
                // placing the marker, so any other queued listener skips the placement.
                hasMeasure = false;
                // The progress image's width is known only after layout, so the marker offset
                // waits for the next draw, and the high value is read from the field at that
                // moment.
                iv_blood_pressure_progress.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    int measuredWidth = 0;

                    @Override
                    public boolean onPreDraw() {
                        // hasMeasure is cleared for each reading shown, so the marker is placed once
                        // per reading. Only the high value sets its position.
                        if (!hasMeasure) {
                            measuredWidth = iv_blood_pressure_progress.getMeasuredWidth();
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            // Unmeasured image: a fixed factor is used instead, so a high value of
                            // 120 gives 120 * 2.227723 = 267 as the left margin.
                            if (measuredWidth == 0) {
                                layoutParams.leftMargin = (int) (bloodPressure_high * 2.227723f);
                            } else {
                                // With a measured width of 404 and a high value of 120, 404 / 202
                                // * 120 gives a left margin of 240.
                                layoutParams.leftMargin = (int) (measuredWidth / 202f * bloodPressure_high);
                            }
                            iv_position_pregress.setLayoutParams(layoutParams);
                            hasMeasure = true;
                        }
                        // Each reading's listener runs once; a later reading adds its own.
                        iv_blood_pressure_progress.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
            } else {
                rl_bp.setVisibility(GONE);
                not_available_data.setVisibility(VISIBLE);
                mItem_proj_value.setText(" --" + getResources().getString(R.string.blood_pressure_unit));
                mItem_time.setText(beginTime);
            }
        }
    }

    /**
     * Intercepting every touch keeps the children from consuming it, so the tap reaches this
     * card's onClick.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, BloodPressureActivity.class);
        mContext.startActivity(intent);
    }

}
