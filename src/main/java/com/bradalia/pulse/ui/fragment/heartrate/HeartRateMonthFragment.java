/*
 * Shows one month of heart-rate readings as a bar chart with average, highest and lowest values.
 * onViewCreated binds the views, wraps the chart in a BarChart3s and loads month labels into the
 * timeline. Each reported selection starts a ReadDbTask that reads records and summary values in
 * the background and gives them to updateUI on the main thread. onDestroyView nulls the bound
 * fields, so updateUI tests mChart first.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HeartRateMonthFragment extends BaseFragment {
    private static final String TAG = "HeartRateMonthFragment";
    @InjectView(R.id.chart)
    BarChart mChart;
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
    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    /**
     * Only formats time for the log line in the scroll callback. format() reads a boxed Long as
     * epoch milliseconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Stored in onAttach, which precedes onViewCreated, so initTimelineViewDate can use it.
     */
    private Activity activity;
    private BarChart3s barChart3s;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_heart_rate_month, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because the BarChart3s constructor reads mChart and the timeline
        // setup reads time_line_view.
        ButterKnife.inject(this, view);
        // The 2 agrees with the first argument of setParameter and the last of getDateOnDay below;
        // the day and week fragments use 0 and 1.
        barChart3s = new BarChart3s(mChart, getActivity(), 2);
        initTimelineViewDate();
    }

    private ArrayList<String> monthDatas;
    private void initTimelineViewDate() {
        monthDatas = (ArrayList<String>) DateUtils.getMonthTimeData(mContext);

        time_line_view.setParameter(2, monthDatas, activity.getWindowManager().getDefaultDisplay().getWidth(), 5.0f, new TimelineView.ScrollListener() {
            @Override
            public void onTimeSelected(long time) {
                // Each selection needs its own task, as an AsyncTask runs once per instance; the
                // log line runs right after execute returns, not after the query finishes.
                new ReadDbTask().execute(time);
                Log.i("time", "time :" + format.format(time));
            }
        });
    }

    /**
     * Results cross from doInBackground on a worker thread to onPostExecute on the main thread
     * through these two fields.
     */
    private class ReadDbTask extends AsyncTask<Long, Void, Void> {
        List<DBModel> taskModels = null;
        List<Integer> summaryValues = null;

        @Override
        protected Void doInBackground(Long... params) {
            taskModels = DataUtilsManager.getDateOnDay(params[0], "heartRate", 2);
            summaryValues = DataUtilsManager.getAMMshowForMonth(params[0], "heartRate");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateUI(taskModels, summaryValues);
            super.onPostExecute(result);
        }
    }

    private void updateUI(List<DBModel> models, List<Integer> summaryValues) {
        // Returns when results arrive after onDestroyView has reset the fields.
        if (mChart == null) {
            return;
        }
        // New chart data is set and redrawn before the branch, whatever the size of models.
        mChart.setData(barChart3s.getDataSet(2, models));
        mChart.invalidate();

        // Example: a month with no records gives size 0, so the three values read "--" and the
        // state and detail lines take the tip strings, even if summaryValues is filled.
        if (models == null || models.size() == 0) {
            tv_average_heart_rate_value.setText("--");
            tv_highest_heart_rate_value.setText("--");
            tv_lowest_heart_rate_value.setText("--");
            tv_heart_rate_state.setText(getString(R.string.blood_tip_state));
            tv_health_detail.setText(R.string.not_for_medical_use);
        } else {
            tv_heart_rate_state.setText("");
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
