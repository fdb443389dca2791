/*
 * Shows the latest step count on a home-screen card, with its share of the step target, and opens
 * StepActivity when tapped. setDBmodelToView shows the count, time, progress and percentage only
 * when the formatted time starts with the text from DateUtils.getADate and the count is non-zero.
 * A null model or any other reading shows " --" and the no-data text. The target comes from
 * AppApplication.TARGET_STEP_COUNT and is read on each call.
 */
package com.bradalia.pulse.ui.widget.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.ui.StepActivity;
import com.bradalia.pulse.utils.DateUtils;

public class HomeStepCountView extends FrameLayout implements View.OnClickListener {

    private TextView mHome_step_time;
    private TextView home_step_proj_value;
    private View mView;
    private Context mContext;
    private ProgressBar iv_step_progress;
    private TextView tv_percent;
    private RelativeLayout rl_progress;
    private TextView not_available_data;

    public HomeStepCountView(Context context) {
        this(context, null);
    }

    public HomeStepCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mView = View.inflate(context, R.layout.item_home_step, null);
        this.addView(mView);
        this.setClickable(true);
        this.setOnClickListener(this);
        // This first call assigns the child-view fields and shows the empty state.
        setDBmodelToView(null);
    }

    public void setDBmodelToView(StepAndSleepModel dbModel) {
        String mMeasureTime;
        final String beginTime = DateUtils.getADate(mContext).trim();
        home_step_proj_value = mView.findViewById(R.id.home_step_proj_value);
        mHome_step_time = mView.findViewById(R.id.home_step_time);
        rl_progress = mView.findViewById(R.id.rl_progress);
        iv_step_progress = mView.findViewById(R.id.iv_step_progress);
        tv_percent = mView.findViewById(R.id.tv_percent);
        not_available_data = mView.findViewById(R.id.not_available_data);

        if (dbModel == null) {
            not_available_data.setVisibility(VISIBLE);
            rl_progress.setVisibility(GONE);
            home_step_proj_value.setText(" --");
            mHome_step_time.setText(beginTime);
        } else {
            int stepCount = dbModel.getStepCount();
            mMeasureTime = DateUtils.getDayHourMinutes(mContext, dbModel.getTimeInMillis());
            // Only the first six characters of the formatted time are compared with beginTime; a
            // differing prefix or a count of 0 gives the same placeholder as a null model.
            String stamp = mMeasureTime.substring(0, 6).trim();
            if (beginTime.equals(stamp) && stepCount != 0) {
                not_available_data.setVisibility(GONE);
                rl_progress.setVisibility(VISIBLE);
                home_step_proj_value.setText(" " + String.valueOf(stepCount));
                mHome_step_time.setText(mMeasureTime);
                //未设置目标步数时按 8000 步计算
                iv_step_progress.setProgress(stepCount * 100 / (AppApplication.TARGET_STEP_COUNT == 0 ? 8000 : AppApplication.TARGET_STEP_COUNT));
                // Same expression as the progress value above: 5000 steps against the 8000 default
                // give 62, and 12000 give 150, since the result is not capped at 100.
                int percent = stepCount * 100 / (AppApplication.TARGET_STEP_COUNT == 0 ? 8000 : AppApplication.TARGET_STEP_COUNT);
                // A non-zero count below 1% of the target, such as 50 of 8000, computes 0 and is
                // shown as 1%.
                tv_percent.setText((percent < 1 ? "1" : percent) + "%");
            } else {
                rl_progress.setVisibility(GONE);
                not_available_data.setVisibility(VISIBLE);
                home_step_proj_value.setText(" --");
                mHome_step_time.setText(beginTime);
            }
        }
    }

    /**
     * Intercepting all touches keeps the children from consuming them, so the whole card responds
     * through onClick.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, StepActivity.class);
        mContext.startActivity(intent);
    }

}
