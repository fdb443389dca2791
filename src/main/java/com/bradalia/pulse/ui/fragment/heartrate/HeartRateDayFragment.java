/*
 * Shows one day of heart-rate readings as a bar chart with average, highest and lowest values.
 * Once the view exists, fields are bound, a BarChart3s is built on the chart and the timeline gets
 * day labels. Each selected time starts a ReadDbTask that loads records and summary values off the
 * main thread and passes them to updateUI. onDestroyView nulls the bound fields, so updateUI
 * checks mChart first.
 */
package com.bradalia.pulse.ui.fragment.heartrate;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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

public class HeartRateDayFragment extends BaseFragment {
    @InjectView(R.id.chart)
    BarChart mChart;
    private ArrayList<String> daylist;
    private static final String TAG = "HeartRateDayFragment";
    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    @InjectView(R.id.average_heart_rate_value)
    TextView tv_average_heart_rate_value;
    @InjectView(R.id.highest_heart_rate_value)
    TextView tv_highest_heart_rate_value;
    @InjectView(R.id.lowest_heart_rate_value)
    TextView tv_lowest_heart_rate_value;
    @InjectView(R.id.heart_rate_state)
    TextView heart_rate_state;
    /**
     * Set in onAttach, which runs before onViewCreated, so the timeline setup can read the display
     * width from it.
     */
    private Activity activity;
    @InjectView(R.id.tv_health_detail)
    TextView tv_health_detail;

    private BarChart3s barChart3s;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_day, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede the next two lines, which read mChart and time_line_view.
        ButterKnife.inject(this, view);
        // The 0 matches the first argument of setParameter and the last of getDateOnDay; the week
        // and month fragments use 1 and 2 in those places.
        barChart3s = new BarChart3s(mChart, getActivity(), 0);
        initTimelineViewDate();
    }



    /**
     * 初始化时间轴日期
     */
    private void initTimelineViewDate() {
        daylist= (ArrayList<String>) DateUtils.getDayTimeData(mContext);
        time_line_view.setParameter(0,daylist,activity.getWindowManager().getDefaultDisplay().getWidth(),5.0f, new TimelineView.ScrollListener() {
            // A new task is created per selection, since an AsyncTask instance can be executed
            // only once.
            @Override
            public void onTimeSelected(long time) {
                //在后台查询数据库，再更新UI
                new ReadDbTask().execute(time);
            }
        });
    }

    /**
     * The fields are filled in doInBackground on a worker thread and read in onPostExecute on the
     * main thread, so only the main thread touches views.
     */
    private class ReadDbTask extends AsyncTask<Long, Void, Void> {
        List<DBModel>taskModels=null;
        List<Integer> summaryValues = null;
        @Override
        protected Void doInBackground(Long... params) {
            taskModels= DataUtilsManager.getDateOnDay(params[0],"heartRate",0);
            summaryValues = DataUtilsManager.getAMMshowForDay(params[0], "heartRate");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateUI(taskModels, summaryValues);
            super.onPostExecute(result);
        }
    }
    private void updateUI(List<DBModel> models,List<Integer>  summaryValues) {
        if(mChart ==null){
            return;
        }
        Log.e("lq","models.size()"+(models == null ? 0 : models.size()));
        // The chart gets new data and is redrawn before the branch, whether or not models is
        // empty.
        mChart.setData(barChart3s.getDataSet(2,models));
        mChart.invalidate();
        // Example: a day with no stored readings gives size 0, so the three values show "--" and
        // the state and detail lines show tip strings, whatever summaryValues holds.
        if (models == null || models.size() == 0) {
             tv_average_heart_rate_value.setText("--");
             tv_highest_heart_rate_value.setText("--");
             tv_lowest_heart_rate_value.setText("--");
            heart_rate_state.setText(getString(R.string.blood_tip_state));
            tv_health_detail.setText(R.string.not_for_medical_use);
        } else {
            heart_rate_state.setText("");
            TextShowUtils.setTextShowToBloodPressure(2,tv_average_heart_rate_value,tv_highest_heart_rate_value,tv_lowest_heart_rate_value,summaryValues);
            tv_health_detail.setText(R.string.heart_rate_normal_tips);
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
}
