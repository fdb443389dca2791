/*
 * Shows a month of blood-pressure records as a bar chart with one bar group per day, plus average,
 * highest and lowest figures, and the month is picked on a scrollable timeline. When the view has
 * been created, the views are bound, the chart helper is built in mode 2 and the timeline is
 * filled with month labels. Each selection starts a ReadDbTask, which queries the records in the
 * background and then calls updateUI on the UI thread. onDestroyView unbinds the views, and
 * updateUI checks mChart so that late results are ignored.
 */
package com.bradalia.pulse.ui.fragment.bloodpressure;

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

public class BloodPressureMonthFragment extends BaseFragment
{
    @InjectView(R.id.chart)
    com.github.mikephil.charting.charts.BarChart mChart;
    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    @InjectView(R.id.tv_average_blood_pressure)
    TextView tv_average_blood_pressure;
    @InjectView(R.id.tv_highest_blood_pressure)
    TextView tv_highest_blood_pressure;
    @InjectView(R.id.tv_lowest_blood_pressure)
    TextView tv_lowest_blood_pressure;
    @InjectView(R.id.blood_pressure_state)
    TextView blood_pressure_state;
    @InjectView(R.id.tv_health_detail)
    TextView tv_health_detail;

    /**
     * Stored in onAttach and used only to read the screen width handed to the timeline.
     */
    private Activity activity;
    private BarChart3s barChart3s;
    private final static String TAG = "BloodPressureWeekFragment";

    private ArrayList<String> monthDatas;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_blood_pressure_month, null);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(v, savedInstanceState);
        ButterKnife.inject(this, v);
        // Mode 2 is also passed to time_line_view.setParameter and DataUtilsManager.getDateOnDay
        // in this fragment. The day and week fragments use 0 and 1 in those same places.
        barChart3s = new BarChart3s(mChart, getActivity(), 2);
        // Depends on ButterKnife.inject having run, because time_line_view is still null before
        // that.
        initTimelineViewDate();
    }

    /**
     * 初始化时间轴数据
     */

    private void initTimelineViewDate()
    {
        // The cast needs getMonthTimeData to return an ArrayList. Its strings become the labels of
        // the timeline.
        monthDatas = (ArrayList<String>) DateUtils.getMonthTimeData(mContext);//获取月份的时间集合
        time_line_view.setParameter(2, monthDatas, activity.getWindowManager().getDefaultDisplay
                ().getWidth(), 5, new TimelineView.ScrollListener()
        {
            @Override
            public void onTimeSelected(long time)
            {
                // Each selected time gets a new task, because one AsyncTask instance cannot be
                // executed twice.
                new ReadDbTask().execute(time);
            }
        });

    }

    /**
     * 初始化界面
     *
     * @param taskModels 模型集合
     * @param bloodDatas 一组数据集合
     */

    private void updateUI(List<DBModel> taskModels, List<Integer> bloodDatas)
    {
        // After ButterKnife.reset the bound fields are null, so a task that finishes after
        // onDestroyView stops here.
        if (mChart == null)
        {
            return;
        }
        // 设置数据
        mChart.setData(barChart3s.getDataSet(4, DataUtilsManager
                .getEveryDayForMonthLists(taskModels)));
        // The bar width is applied only when setData has left the chart with bar data.
        if (mChart.getBarData() != null)
        {
            // 设置宽度
            mChart.getBarData().setBarWidth(0.5f);
        }
        mChart.invalidate();
        // With no records, the average shows "--/--" while highest and lowest show "--", and the
        // state line shows the tip string.
        if (taskModels == null || taskModels.size() == 0)
        {
            tv_average_blood_pressure.setText("--/--");
            tv_highest_blood_pressure.setText("--");
            tv_lowest_blood_pressure.setText("--");
            blood_pressure_state.setText(getString(R.string.blood_tip_state));
        }
        else
        {
            blood_pressure_state.setText("");
            // Unlike the day and week fragments, bloodDatas is passed on without a null or empty
            // check, so TextShowUtils receives whatever getAMMshowForMonth returned.
            TextShowUtils.setTextShowToBloodPressure(4,tv_average_blood_pressure,tv_highest_blood_pressure,tv_lowest_blood_pressure,bloodDatas);
            tv_health_detail.setText(R.string.not_for_medical_use);
        }
    }

    // 异步任务
    private class ReadDbTask extends AsyncTask<Long, Void, Void>
    {
        /**
         * Both lists are filled in doInBackground off the UI thread and read in onPostExecute on
         * it. AsyncTask orders these steps, so the values stored in the background are visible
         * here.
         */
        List<DBModel> taskModels = null;//存放数据库每天数据模型
        List<Integer> bloodDatas = null;//集合中存放血压上的数据,高压，低压，高压、低压

        @Override
        protected Void doInBackground(Long... params)
        {
            taskModels = DataUtilsManager.getDateOnDay(params[0], "bloodPressure_high", 2);
            // Both queries use the selected time and the bloodPressure_high key.
            // getAMMshowForMonth supplies the figures, while getDateOnDay with mode 2 supplies the
            // chart records.
            bloodDatas = DataUtilsManager.getAMMshowForMonth(params[0], "bloodPressure_high");
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // onPostExecute runs on the UI thread, which is what lets updateUI set text and redraw
            // the chart.
            updateUI(taskModels, bloodDatas);
            super.onPostExecute(result);
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
