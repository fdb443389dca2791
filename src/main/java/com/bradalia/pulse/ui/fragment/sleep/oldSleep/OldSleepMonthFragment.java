/*
 * Shows sleep data for one month picked on a timeline: a bar chart of per-day values and text
 * fields for total, deep and shallow sleep and wake-ups. The flow matches the day view:
 * onViewCreated binds views, fills the timeline with month labels and sets up the chart helper in
 * mode 2. A selected time starts a ReadDbTask whose result reaches updateUI on the main thread.
 * Records are loaded with mode 2, then grouped per day for both the chart and the text.
 */
package com.bradalia.pulse.ui.fragment.sleep.oldSleep;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OldSleepMonthFragment extends Fragment {
    /**
     * Set in onAttach and read for the display width when the timeline is set up, so
     * initTimelineViewDate relies on onAttach having run.
     */
    private Activity activity;
    private static Handler handler = new Handler();
    /**
     * Used only to log the selected time; DateFormat.format accepts the boxed long as milliseconds
     * and prints it in the yyyy-MM-dd HH:mm:ss pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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

    private ArrayList<String> monthDatas;

    private BarChart3s barChart3s;
    private String TAG = "TiredDayFragment";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sleep_month, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        initTimelineViewDate();
        barChart3s = new BarChart3s(mChart, getActivity(), 2);

    }


    private void initTimelineViewDate() {
        monthDatas = (ArrayList<String>) DateUtils.getMonthTimeData(getActivity());
        // Mode 2 with the month labels, the default display's width and 5; the mode matches the
        // one given to BarChart3s and getDateOnDay.
        time_line_view.setParameter(2, monthDatas, activity.getWindowManager().getDefaultDisplay().getWidth(), 5, new
                TimelineView.ScrollListener() {
                    @Override
                    public void onTimeSelected(long time) {
                        new ReadDbTask().execute(time);
                        Log.i("time", "time :" + format.format(time));
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    private void updateUI(List<DBModel> models) {
        // Returns while the views are not bound, as after onDestroyView.
        if (mChart == null) {
            return;
        }
        // Groups the records with getEveryDayForMonthListsStep before charting; a null or empty
        // result is still grouped and drawn.
        mChart.setData(barChart3s.getDataSet(1, DataUtilsManager.getEveryDayForMonthListsStep(models, "sleep_time")));
        if (mChart.getBarData() != null) {
            mChart.getBarData().setBarWidth(0.5f);
        }
        mChart.invalidate();
        if (models == null || models.size() == 0) {
            tv_wakeup_times.setText("--");
            tv_shallow_sleep_minute.setText("--");
            tv_shallow_sleep_hour.setText("--");
            tv_deep_sleep_minute.setText("--");
            tv_deep_sleep_hour.setText("--");
            sleep_total_minute.setText("--");
            tv_sleep_total_hour.setText("--");
        } else {
            // Unlike the day view, the text is filled from the per-day grouping, computed a second
            // time here, with mode 1, while the empty check above tests the raw records.
            TextShowUtils.setTextShowToSleep(1, DataUtilsManager.getEveryDayForMonthListsStep(models, "sleep_time"), tv_sleep_total_hour, sleep_total_minute, tv_deep_sleep_hour, tv_deep_sleep_minute, tv_shallow_sleep_hour, tv_shallow_sleep_minute, tv_wakeup_times);
        }
    }

    private class ReadDbTask extends AsyncTask<Long, Integer, Integer> {
        /**
         * Filled in doInBackground and read in onPostExecute on the main thread.
         */
        List<DBModel> models = null;

        @Override
        protected Integer doInBackground(Long... params) {
            // params[0] is the time picked on the timeline; mode 2 is the same value this fragment
            // gives the timeline and BarChart3s.
            models = DataUtilsManager.getDateOnDay(params[0], "sleep_time", 2);
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            updateUI(models);
            super.onPostExecute(integer);

        }
    }
}
