/*
 * Shows one day of tired values as an hourly bar chart plus average, highest and lowest values for
 * the day picked on a timeline. Selecting a day starts a ReadDbTask that fetches the day's records
 * and a summary list together off the UI thread. updateUI then fills the chart and the text. Views
 * are bound in onViewCreated and unbound in onDestroyView, and updateUI detects the unbound state
 * through a null chart.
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

public class TiredDayFragment extends BaseFragment {
	private  String TAG = "TiredDayFragment";
	private Activity activity;
	private BarChart3s barChart3s;
	@InjectView(R.id.timeline)
	 TimelineView time_line_view;
	@InjectView(R.id.chart)
	BarChart mChart;
	@InjectView(R.id.tv_average_tired)
	TextView tv_average_tired;
	@InjectView(R.id.tv_highest_tired)
	TextView tv_highest_tired;
	@InjectView(R.id.tv_lowest_tired)
	TextView tv_lowest_tired;
	@InjectView(R.id.heart_rate_state)
	TextView tv_tired_state;
	@InjectView(R.id.tv_health_detail)TextView tv_health_detail;

	private ArrayList<String> daylist;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tired_day, null);
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);
		barChart3s = new BarChart3s(mChart, getActivity(), 0);
		initTimelineViewDate();
	}

	private void initTimelineViewDate() {
		// Day labels come from DateUtils using mContext from BaseFragment. The value 0 is also
		// passed to BarChart3s and to the query in ReadDbTask, and each selection queues a fresh
		// task.
		daylist = (ArrayList<String>) DateUtils.getDayTimeData(mContext);
		time_line_view.setParameter(0, daylist,
				activity.getWindowManager().getDefaultDisplay().getWidth(), 5, new TimelineView.ScrollListener() {
					@Override
					public void onTimeSelected(long time) {
						new ReadDbTask().execute(time);
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	private class ReadDbTask extends AsyncTask<Long, Void, Void> {

		List<DBModel> taskModels = null;
		List<Integer> summaryValues = null;

		/**
		 * Both queries use the same selected time, so the records and the summary describe one
		 * day, as updateUI requires.
		 */
		@Override
		protected Void doInBackground(Long... params) {
			taskModels = DataUtilsManager.getDateOnDay(params[0], "tiredValue", 0);
			summaryValues = DataUtilsManager.getAMMshowForDay(params[0], "tiredValue");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			updateUI(taskModels,summaryValues);
			super.onPostExecute(result);
		}
	}

	private void updateUI( List<DBModel> models,List<Integer> summaryValues) {
		if (mChart == null) {
			return;
		}
		// getEveryHourForLists regroups the records per hour before they reach BarChart3s, and the
		// chart is redrawn even when no records were found.
		mChart.setData(barChart3s.getDataSet(5, DataUtilsManager.getEveryHourForLists(models)));
		mChart.invalidate();
		// Emptiness is judged on models alone. The summary shown comes from summaryValues, so both
		// lists must cover the same day.
		if (models == null || models.size() == 0) {
			tv_average_tired.setText("--");
			tv_highest_tired.setText("--");
			tv_lowest_tired.setText("--");
			// With no records every figure shows "--" and the state line shows a tip, while
			// tv_health_detail keeps whatever text it had.
			tv_tired_state.setText(getString(R.string.blood_tip_state));
		} else {
			tv_tired_state.setText("");
			// The state line is cleared, then TextShowUtils writes the summary into the three
			// fields.
			TextShowUtils.setTextShowToBloodPressure(2,tv_average_tired,tv_highest_tired,tv_lowest_tired,  summaryValues);
			tv_health_detail.setText(R.string.not_for_medical_use);
		}
	}
}
