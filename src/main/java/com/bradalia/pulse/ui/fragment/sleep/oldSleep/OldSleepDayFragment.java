/*
 * Shows sleep data for one day picked on a scrolling timeline: a bar chart built from hourly
 * values and text fields for totals, deep and shallow sleep and wake-ups. onViewCreated binds the
 * views, fills the timeline with day labels and creates the chart helper in mode 0. Each time the
 * timeline reports a selected time, a new ReadDbTask loads that day's records off the main thread
 * and hands them to updateUI on the main thread. onDestroyView unbinds the views, and updateUI
 * returns early once mChart is null, so a query that ends after the view is gone changes nothing.
 */
package com.bradalia.pulse.ui.fragment.sleep.oldSleep;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.bradalia.pulse.utils.ScreenUtils;
import com.bradalia.pulse.utils.TextShowUtils;
import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.List;

public class OldSleepDayFragment extends BaseFragment {
    private static Handler handler = new Handler();
    private BarChart3s barChart3s;
    /**
     * Set in onAttach and used only to read the screen width for the timeline.
     */
    private Activity context;

    @InjectView(R.id.timeline_two)
    TimelineView time_line_view;
    @InjectView(R.id.bar_chat)
    BarChart mChart;
    @InjectView(R.id.tv_wakeup_times_two)
    TextView tv_wakeup_times;
    @InjectView(R.id.tv_shallow_sleep_minute_two)
    TextView tv_shallow_sleep_minute;
    @InjectView(R.id.tv_shallow_sleep_hour_two)
    TextView tv_shallow_sleep_hour;
    @InjectView(R.id.tv_deep_sleep_minute_two)
    TextView tv_deep_sleep_minute;
    @InjectView(R.id.tv_deep_sleep_hour_two)
    TextView tv_deep_sleep_hour;
    @InjectView(R.id.sleep_total_minute_two)
    TextView sleep_total_minute;
    @InjectView(R.id.tv_sleep_total_hour_two)
    TextView tv_sleep_total_hour;
    @InjectView(R.id.tv_xinglai_hour_two)
    TextView tv_wake_up_hour;
    @InjectView(R.id.tv_xinglai_minute_two)
    TextView tv_wake_up_minutes;
    @InjectView(R.id.tv_zuowangrushui_textview_two)
    TextView tv_yesterday_sleep;
    @InjectView(R.id.tv_zuowangrushui_minute_two)
    TextView tv_yesterday_minutes;


    private ArrayList<String> daylist;

    private String TAG = "OldSleepDayFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sleep_day_fragment_weike_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        initTimelineViewDate();
        // Created after the timeline is set up, yet a selection made during setParameter still
        // finds it set, because onPostExecute runs later on the main thread, after this method has
        // returned.
        barChart3s = new BarChart3s(mChart, getActivity(), 0);

    }


    private void initTimelineViewDate() {
        daylist = (ArrayList<String>) DateUtils.getDayTimeData(mContext);
        int screenWidth = ScreenUtils.getDeviceInfo(context)[0];
        // The first argument is the mode, 0 here; the week and month fragments pass 1 and 2 to the
        // timeline, to BarChart3s and to getDateOnDay alike, so keep the three in step when adding
        // a view.
        time_line_view.setParameter(0, daylist, screenWidth, 5, new
                TimelineView.ScrollListener() {
                    @Override
                    public void onTimeSelected(long time) {
                        new ReadDbTask().execute(time);
                    }
                });
    }

    private void updateUI(List<DBModel> model) {
        if (mChart == null) {
            return;
        }
        // The chart is redrawn before the empty check, so a null or empty result still goes
        // through getEveryHourForListsStep and getDataSet.
        mChart.setData(barChart3s.getDataSet(1, DataUtilsManager.getEveryHourForListsStep(model, "sleep_time")));
        // getBarData can be null when no data set was produced; otherwise each bar is made half an
        // x-axis unit wide.
        if (mChart.getBarData() != null) {
            mChart.getBarData().setBarWidth(0.5f);
        }
        mChart.invalidate();
        if (model == null || model.size() == 0) {
            tv_wakeup_times.setText("--");
            tv_shallow_sleep_minute.setText("--");
            tv_shallow_sleep_hour.setText("--");
            tv_deep_sleep_minute.setText("--");
            tv_deep_sleep_hour.setText("--");
            sleep_total_minute.setText("--");
            tv_sleep_total_hour.setText("--");
            tv_wake_up_hour.setText("--");
            tv_wake_up_minutes.setText("--");
            tv_yesterday_sleep.setText("--");
            tv_yesterday_minutes.setText("--");
        } else {
            // Passes the raw records with mode 0; the wake-up hour and minute and the two
            // tv_yesterday fields are not passed, so only the empty branch above writes them.
            TextShowUtils.setTextShowToSleep(0, model, tv_sleep_total_hour, sleep_total_minute, tv_deep_sleep_hour, tv_deep_sleep_minute, tv_shallow_sleep_hour, tv_shallow_sleep_minute, tv_wakeup_times);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields; this is what the mChart check in updateUI relies on.
        ButterKnife.reset(this);
    }

    private class ReadDbTask extends AsyncTask<Long, Integer, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible to the main thread.
         */
        List<DBModel> models = null;

        @Override
        protected Integer doInBackground(Long... params) {
            models = DataUtilsManager.getDateOnDay(params[0], "sleep_time", 0);
            // The Integer result carries nothing; the records travel in the models field.
            return 0;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            updateUI(models);
            super.onPostExecute(integer);

        }
    }
}
