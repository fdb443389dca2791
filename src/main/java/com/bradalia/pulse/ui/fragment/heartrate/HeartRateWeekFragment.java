/*
 * Shows one week of heart-rate readings as a bar chart with average, highest and lowest values.
 * After binding, onViewCreated wraps the chart in a BarChart3s and gives the timeline week labels.
 * Each selection runs a ReadDbTask whose background query results reach updateUI on the main
 * thread. Because onDestroyView nulls the bound fields, updateUI begins by checking mChart.
 */
package com.bradalia.pulse.ui.fragment.heartrate;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.barcharformatter.BarChart3s;
import com.bradalia.pulse.base.BaseFragment;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.TextShowUtils;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.List;

public class HeartRateWeekFragment extends BaseFragment {
    @InjectView(R.id.chart)
    BarChart mChart;
    private static final String TAG = "HeartRateWeekFragment";
    private ArrayList<String> weeklist;
    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    @InjectView(R.id.average_heart_rate_value)
    TextView tv_average_heart_rate_value;
    @InjectView(R.id.highest_heart_rate_value)
    TextView tv_highest_heart_rate_value;
    @InjectView(R.id.lowest_heart_rate_value)
    TextView tv_lowest_heart_rate_value;
    @InjectView(R.id.heart_rate_state)
    TextView tv_heart_rate_state;
    @InjectView(R.id.tv_health_detail)
    TextView tv_health_detail;
    private Activity activity;

    private BarChart3s barChart3s;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_week, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        // The 1 here equals the first setParameter argument and the last getDateOnDay argument;
        // the day and month fragments use 0 and 2.
        barChart3s = new BarChart3s(mChart, getActivity(), 1);
        initTimelineViewDate();
    }




    /**
     * 初始化时间轴日期
     */
    private void initTimelineViewDate() {
        weeklist= (ArrayList <String>) DateUtils.getWeekTimeData(mContext);
        // Unlike the day and month timelines, the fourth argument here is 3.0f rather than 5.0f.
        time_line_view.setParameter(1,weeklist,activity.getWindowManager().getDefaultDisplay().getWidth(),3.0f,
                new TimelineView.ScrollListener() {
                    // A separate task per selection is required because an AsyncTask instance
                    // executes only once.
                    @Override
                    public void onTimeSelected(long time) {
                        //在后台查询数据库，再更新UI
                        new ReadDbTask().execute(time);
                    }
                });
    }

    /**
     * doInBackground fills these fields on a worker thread; onPostExecute reads them on the main
     * thread.
     */
    private class ReadDbTask extends AsyncTask<Long, Void, Void> {
        List<DBModel>taskModels=null;
        List<Integer> summaryValues = null;
        @Override
        protected Void doInBackground(Long... params) {
            taskModels= DataUtilsManager.getDateOnDay(params[0], "heartRate", 1);
            summaryValues = DataUtilsManager.getAMMshowForWeek(params[0], "heartRate");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateUI(taskModels,summaryValues);
            super.onPostExecute(result);
        }
    }
    private void updateUI(List<DBModel> models,List<Integer> summaryValues) {
        if(mChart ==null){
            return;
        }
        // The chart is given new data and redrawn before the branch, even when models is empty.
        mChart.setData(barChart3s.getDataSet(2, models));
        mChart.invalidate();
        // Example: a week with no records has size 0 and shows "--" in the three value views plus
        // the tip strings.
        if (models == null || models.size() == 0) {
            tv_average_heart_rate_value.setText("--");
            tv_highest_heart_rate_value.setText("--");
            tv_lowest_heart_rate_value.setText("--");
            tv_heart_rate_state.setText(getString(R.string.blood_tip_state));
            tv_health_detail.setText(R.string.not_for_medical_use);
        }  else {
            tv_heart_rate_state.setText("");
            // With records but no summary list, the method stops after clearing the state line, so
            // the three values and the detail line keep whatever text they had.
            if (summaryValues==null){
                return;
            }
            TextShowUtils.setTextShowToBloodPressure(2,tv_average_heart_rate_value,tv_highest_heart_rate_value,tv_lowest_heart_rate_value,summaryValues);
            tv_health_detail.setText(R.string.heart_rate_normal_tips);
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; a ReadDbTask that finishes later then returns at the mChart
        // check.
        ButterKnife.reset(this);
    }
}
