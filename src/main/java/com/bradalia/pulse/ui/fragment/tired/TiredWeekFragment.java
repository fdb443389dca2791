/*
 * Shows a week of tired values as a bar chart with average, highest and lowest figures. When the
 * view is created, views are injected, a BarChart3s chart helper is built around mChart, and a
 * TimelineView is filled with week dates. Selecting a time on the timeline starts a ReadDbTask
 * that reads that period's records and summary values off the main thread. It then hands them to
 * updateUI, which redraws the chart and text fields. onDestroyView resets the bindings, so a task
 * that finishes late finds mChart null and does nothing.
 */
package com.bradalia.pulse.ui.fragment.tired;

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

public class TiredWeekFragment extends BaseFragment {
    private Activity activity;
    @InjectView(R.id.chart)
    BarChart mChart;
    @InjectView(R.id.timeline)
    TimelineView time_line_view;
    @InjectView(R.id.tv_average_tired)
    TextView tv_average_tired;

    @InjectView(R.id.tv_highest_tired)
    TextView tv_highest_tired;

    @InjectView(R.id.tv_lowest_tired)
    TextView tv_lowest_tired;
    @InjectView(R.id.heart_rate_state)


    TextView tv_tired_state;
    @InjectView(R.id.tv_health_detail)
    TextView tv_health_detail;
    private BarChart3s barChart3s;
    private ArrayList<String> weekDatas;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the screen-width lookup in initTimelineViewDate; onAttach runs before
        // onViewCreated, so it is set by then.
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Inflated with no parent view; the fragment system attaches the returned view afterwards.
        return inflater.inflate(R.layout.fragment_tired_week,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before the next line, because mChart is only assigned by this injection.
        ButterKnife.inject(this, view);
        barChart3s = new BarChart3s(mChart, getActivity(), 1);
        initTimelineViewDate();
    }

    private void initTimelineViewDate() {
        // The cast requires getWeekTimeData to return an ArrayList; any other List type throws
        // ClassCastException here.
        weekDatas = (ArrayList<String>) DateUtils.getWeekTimeData(mContext);
        // Every timeline selection starts a new, independent task with the selected time.
        time_line_view.setParameter(1,weekDatas, activity.getWindowManager().getDefaultDisplay().getWidth(), 3, new TimelineView.ScrollListener() {
            @Override
            public void onTimeSelected(long time) {
                new ReadDbTask().execute(time);
            }
        });
    }

    private void updateUI(List<DBModel> models,List<Integer> summaryValues) {
        // Guards against a task that finishes after onDestroyView has nulled the views.
        if (mChart == null) {
            return;
        }
        List<Integer> everyDayForWeekLists = DataUtilsManager.getEveryDayForWeekLists(models);
        // The chart is rebuilt and redrawn even when models is empty or null.
        mChart.setData(barChart3s.getDataSet(5, everyDayForWeekLists));
        mChart.invalidate();
        // When records exist but summaryValues is null, the state text is cleared and the three
        // figures keep their previous text.
        if (models!=null&& models.size()!=0){
            tv_tired_state.setText("");
            if (summaryValues==null) {
                return;
            }
            TextShowUtils.setTextShowToBloodPressure(2,tv_average_tired,tv_highest_tired,tv_lowest_tired, summaryValues);
            tv_health_detail.setText(R.string.not_for_medical_use);
        }else {
            tv_average_tired.setText("--");
            tv_highest_tired.setText("--");
            tv_lowest_tired.setText("--");
            tv_tired_state.setText(getString(R.string.blood_tip_state));
        }

    }

    /**
     * Inner class, so onPostExecute can call the fragment's updateUI. Both lists are written on
     * the worker thread and read on the main thread after doInBackground returns.
     */
    private class ReadDbTask extends AsyncTask<Long,Void,Void> {
        List<DBModel> taskModels = null;
        List<Integer> summaryValues = null;

        @Override
        protected Void doInBackground(Long... longs) {
            // Only the first argument is used; execute is always given a single time.
            taskModels = DataUtilsManager.getDateOnDay(longs[0], "tiredValue", 1);
            summaryValues = DataUtilsManager.getAMMshowForWeek(longs[0], "tiredValue");
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            updateUI(taskModels,summaryValues);

            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, late task results hit the mChart null check in updateUI.
        ButterKnife.reset(this);
    }
}
