/*
 * Shows one day of step data. Picking a time on the timeline starts a ReadDbTask, which loads that
 * day's records off the UI thread. Its onPostExecute adds today's newest record when today is
 * chosen, then moves every timestamp back one hour. setData then fills the bar chart and the step,
 * distance, calorie and goal-percentage views. The chosen time is kept in lastScrollTime, so
 * returning from PersonalTargetActivity reloads the same day. Views are bound in onViewCreated and
 * released in onDestroyView, so setData stops early once mChart is null.
 */
package com.bradalia.pulse.ui.fragment.step;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseFragment;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.ui.user.PersonalTargetActivity;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.bradalia.pulse.utils.ChartUtils;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.TargetUtils;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class StepDayFragment extends BaseFragment {
    private String TAG = "StepDayFragment";

    @InjectView(R.id.chart)
    BarChart mChart;

    /*
     * 运动步数
     * **/
    @InjectView(R.id.walk_count)
    TextView walk_count;
    /*
     * 运动里程
     * **/
    @InjectView(R.id.mileage_value)
    TextView mileage_value;
    /*
     *消耗卡路里
     * **/
    @InjectView(R.id.cal_value)
    TextView cal_value;
    /*距离单位*/
    @InjectView(R.id.tv_distanceUnit)
    TextView tv_distanceUnit;

    @InjectView(R.id.pb_target_complete)
    ProgressBar pb_target_complete;
    /*
     * 完成目标百分比
     * */
    @InjectView(R.id.not_available_data)
    TextView tv_target_percent;

    /*时间轴*/
    @InjectView(R.id.timeline)
    TimelineView time_line_view;

    /*数据库模型*/
    private StepAndSleepModel stepModel;


    private int stepCount; //一天总步数
    private int calory;//总卡路里
    private Activity activity;
    private Activity context;
    private double kilo;//总路程

    private ArrayList<String> daylist;

    private ChartUtils mChartUtils;
    private long lastScrollTime;    //时间轴最后一次滑动的时间戳
    /**
     * Request code used both to start PersonalTargetActivity and to recognise its result in
     * onActivityResult.
     */
    private int requestCode = 1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_day, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        //设置单位
        if (DataSupport.count(UserModel.class) != 0) {
            UserModel userModel = DataSupport.findFirst(UserModel.class);
            // An empty unit falls back to "km", "0" gives "mile" and any other value gives "km";
            // with no UserModel row the layout's own text stays.
            tv_distanceUnit.setText(TextUtils.isEmpty(userModel.getDistanceUnit()) ? "km" : userModel.getDistanceUnit().equals("0") ? "mile" : "km");
        }

        initTimelineViewDate();

        // Mode 0 matches the 0 passed to the timeline and to DataUtilsManager.getDateOnDay for
        // this day view.
        mChartUtils = new ChartUtils(mChart, activity, 0);
    }


    /*
    * 初始化时间坐标尺数据
    * */
    private void initTimelineViewDate() {

        //天时间节点数据
        daylist = (ArrayList<String>) DateUtils.getDayTimeData(mContext);
        // The timeline spans the full display width and reports each selected time to the listener
        // below.
        time_line_view.setParameter(0, daylist, context.getWindowManager().getDefaultDisplay().getWidth(), 5.0f, new TimelineView.ScrollListener() {

            @Override
            public void onTimeSelected(long time) {
                // Stored so that onActivityResult can reload the day that was on screen.
                lastScrollTime = time;
                ReadDbTask readDbTask = new ReadDbTask();
                readDbTask.execute(time);
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() == null) {
            return;
        }

    }


    /**
     * The query runs in doInBackground and the result is handled in onPostExecute; models and
     * dayTime carry it between the two threads.
     */
    private class ReadDbTask extends AsyncTask<Long, Integer, Integer> {

        List<DBModel> models=null;
        Long dayTime;
        @Override
        protected Integer doInBackground(Long... longs) {
            Log.i("params", ""+longs[0]);

            // Mode 0 asks for the per-day step records of the chosen time.
            models=DataUtilsManager.getDateOnDay(longs[0], "stepCount", 0);
            for (DBModel model:models){
                Log.i("model", ""+model.toString());
            }
            // onPostExecute reads this task's field, not the task argument, to check whether the
            // chosen day is today.
            dayTime = longs[0];


            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {


            // Finds today's nonzero step rows stamped between one and twenty-five hours after
            // today's midnight, newest first, on the UI thread.
            List<StepAndSleepModel> todayRecords = DataSupport.select("stepCount", "timeInMillis", "calory").where("timeInMillis between ? and ?  and stepCount!=0", String.valueOf(DateUtils.getStartTimeStampOfDay(new Date()) + 60 * 60 * 1000), String.valueOf(DateUtils.getStartTimeStampOfDay(new Date()) + 25 * 60 * 60 * 1000)).order("timeInMillis desc").find(StepAndSleepModel.class);
            // 今天最新的一条记录加入集合
            if (todayRecords != null && todayRecords.size() != 0 && DateUtils.isToday(todayRecords.get(0).getTimeInMillis()) && DateUtils.isToday(dayTime)) {
                if (todayRecords.get(0).getTimeInMillis() <= DateUtils.getStartTimeStampOfDay(new Date()) + 24 * 60 * 60 * 1000) {
                    DBModel latestModel = new DBModel();
                    latestModel.setStepCount(todayRecords.get(0).getStepCount());
                    // The extra hour added here is taken away by the loop below, so the appended
                    // record keeps its stored time. For example, a row at 10:00 becomes 11:00 here
                    // and 10:00 again after the shift.
                    latestModel.setTimeInMillis(todayRecords.get(0).getTimeInMillis() + 1 * 60 * 60 * 1000);
                    latestModel.setCalory(todayRecords.get(0).getCalory());
                    models.add(latestModel);
                }
            }
            for (DBModel model:models){
                // Every record moves one hour earlier before charting.
                model.setTimeInMillis(model.getTimeInMillis()-3600000);
            }
            setData(models, dayTime);
            super.onPostExecute(integer);
        }
    }

    private void setData(List<DBModel> models, Long time) {
        Log.i("wxk", "回来了");
        if (mChart == null) {
            return;
        }

        // The chart is redrawn even for an empty list, which clears the bars.
        mChart.setData(mChartUtils.getDataSet(0, models));
        mChart.animateY(700);
        mChart.invalidate();


        if (models.size() != 0) {
            int stepCount = 0;
            int calory = 0;
            for (DBModel model : models) {
                // Keeps the largest step and calorie values across the records instead of adding
                // them up.
                if (stepCount <= model.getStepCount()) {
                    stepCount = model.getStepCount();
                }
                if (calory <= model.getCalory()) {
                    calory = model.getCalory();
                }
                Log.i("mdelesss", model.toString());
            }
            double kilo;
            UserModel userModel = DataSupport.findFirst(UserModel.class);
            if (userModel != null) {
                Log.i("不尝试", userModel.getStepLength());
                kilo = TargetUtils.getDistance(activity, stepCount, userModel.getStepLength());
            } else {
                // With no user row, a step length of "70" is used.
                kilo = TargetUtils.getDistance(activity, stepCount, "70");
            }

            mileage_value.setText(kilo + "");
            cal_value.setText(calory + "");
            walk_count.setText(stepCount + "");
            // Integer percentage of the goal, with 8000 as the target when TARGET_STEP_COUNT is 0.
            // For example, 6000 steps give 6000 * 100 / 8000 = 75.
            pb_target_complete.setProgress(stepCount * 100 / (AppApplication.TARGET_STEP_COUNT == 0 ? 8000 : AppApplication.TARGET_STEP_COUNT));
            tv_target_percent.setText(stepCount * 100 / (AppApplication.TARGET_STEP_COUNT == 0 ? 8000 : AppApplication.TARGET_STEP_COUNT) + "%");

        } else {
            cal_value.setText("0");
            walk_count.setText("0");
            mileage_value.setText("0");
            pb_target_complete.setProgress(0);
            tv_target_percent.setText("0%");
        }


    }

    @Override
    @OnClick(R.id.iv_record)
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), PersonalTargetActivity.class);
        // Opens the goal screen; its result triggers a reload in onActivityResult.
        startActivityForResult(intent,requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for any result code. If no time was ever selected, lastScrollTime is still 0.
        if (requestCode==1){
            ReadDbTask readDbTask = new ReadDbTask();
            readDbTask.execute(lastScrollTime);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

}
