/*
 * Shows one month of step data. The timeline (mode 2) starts a ReadDbTask that loads the month's
 * records in the background and hands them to updateUI. updateUI draws the bars through
 * BarChart3s, then keys the records by DateUtils.getLongForMonth so each key holds one record.
 * From those records it computes daily averages of steps, distance and calories over the days in
 * the month. Distance uses the user's step length and unit, and falls back to a step length of 7
 * in tenths with a km divisor when no user row is found.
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
import java.util.Set;

import org.litepal.crud.DataSupport;

public class StepMonthFragment extends Fragment {
    private String TAG = "StepDayFragment";

    @InjectView(R.id.chart)
    BarChart mChart;
    /*
     * 运动步数
     * **/
    @InjectView(R.id.walk_count)
    TextView walk_count;
    /*
     * 运动里程
     * **/
    @InjectView(R.id.mileage_value)
    TextView mileage_value;
    /*
     *消耗卡路里
     * **/
    @InjectView(R.id.cal_value)
    TextView cal_value;

    /*单位*/
    @InjectView(R.id.tv_distanceUnit)
    TextView tv_distanceUnit;

    /*时间轴*/
    @InjectView(R.id.timeline)
    TimelineView time_line_view;

    /*健康详情文字说明*/
    @InjectView(R.id.tv_health_detail)
    TextView tv_health_detail;

    private Activity activity;
    private ArrayList<String> monthDatas;

    /**
     * Builds the chart data for the month view, created with mode 2 in onViewCreated.
     */
    private BarChart3s barChart3s;
    private static long TimeInMillisPerHour = 60 * 60 * 1000;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_month, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {


        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        //初始化健康详情
        TextShowUtils.initHealthDetail(getActivity(),tv_health_detail);

        //初始化barchar
        barChart3s = new BarChart3s(mChart,getActivity(),2);

        //设置单位
        if (DataSupport.count(UserModel.class) != 0) {
            UserModel userModel = DataSupport.findFirst(UserModel.class);
            // A null unit shows "km", "0" shows "mile" and any other value shows "km".
            tv_distanceUnit.setText(userModel.getDistanceUnit() == null ? "km" : userModel.getDistanceUnit().equals("0") ? "mile" : "km");
        }





        initTimelineViewDate();
    }




    /*
    * 初始化时间坐标尺数据
    * */
    private void initTimelineViewDate() {


        monthDatas = (ArrayList<String>) DateUtils.getMonthTimeData(getActivity());
        time_line_view.setParameter(2, monthDatas, activity.getWindowManager().getDefaultDisplay().getWidth(), 5.0f, new TimelineView.ScrollListener() {

            @Override
            public void onTimeSelected(long time) {
                ReadDbTask readDbTask = new ReadDbTask();
                readDbTask.execute(time);
            }
        });


    }


    private class ReadDbTask extends AsyncTask<Long, Void, Void> {

        /**
         * Set in doInBackground and read in onPostExecute, which runs on the UI thread.
         */
        List<DBModel> taskModels = null;

        @Override
        protected Void doInBackground(Long... longs) {
            // Mode 2 asks DataUtilsManager for the month's step records of the chosen time.
            taskModels = DataUtilsManager.getDateOnDay(longs[0], "stepCount", 2);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            updateUI(taskModels);
            super.onPostExecute(result);
        }
    }


    private void updateUI(List<DBModel> models) {
        // After onDestroyView the bound views are reset, so a task that finishes late draws
        // nothing.
        if (mChart == null) {
            return;
        }
        mChart.setData(barChart3s.getDataSet(0, models));
        mChart.invalidate();
        if (models != null && models.size() != 0) {
            Log.e("lq", "models.size()" + models.size());
            for (DBModel dbModel : models) {
                Log.e("lq", "Month dbmodle" + dbModel.toString());
            }
            HashMap<Integer, DBModel> map = null;
            if (models != null && models.size() > 0) {
                map = new HashMap<>();
                for (int i = 0; i < models.size(); i++) {
                    DBModel dbModel = models.get(i);
                    // A record stamped in hour 0 is keyed by its time minus half an hour. Other
                    // records use their own time, and a later record with the same key replaces an
                    // earlier one.
                    if (DateUtils.getHourFromLong(dbModel.getTimeInMillis()) == 0) {
                        map.put(DateUtils.getLongForMonth(activity,dbModel.getTimeInMillis()-TimeInMillisPerHour/2), dbModel);
                    } else {
                        map.put(DateUtils.getLongForMonth(activity,models.get(i).getTimeInMillis()), dbModel);
                    }
                }
            }
            // The number of days in the month of the first record is the divisor for every average
            // below.
            int dayCountForMonth = DateUtils.getDayCountForMonth(models.get(0).getTimeInMillis());
            if (map != null && map.size() > 0) {
                int totalStepCount = 0;
                int totalCalory = 0;
                Set<Integer> keySet = map.keySet();
                for (int id : keySet) {
                    DBModel dbModel = map.get(id);
                    Log.e("lq", "key:" + id + "stepCount:" + dbModel.getStepCount());
                    totalStepCount += dbModel.getStepCount();
                    totalCalory += dbModel.getCalory();
                }
                double km;
                if (DataSupport.count(UserModel.class) != 0) {
                    UserModel userModel = DataSupport.findFirst(UserModel.class);
                    if (userModel==null){
                        // Uses a step length of 7.0 (70 / 10) with the km divisor. For example,
                        // 300000 steps over 30 days give 300000 * 7 / 30 / 10000 = 7.0.
                        BigDecimal b = new BigDecimal((totalStepCount * (7.0f) / dayCountForMonth) / 10000);
                        km = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                    }else {
                        // The step length must parse as a number. It is scaled by stepLength / 10,
                        // then divided by 16093 for miles or by 10000 otherwise. A step length of
                        // "70" with 300000 steps over 30 days gives 7.0 km or 4.35 mile.
                        km = (totalStepCount * (Double.parseDouble(userModel.getStepLength()) / 10) / (float) dayCountForMonth) / (userModel.getDistanceUnit() != null&&userModel.getDistanceUnit().equals("0")?16093:10000);
                        BigDecimal b = new BigDecimal(km);
                        km = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();

                    }

                }else {
                    // Same default as above, used when the user table is empty.
                    BigDecimal b = new BigDecimal((totalStepCount * (7.0f) / dayCountForMonth) / 10000);
                    km = b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
                }


                Log.e("lq", "totalStepCount:" + totalStepCount);
                Log.e("lq", "totalCalory:" + totalCalory);

                // Integer average: 300000 steps over 30 days shows 10000, and any remainder is
                // dropped.
                walk_count.setText(String.valueOf(totalStepCount / dayCountForMonth));
                mileage_value.setText(String.valueOf(km));
                // Average calories per day, printed with two decimals in the default locale.
                cal_value.setText(String.format("%.2f", totalCalory / (float) dayCountForMonth));
            } else {
                walk_count.setText("--");
                mileage_value.setText("--");
                cal_value.setText("--");
            }

        } else {
            // A null or empty result shows "--" in all three fields, while the chart still
            // receives the empty data.
            walk_count.setText("--");
            mileage_value.setText("--");
            cal_value.setText("--");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }


}
