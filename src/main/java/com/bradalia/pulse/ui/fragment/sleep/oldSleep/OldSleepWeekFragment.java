/*
 * Shows sleep data for one week picked on a timeline: a bar chart and text fields for total, deep
 * and shallow sleep and wake-ups. onViewCreated binds views, loads week labels into the timeline
 * and builds the chart helper in mode 1. Each selected time starts a ReadDbTask that loads records
 * with mode 1 off the main thread. onPostExecute passes them to updateUI, which groups them with
 * getEveryDayForWeekListsStep for both chart and text.
 */
package com.bradalia.pulse.ui.fragment.sleep.oldSleep;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.barcharformatter.BarChart3s;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.TextShowUtils;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.List;

public class OldSleepWeekFragment extends Fragment {
    /**
     * Set in onAttach and read for the display width in initTimelineViewDate.
     */
    private Activity activity;

    @InjectView(R.id.chart)
    BarChart mChart;
    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    @InjectView(R.id.tv_wakeup_times)
    TextView tv_wakeup_times;
    @InjectView(R.id.tv_shallow_sleep_minute)
    TextView tv_shallow_sleep_minute;
    @InjectView(R.id.tv_shallow_sleep_hour)
    TextView tv_shallow_sleep_hour;
    @InjectView(R.id.tv_deep_sleep_minute)
    TextView tv_deep_sleep_minute;
    @InjectView(R.id.tv_deep_sleep_hour)
    TextView tv_deep_sleep_hour;
    @InjectView(R.id.sleep_total_minute)
    TextView sleep_total_minute;
    @InjectView(R.id.tv_sleep_total_hour)
    TextView tv_sleep_total_hour;

    private ArrayList<String> weeklist;


    private BarChart3s barChart3s;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sleep_week, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        initTimelineViewDate();
        // Built after setParameter; any task started by a selection reaches updateUI only after
        // this method returns, so barChart3s is set by then.
        barChart3s = new BarChart3s(mChart, getActivity(), 1);

    }

    private void initTimelineViewDate() {
        weeklist = (ArrayList<String>) DateUtils.getWeekTimeData(getActivity());
        // Mode 1 and 3, where the day and month views pass 5; the mode is kept equal to the
        // BarChart3s and getDateOnDay mode.
        time_line_view.setParameter(1, weeklist, activity.getWindowManager().getDefaultDisplay().getWidth(), 3, new
                TimelineView.ScrollListener() {
                    @Override
                    public void onTimeSelected(long time) {
                        new ReadDbTask().execute(time);
                    }
                });
    }

    private void updateUI(List<DBModel> models) {
        if (mChart == null) {
            return;
        }
        // The chart is rebuilt even for a null or empty result, so the grouping call must cope
        // with those inputs.
        mChart.setData(barChart3s.getDataSet(1, DataUtilsManager.getEveryDayForWeekListsStep(models, "sleep_time")));
        if (mChart.getBarData() != null) {
            mChart.getBarData().setBarWidth(0.5f);
        }
        mChart.invalidate();
        // The empty check is on the raw records; with no data every text field shows --.
        if (models == null || models.size() == 0) {
            tv_wakeup_times.setText("--");
            tv_shallow_sleep_minute.setText("--");
            tv_shallow_sleep_hour.setText("--");
            tv_deep_sleep_minute.setText("--");
            tv_deep_sleep_hour.setText("--");
            sleep_total_minute.setText("--");
            tv_sleep_total_hour.setText("--");
        } else {
            // Text is filled from the same grouping with mode 1, recomputed rather than reused
            // from the chart step.
            TextShowUtils.setTextShowToSleep(1, DataUtilsManager.getEveryDayForWeekListsStep(models, "sleep_time"), tv_sleep_total_hour, sleep_total_minute, tv_deep_sleep_hour, tv_deep_sleep_minute,
                    tv_shallow_sleep_hour, tv_shallow_sleep_minute, tv_wakeup_times);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields so a ReadDbTask that finishes later is ignored by updateUI.
        ButterKnife.reset(this);
    }

    private class ReadDbTask extends AsyncTask<Long, Integer, Integer> {
        List<DBModel> models = null;

        @Override
        protected Integer doInBackground(Long... params) {
            models = DataUtilsManager.getDateOnDay(params[0], "sleep_time", 1);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            updateUI(models);
            super.onPostExecute(integer);

        }
    }
}
