/*
 * Shows one day of blood oxygen readings as a bar chart, with average, highest and lowest values
 * and a status text. onViewCreated binds the views, wraps the chart in BarChart3s and fills the
 * timeline with day labels. Each time the user picks a time on the timeline, a ReadDbTask loads
 * that day's records and summary values off the main thread and hands them to updateUI. The value
 * 0 is passed alike to BarChart3s, the timeline and getDateOnDay, and the three must stay in step.
 */
package com.bradalia.pulse.ui.fragment.bloodoxygen;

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

/**
 *  日视图界面
 */
public class BloodOxygenDayFragment extends BaseFragment {

    private static final String TAG = BloodOxygenDayFragment.class.getSimpleName();
    @InjectView(R.id.chart)
    BarChart mChart;//统计视图
    @InjectView(R.id.timeline)
    TimelineView time_line_view;//时间轴
    @InjectView(R.id.tv_average_blood_oxygen)
    TextView tv_average_blood_oxygen;//平均氧含量
    @InjectView(R.id.tv_highest_blood_pressure)
    TextView tv_highest_blood_oxygen;// 最高氧含量
    @InjectView(R.id.tv_lowest_blood_pressure)
    TextView tv_lowest_blood_oxygen;// 最低氧含量
    @InjectView(R.id.blood_pressure_state)
    TextView  blood_oxygen_state;
	@InjectView(R.id.tv_health_detail)
	TextView tv_health_detail;
    /**
     * Kept from onAttach, which runs before onViewCreated, so initTimelineViewDate can read the
     * display width from it.
     */
    private Activity activity;
    private ArrayList<String> daylist;
    private BarChart3s barChart3s;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blood_oxygen_day, null);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come first, because BarChart3s and the timeline setup both use the bound
        // views.
        ButterKnife.inject(this, view);
        barChart3s=new BarChart3s(mChart, getActivity(),0);
        initTimelineViewDate();
    }
    /*初始化时间轴View*/
    private void initTimelineViewDate() {
        // The cast requires DateUtils to return an ArrayList; any other List type throws
        // ClassCastException here.
        daylist = (ArrayList<String>) DateUtils.getDayTimeData(mContext);
        time_line_view.setParameter(0, daylist, activity.getWindowManager().getDefaultDisplay().getWidth(), 5,
	        new TimelineView.ScrollListener() {
		        @Override
		        public void onTimeSelected(long time) {
			        // A new task is made for each selection, because an AsyncTask instance can be
			        // executed only once.
			        new ReadDbTask().execute(time);
		        }
	        });
    }
    private void updateUI(List<DBModel> list, List<Integer>bloodDatas) {
        // A task can finish after onDestroyView has reset the bound fields; this check then drops
        // its result instead of touching released views.
        if (mChart==null){
            return;
        }
        // The chart is rebuilt before the empty check, so it is refreshed even when the day has no
        // records.
        mChart.setData(barChart3s.getDataSet(3, DataUtilsManager.getEveryHourForLists(list)));
        mChart.invalidate();
       // Emptiness is judged on the record list alone; in this branch the summary list is not
       // read, and placeholders plus the generic tip are shown.
       if (list==null||list.size()==0){
           tv_average_blood_oxygen.setText("--%");
           tv_highest_blood_oxygen.setText("--%");
           tv_lowest_blood_oxygen.setText("--%");
		   blood_oxygen_state.setText(getString(R.string.blood_tip_state));
		   tv_health_detail.setText(R.string.not_for_medical_use);
        }else{
           TextShowUtils.setTextShowToBloodPressure(3, tv_average_blood_oxygen,tv_highest_blood_oxygen,
			   tv_lowest_blood_oxygen,bloodDatas);
	        blood_oxygen_state.setText("");
	        tv_health_detail.setText(R.string.my_blood_oxygen_normal_state_tip);
       }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }
    private class ReadDbTask extends AsyncTask<Long, Void, Void> {
        List<DBModel>taskModels=null;
        List<Integer> bloodDatas=null;
        /**
         * Runs off the main thread; results are parked in these fields and read by onPostExecute
         * on the main thread.
         */
        protected Void doInBackground(Long... params) {
            taskModels = DataUtilsManager.getDateOnDay(params[0], "bloodOxygen", 0);
            bloodDatas=DataUtilsManager.getAMMshowForDay(params[0], "bloodOxygen");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            updateUI(taskModels,bloodDatas);
            super.onPostExecute(result);
        }
    }

}
