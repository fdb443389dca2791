/*
 * Shows last week's health data as six bar-chart rows (steps, sleep, heart rate, blood pressure,
 * blood oxygen, tiredness), with a loading overlay while the data is read. onCreate computes a
 * start time one week before the start of today and runs ReadDbTask. That task queries each metric
 * off the main thread and, on completion, hides the overlay, gathers the six lists in a fixed
 * order and installs HealthWeeklyAdapter, which picks each row's list by the same position.
 * onDestroy sets isCancel so a late result is dropped, and sharing is refused while the read is
 * still running.
 */
package com.bradalia.pulse.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.barcharformatter.BarChart3s;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.ShareUtils;
import com.bradalia.pulse.utils.TextShowUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HealthWeeklyActivity extends BaseActivity {
    
    public static final String TAG = "HealthWeeklyActivity";
    /**
     * Overwritten by every getView call, so it refers to the chart of whichever row was built
     * last.
     */
    private BarChart chart;
    @InjectView(R.id.smart_bracelet_topbar)
    RelativeLayout mCommonTopBar;
    @InjectView(R.id.smart_bracelet_title)
    TextView mTitle;
    // 返回按钮
    @InjectView(R.id.left_image)
    ImageView mBack;
    // 分享按钮
    @InjectView(R.id.smart_bracelet_share)
    ImageView mShare;
    // 加载背景信息
    @InjectView(R.id.rl_health_weekly_bg)
    RelativeLayout healthWeeklyBg;
    @InjectView(R.id.lv_health_weekly)
    ListView lv_health_weekly;
    private HealthWeeklyAdapter healthWeeklyAdapter;
    /**
     * Kept so that share clicks can check whether the read is still running and onPostExecute can
     * cancel it.
     */
    private ReadDbTask task;
    /**
     * Set only in onDestroy; onPostExecute checks it before touching any views.
     */
    private boolean isCancel;
    /**
     * Six lists in the order steps, sleep, heart rate, blood pressure, blood oxygen, tiredness;
     * the adapter's row positions index into it directly.
     */
    private List<List<DBModel>> models;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in int arithmetic before it is
     * widened to long.
     */
    public static long TimeInMillisPerWeek = 7 * 24 * 60 * 60 * 1000;
    
    
    
    public static void startHealthWeeklyActivity(Context context) {
        Intent intent = new Intent(context, HealthWeeklyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_weekly);
        initTitleBar();
        // The overlay stays visible until onPostExecute hides it.
        healthWeeklyBg.setVisibility(View.VISIBLE);
        lv_health_weekly.setDivider(null);
        // Start of today minus one week: if today starts at 1,000,000,000,000 ms this gives
        // 999,395,200,000 ms, the single argument handed to doInBackground.
        long value = DateUtils.getStartTimeStampOfDay(new Date())-TimeInMillisPerWeek;
        task = new ReadDbTask();
        task.execute(value);
    }
    
    @Override
    protected void onDestroy() {
        isCancel = true;
        super.onDestroy();
    }
    
    @Override
    public void initTitleBar() {
        mCommonTopBar.setBackgroundColor(0xFF52A3B5); 
        mTitle.setText(getResources().getString(R.string.health_news));
    }
    
    @Override
    @OnClick({
        R.id.left_image, R.id.smart_bracelet_share
    })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_image:
            finish();
            break;
        case R.id.smart_bracelet_share:
            // While the read is running the list is not filled yet, so a toast is shown instead of
            // opening the share dialog with the list view.
            if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
                ToastUtils.showSingleToast(mContext, getResources().getString(R.string.loading));
                return;
            }
            ShareUtils.showShareDialog(this, lv_health_weekly);
            break;
        default:
                break;
        }

    }

    class HealthWeeklyAdapter extends BaseAdapter{
       private List<List<DBModel>> mModels;
       /**
        * When false, getView calls animateY(0) on each chart; the only construction here passes
        * false.
        */
       private boolean mType;
       public HealthWeeklyAdapter(List<List<DBModel>> models,boolean type) {
           mModels = models;
           mType = type;
           notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // Fixed at six rows to match the six lists the task supplies, so mModels must hold at
            // least six entries, since each row reads mModels.get(position).
            return 6;
        }
        @Override
        public Object getItem(int position) {
            return null;
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call, ignoring convertView, and its chart is
            // stored in the chart field.
            View view=LayoutInflater.from(HealthWeeklyActivity.this).inflate(
                    R.layout.item_health_weekly, null);
            chart = (BarChart) view.findViewById(R.id.chart);
            TextView title = (TextView) view.findViewById(R.id.item_tv_title);
            TextView tv_health_tips = (TextView) view.findViewById(R.id.tv_health_tips);
            TextView tv_health_tip = (TextView) view.findViewById(R.id.tv_health_tip);
            LinearLayout ll_chart = (LinearLayout) view.findViewById(R.id.ll_chart);
            TextShowUtils.initHealthDetail(HealthWeeklyActivity.this, tv_health_tip);
            BarChart3s barChart3s = new BarChart3s(chart, HealthWeeklyActivity.this,1);
            if(!mType)
                chart.animateY(0);
            // Position picks both the list and the chart kind passed to getDataSet: rows 0 to 5
            // use kinds 0, 1, 2, 4, 3 and 5, so blood pressure (row 3) uses kind 4 and blood
            // oxygen (row 4) uses kind 3.
            switch (position) {
            case 0:
                title.setText(getResources().getString(R.string.last_week_step));
                chart.setBackgroundResource(R.color.step_bg);
                ll_chart.setBackgroundResource(R.color.step_bg);
                // Steps and sleep go through getEveryDayForWeekListsStep with their field name,
                // while the other four rows go through getEveryDayForWeekLists.
                chart.setData(barChart3s.getDataSet(0, DataUtilsManager.getEveryDayForWeekListsStep(mModels.get(position), "stepCount")));
                break;
                
            case 1:
                title.setText(getResources().getString(R.string.last_week_sleep));
                chart.setBackgroundResource(R.color.sleep_bg);
                ll_chart.setBackgroundResource(R.color.sleep_bg);
                chart.setData(barChart3s.getDataSet(1, DataUtilsManager.getEveryDayForWeekListsStep(mModels.get(position), "sleep_time")));
                // Bars are narrowed to 0.5 only when setData left the chart with bar data, here
                // for sleep and below for blood pressure.
                if(chart.getBarData()!=null)
                    chart.getBarData().setBarWidth(0.5f);
                break;
            case 2:
                ll_chart.setBackgroundResource(R.color.heart_rate_bg);
                title.setText(getResources().getString(R.string.last_week_heart_rate));
                
                chart.setBackgroundResource(R.color.heart_rate_bg);
                chart.setData(barChart3s.getDataSet(2, DataUtilsManager.getEveryDayForWeekLists(mModels.get(position))));
                // When band_type is 175 the heart-rate row's title, tips and chart are hidden;
                // otherwise they are shown.
                if (AppApplication.band_type == 175) {
                    title.setVisibility(View.GONE);
                    tv_health_tips.setVisibility(View.GONE);
                    tv_health_tip.setVisibility(View.GONE);
                    ll_chart.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    tv_health_tips.setVisibility(View.VISIBLE);
                    tv_health_tip.setVisibility(View.VISIBLE);
                    ll_chart.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                ll_chart.setBackgroundResource(R.color.heart_rate_bg);
                title.setText(getResources().getString(R.string.last_week_blood_pressure));
                
                chart.setBackgroundResource(R.color.heart_rate_bg);
                chart.setData(barChart3s.getDataSet(4, DataUtilsManager.getEveryDayForWeekLists(mModels.get(position))));
                if(chart.getBarData()!=null)
                    chart.getBarData().setBarWidth(0.5f);
                // The blood pressure, blood oxygen and tiredness rows are hidden for band_type 175
                // or 236, so with 175 only steps and sleep stay visible, and with 236 heart rate
                // stays as well.
                if (AppApplication.band_type == 175 || AppApplication.band_type == 236) {
                    title.setVisibility(View.GONE);
                    tv_health_tips.setVisibility(View.GONE);
                    tv_health_tip.setVisibility(View.GONE);
                    ll_chart.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    tv_health_tips.setVisibility(View.VISIBLE);
                    tv_health_tip.setVisibility(View.VISIBLE);
                    ll_chart.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                ll_chart.setBackgroundResource(R.color.heart_rate_bg);
                title.setText(getResources().getString(R.string.last_week_blood_oxygen));
                chart.setBackgroundResource(R.color.heart_rate_bg);
                chart.setData(barChart3s.getDataSet(3, DataUtilsManager.getEveryDayForWeekLists(mModels.get(position))));
                if (AppApplication.band_type == 175 || AppApplication.band_type == 236) {
                    title.setVisibility(View.GONE);
                    tv_health_tips.setVisibility(View.GONE);
                    tv_health_tip.setVisibility(View.GONE);
                    ll_chart.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    tv_health_tips.setVisibility(View.VISIBLE);
                    tv_health_tip.setVisibility(View.VISIBLE);
                    ll_chart.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                ll_chart.setBackgroundResource(R.color.tired_bg);
                title.setText(getResources().getString(R.string.last_week_tired));
                
                chart.setBackgroundResource(R.color.tired_bg);
                chart.setData(barChart3s.getDataSet(5, DataUtilsManager.getEveryDayForWeekLists(mModels.get(position))));
                if (AppApplication.band_type == 175 || AppApplication.band_type == 236) {
                    title.setVisibility(View.GONE);
                    tv_health_tips.setVisibility(View.GONE);
                    tv_health_tip.setVisibility(View.GONE);
                    ll_chart.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    tv_health_tips.setVisibility(View.VISIBLE);
                    tv_health_tip.setVisibility(View.VISIBLE);
                    ll_chart.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
            }
            // Redraws the chart with the data and bar width set above before the row is returned.
            chart.invalidate();
            return view;
        }


    }
    
    /**
     * Reads the six metrics in doInBackground and hands them through these fields to
     * onPostExecute, which runs on the main thread.
     */
    private class ReadDbTask extends AsyncTask<Long, Integer, Integer> {
        List<DBModel> stepModels = null;
        List<DBModel> sleepModels = null;
        List<DBModel> heartRateModels = null;
        List<DBModel> bloodPressureModels = null;
        List<DBModel> bloodOxygenModels = null;
        List<DBModel> tiredModels = null;
        @Override
        protected Integer doInBackground(Long... startTimes) {
            long timeStamp = startTimes[0];
            // Every query uses the same start timestamp and the literal 1, differing only in the
            // stored field name; the blood-pressure row reads bloodPressure_low.
            stepModels = DataUtilsManager.getDateOnDay(timeStamp, "stepCount", 1);
            sleepModels = DataUtilsManager.getDateOnDay(timeStamp, "sleep_time", 1);
            heartRateModels = DataUtilsManager.getDateOnDay(timeStamp,
                    "heartRate", 1);
            bloodPressureModels = DataUtilsManager.getDateOnDay(timeStamp, "bloodPressure_low", 1);
            bloodOxygenModels = DataUtilsManager.getDateOnDay(timeStamp, "bloodOxygen", 1);
            tiredModels = DataUtilsManager.getDateOnDay(timeStamp, "tiredValue", 1);
            Log.d("lq", "sleepModels:"+sleepModels.toString());
            return 0;
        }
        
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // If onDestroy has set isCancel while the task still reports RUNNING, the task is
            // cancelled and the method returns before the overlay or the list is touched.
            if(isCancel&&task!=null&&task.getStatus()==AsyncTask.Status.RUNNING){
                task.cancel(true);
                Log.i(TAG, "task is cancel");
                 return;
            }
            healthWeeklyBg.setVisibility(View.GONE);
            // This order must match the adapter's switch, with position 0 for steps through
            // position 5 for tiredness.
            models = new ArrayList<List<DBModel>>();
            models.add(stepModels);
            models.add(sleepModels);
            models.add(heartRateModels);
            models.add(bloodPressureModels);
            models.add(bloodOxygenModels);
            models.add(tiredModels);
            healthWeeklyAdapter = new HealthWeeklyAdapter(models,false);
            lv_health_weekly.setAdapter(healthWeeklyAdapter);
            
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the UMeng share API.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        onResume();
    }
}
