/*
 * Shows the latest sleep totals on a home-screen card and opens SleepActivity when tapped.
 * setDBmodelToView picks its data source from AppApplication.bandVersionStatus and converts deep
 * plus shallow sleep into hours and minutes. It sets the progress bar to the deep share of the
 * total and writes that share as a percentage. Both branches keep their working values in the same
 * fields, which each call overwrites.
 */
package com.bradalia.pulse.ui.widget.view.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.model.SleepWeekModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.ui.SleepActivity;
import com.bradalia.pulse.utils.DateUtils;

public class HomeSleepView extends FrameLayout implements View.OnClickListener {
    float version;
    private static final String TAG = "HomeSleepView";
    int type;
    private TextView tv_home_sleep_time; //睡眠时间
    private TextView tv_home_sleep_proj_value; //睡眠（底部数据）
    private ProgressBar iv_sleep_progress; //睡眠 进度条
    /**
     * One text view serves two roles: it holds the no-data string when nothing is shown and the
     * deep-sleep percentage when data is shown.
     */
    private TextView not_available_data;
    private ImageView iv_not_available_data; //数据空
    private View mView;
    Context mContext;
    private String mMeasureTime;
    /**
     * Held in minutes: the 192 branch stores the model's value as is, while the other branch
     * divides its value by 60000.
     */
    private long mDeep_sleep_time;  //睡眠深睡时间
    private long mShallow_sleep_time;//睡眠浅睡时间
    private int mWakeup_times;
    private long sleepTime;
    private String sleep_time_value;

    public HomeSleepView(Context context) {
        this(context, null);
    }

    public HomeSleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        mView = View.inflate(context, R.layout.item_home_sleep, null);
        this.addView(mView);
        this.setClickable(true);
        this.setOnClickListener(this);
        // Views are looked up only inside setDBmodelToView, so this call assigns them and starts
        // the card in its no-data state.
        setDBmodelToView(null, null);
    }

    /**
     * When AppApplication.bandVersionStatus is 192, only sleepWeekModel is read; otherwise only dbModel is
     * read. In both cases data is shown only when the first six characters of the formatted time
     * equal getADate's text and deep plus shallow time is non-zero.
     */
    public void setDBmodelToView(StepAndSleepModel dbModel, SleepWeekModel sleepWeekModel) {
        final String beginTime = DateUtils.getADate(mContext).trim();
        tv_home_sleep_time = mView.findViewById(R.id.home_sleep_time);//睡眠时间
        tv_home_sleep_proj_value = mView.findViewById(R.id.home_sleep_proj_value);//睡眠（底部数据）
        iv_sleep_progress = mView.findViewById(R.id.iv_sleep_progress);//睡眠 进度条
        iv_not_available_data = mView.findViewById(R.id.iv_not_available_data);//无数据图片
        not_available_data = mView.findViewById(R.id.not_available_data);//无数据文字
        // sleep_total_time takes two arguments, hours then minutes; every no-data path passes "--"
        // for both.
        String sleep_time = getResources().getString(R.string.sleep_total_time);
        if (AppApplication.bandVersionStatus == 192) {
            //该连接状态下，睡眠数据取自 SleepWeekModel
            if (sleepWeekModel == null) {
                //睡眠数据为空
                iv_sleep_progress.setVisibility(View.GONE);
                not_available_data.setText(mContext.getString(R.string.not_available_data));
                iv_not_available_data.setVisibility(View.VISIBLE);
                tv_home_sleep_time.setText(beginTime);
                sleep_time_value = String.format(sleep_time, "--", "--");
                tv_home_sleep_proj_value.setText(sleep_time_value);
            } else {
                Log.e("zgy", "setDBmodelToView" + sleepWeekModel.toString());
                //睡眠数据不为空，进行展示
                final long timeInMillis = sleepWeekModel.getTimeInMillis();
                mMeasureTime = DateUtils.getDayHourMinutes(mContext, timeInMillis);

                String stamp = mMeasureTime.substring(0, 6).trim();
                mDeep_sleep_time = sleepWeekModel.getDeep_sleep_time();
                mShallow_sleep_time = sleepWeekModel.getShadow_sleep_time();
                // The week model's deep and shallow values are added without conversion and then
                // split with / 60 and % 60.
                sleepTime = mDeep_sleep_time + mShallow_sleep_time;
                // For a total of 452 minutes this gives 7 hours and 32 minutes.
                long mSleepTimeH = sleepTime / 60;
                long mSleepTimeM = sleepTime % 60;
                if (beginTime.equals(stamp) && sleepTime != 0) {
                    iv_sleep_progress.setVisibility(View.VISIBLE);
                    // With max set to the total and progress to the deep part, the filled share of
                    // the bar is the deep fraction, for example 113 of 452.
                    iv_sleep_progress.setMax((int) sleepTime);
                    iv_sleep_progress.setProgress((int) mDeep_sleep_time);

                    // Integer percentage of deep sleep, rounded down and then raised to at least
                    // 1: deep 113 of 452 gives 25%, while deep 2 of 452 computes 0 and is shown as
                    // 1%.
                    not_available_data.setText((((mDeep_sleep_time * 100 / sleepTime) < 1) ? 1 : (mDeep_sleep_time * 100 / sleepTime)) + "%");
                    // INVISIBLE rather than GONE keeps the image's space in the layout while the
                    // percentage is shown.
                    iv_not_available_data.setVisibility(View.INVISIBLE);
                    tv_home_sleep_time.setText(mMeasureTime);
                    // %1$,02d pads to at least two digits with zeros and adds locale grouping
                    // separators, so 7 hours and 32 minutes become "07" and "32".
                    sleep_time_value = String.format(sleep_time, String.format("%1$,02d", mSleepTimeH), String.format("%1$,02d", mSleepTimeM));
                    tv_home_sleep_proj_value.setText(sleep_time_value);
                } else {
                    iv_sleep_progress.setVisibility(View.GONE);
                    not_available_data.setText(mContext.getString(R.string.not_available_data));
                    iv_not_available_data.setVisibility(View.VISIBLE);
                    tv_home_sleep_time.setText(beginTime);
                    sleep_time_value = String.format(sleep_time, "--", "--");
                    tv_home_sleep_proj_value.setText(sleep_time_value);
                }
            }
        } else if (dbModel == null) {
            iv_sleep_progress.setVisibility(View.GONE);
            not_available_data.setText(mContext.getString(R.string.not_available_data));
            iv_not_available_data.setVisibility(View.VISIBLE);
            tv_home_sleep_time.setText(beginTime);
            sleep_time_value = String.format(sleep_time, "--", "--");
            tv_home_sleep_proj_value.setText(sleep_time_value);
        } else {
            final long timeInMillis = dbModel.getTimeInMillis();
            mMeasureTime = DateUtils.getDayHourMinutes(mContext, timeInMillis);

            String stamp = mMeasureTime.substring(0, 6).trim();
            // The band's totals are stored in milliseconds; the card works in minutes.
            mDeep_sleep_time = dbModel.getDeep_sleep_time() / (60 * 1000);
            // Integer division drops partial minutes in each total separately: 5,430,000 ms
            // becomes 90 minutes.
            mShallow_sleep_time = dbModel.getShallow_sleep_time() / (60 * 1000);
            sleepTime = mDeep_sleep_time + mShallow_sleep_time;
            long mSleepTimeH = sleepTime / 60;
            long mSleepTimeM = sleepTime % 60;
            if (beginTime.equals(stamp) && sleepTime != 0) {
                iv_sleep_progress.setVisibility(View.VISIBLE);
                iv_sleep_progress.setMax((int) sleepTime);
                iv_sleep_progress.setProgress((int) mDeep_sleep_time);

                // Same percentage rule as the other branch, so a deep time of 0 with a non-zero
                // total still reads 1%.
                not_available_data.setText((((mDeep_sleep_time * 100 / sleepTime) < 1) ? 1 : (mDeep_sleep_time * 100 / sleepTime)) + "%");
                iv_not_available_data.setVisibility(View.INVISIBLE);
                tv_home_sleep_time.setText(mMeasureTime);
                sleep_time_value = String.format(sleep_time, String.format("%1$,02d", mSleepTimeH), String.format("%1$,02d", mSleepTimeM));
                tv_home_sleep_proj_value.setText(sleep_time_value);
            } else {
                iv_sleep_progress.setVisibility(View.GONE);
                not_available_data.setText(mContext.getString(R.string.not_available_data));
                iv_not_available_data.setVisibility(View.VISIBLE);
                tv_home_sleep_time.setText(beginTime);
                sleep_time_value = String.format(sleep_time, "--", "--");
                tv_home_sleep_proj_value.setText(sleep_time_value);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, SleepActivity.class);
        mContext.startActivity(intent);
    }

}
