/*
 * Shows a chosen week of step data as a bar chart plus daily average steps, total distance and
 * daily average calories. onViewCreated binds the views, sets the distance unit label and fills
 * the timeline with week labels. Each selection starts a ReadDbTask that reads step records off
 * the UI thread and passes them to updateUI. updateUI draws the chart, keeps one record per week
 * key and sums those records into the text fields.
 */
package com.bradalia.pulse.ui.fragment.step;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.ui.widget.view.TimelineView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.TextShowUtils;
import com.github.mikephil.charting.charts.BarChart;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class StepWeekFragment extends Fragment {
	private  String TAG = "StepDayFragment";
	private static long TimeInMillisPerHour = 1000 * 60 * 60;
	private Activity activity;
	private BarChart3s barChart3s;
	@InjectView(R.id.timeline)
	 TimelineView time_line_view;
	@InjectView(R.id.chart)
	BarChart mChart;
	@InjectView(R.id.tv_health_detail)TextView tv_health_detail;
	@InjectView(R.id.walk_count)
	 TextView walk_count;
	@InjectView(R.id.mileage_value)
	 TextView mileage_value;
	@InjectView(R.id.cal_value)
	 TextView cal_value;
	@InjectView(R.id.tv_distanceUnit)
	TextView tv_distanceUnit;
	private ArrayList<String> weeklist;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_step_week, null);
	}

	@Override
	public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);
		TextShowUtils.initHealthDetail(getActivity(),tv_health_detail);
		barChart3s = new BarChart3s(mChart, getActivity(), 1);
		//设置单位
		if (DataSupport.count(UserModel.class)!=0){
			UserModel userModel = DataSupport.findFirst(UserModel.class);
			// A null unit shows "km", the code "0" shows "mile" and any other value shows "km";
			// updateUI picks its distance divisor from the same codes.
			tv_distanceUnit.setText(  null==userModel.getDistanceUnit()?"km":(userModel.getDistanceUnit().equals("0")?"mile":"km"));
		}
		initTimelineViewDate();
	}

	private void initTimelineViewDate() {
		weeklist = (ArrayList<String>) DateUtils.getWeekTimeData(getActivity());
		// The value 1 here is also passed to BarChart3s and to the query in ReadDbTask, and each
		// selected time queues a fresh task.
		time_line_view.setParameter(1, weeklist,
				activity.getWindowManager().getDefaultDisplay().getWidth(), 3, new TimelineView.ScrollListener() {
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

	/**
	 * doInBackground runs the query off the UI thread and onPostExecute applies it on the UI
	 * thread, carrying the list in taskModels.
	 */
	private class ReadDbTask extends AsyncTask<Long, Void, Void> {

		List<DBModel> taskModels = null;

		@Override

		protected Void doInBackground(Long... params) {
			taskModels = DataUtilsManager.getDateOnDay(params[0], "stepCount", 1);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			updateUI(taskModels);
			super.onPostExecute(result);
		}
	}

	private void updateUI(List<DBModel> models) {
		
		// Results that arrive after onDestroyView find mChart nulled by reset and are dropped.
		if (mChart == null) {
			return;
		}
		mChart.setData(barChart3s.getDataSet(0, models));
		mChart.invalidate();
		int totalStepCount, totalCal;
		double mileage;
		if (models == null || models.size() == 0) {
			walk_count.setText("--");
			mileage_value.setText("--");
			cal_value.setText("--");
		} else {
			Log.e("lq", "models.size()" + models.size());
			for (DBModel dbModel : models) {
				Log.e("lq", "WEEK dbmodle" + dbModel.toString());
			}
			HashMap<Integer, DBModel> maps = null;
			if (models != null && models.size() > 0) {
				// Records with the same key overwrite each other, so only the last one in list
				// order is summed.
				maps = new HashMap<Integer, DBModel>();
				for (int i = 0; i < models.size(); i++) {
					DBModel model= models.get(i);
					// 判断数据是否零点的时间 逻辑上把零点的数据划在之前的数据内
					if (DateUtils.getHourFromLong(model.getTimeInMillis())==0)
						maps.put(DateUtils.getLongForWeek(activity,
								model.getTimeInMillis()-TimeInMillisPerHour/2), model  );
					else
						maps.put(DateUtils.getLongForWeek(activity, models.get(i).getTimeInMillis()), model);
				}
			}
			if (maps != null && maps.size() > 0) {
				totalStepCount = 0;
				totalCal = 0;
				for (Integer key : maps.keySet()) {
					DBModel model = maps.get(key);
					Log.e("lq", "key:" + key + "stepCount:" + model.getStepCount());
					totalStepCount += model.getStepCount();
					totalCal += model.getCalory();
				}
				// With no user row, distance is steps/10000 rounded half up to two places, so
				// 14000 steps give 1.4.
				if (DataSupport.count(UserModel.class)!=0){
					UserModel userModel = DataSupport.findFirst(UserModel.class);
					if (userModel==null)
						mileage=  new BigDecimal((double) totalStepCount/10000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					else {
						// Distance is step length/70 times steps, divided by 16093 for unit "0" or
						// by 10000 otherwise. A length of "70" and 14000 steps give 1.4 km or 0.87
						// mile, and parseDouble throws on a non-numeric length.
						mileage = (  Double.parseDouble(userModel.getStepLength())/70*totalStepCount)/(null==userModel.getDistanceUnit()?10000:(userModel.getDistanceUnit().equals("0")?16093:10000));
						mileage = new BigDecimal(mileage).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					}
				}else
					mileage=   new BigDecimal((double) totalStepCount/10000).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				// Steps and calories are divided by 7 while distance stays a weekly total. 14000
				// steps show 2000, integer division turns 100 steps into 14, and 100 calories show
				// "14.29" formatted in the default locale.
				walk_count.setText(String.valueOf(totalStepCount / 7));
				mileage_value.setText(String.valueOf(mileage));
				cal_value.setText(String.format("%.2f", (float) totalCal / 7));
			} else {
				walk_count.setText("--");
				mileage_value.setText("--");
				cal_value.setText("--");
			}
		}
	}
}
