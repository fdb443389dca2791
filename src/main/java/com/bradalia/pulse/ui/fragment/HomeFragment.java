/*
 * Drives the home screen: it shows today's measurements and last night's sleep from the local
 * database, and asks the connected device to sync new data. Most refreshes pass through mHandler.
 * EventBus events, pull-to-refresh and timed posts send message codes, and callBack turns each
 * code into either a new GetDataTask or a sync command on CommandManager. GetDataTask queries the
 * database off the main thread and hands the results to refreshUI. It also saves the newest stored
 * times under preference keys built from the device address, and the two sync messages later read
 * those keys as resume points. onViewCreated must run before any message is handled, since
 * mContext and mManager are set there.
 */
package com.bradalia.pulse.ui.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseFragment;
import com.bradalia.pulse.bean.MacAddressBean;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.manager.DataUtilsManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.SleepChartModel;
import com.bradalia.pulse.model.SleepModel;
import com.bradalia.pulse.model.SleepWeekModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.ui.GoogleFitActivity;
import com.bradalia.pulse.ui.measure.MeasureActivity;
import com.bradalia.pulse.ui.widget.view.home.HomeBloodOxygenView;
import com.bradalia.pulse.ui.widget.view.home.HomeBloodPressureView;
import com.bradalia.pulse.ui.widget.view.home.HomeHeartRateView;
import com.bradalia.pulse.ui.widget.view.home.HomeSleepView;
import com.bradalia.pulse.ui.widget.view.home.HomeStepCountView;
import com.bradalia.pulse.ui.widget.view.home.HomeTiredView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.het.comres.widget.CommonTopBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * callBack switches on the message codes this class sends to mHandler, so every code sent below
 * needs a case there.
 */
public class HomeFragment extends BaseFragment implements BaseHandler.CallBack {
    private static final String TAG = "HomeFragment";
    //  主页自动刷新数据
    private static final int MSG_DB_CHANGE = 0;
    /**
     * The codes are only compared inside callBack, so their values just need to stay distinct.
     */
    private static final int MSG_STEP_SLEEP_CHANGE = 1;
    private static final int MSG_ONE_KEY_MEASURE = 6;
    private static final int MSG_SYNC_ALL_DATA = 3;
    private static final int MSG_SYNC_SLEEP_DATA = 4;
    private static final int CLOSE_REFRESH_DATA = 8;

    private static final String FIT_HISTORY_TAG = "BasicHistoryApi";
    private long lastSyncDataTime;
    /**
     * Static so that getStep can report a count without an instance; it keeps the value from the
     * latest GetDataTask that found a step row, even after this fragment is destroyed.
     */
    private static int stepCount = 0;
    private CommandManager mManager;
    /**
     * Stays null until requestSyncData runs, because only that method assigns it.
     */
    private String address;
    private Context mContext;
    /**
     * Created together with the fragment, so the delayed post in onCreate works before any view
     * exists; onDestroy clears everything still pending on it.
     */
    private Handler mHandler = new BaseHandler<>(this);
    /**
     * Holds only the first load, started by init; later GetDataTask instances are not kept, so
     * onDestroy can cancel only this one.
     */
    private GetDataTask mGetDataTask;

    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;

    //首页控件
    @InjectView(R.id.home_step_count_view)
    HomeStepCountView home_step_count_view;
    @InjectView(R.id.home_sleep_view)
    HomeSleepView home_sleep_view;
    @InjectView(R.id.home_heart_rate_view)
    HomeHeartRateView home_heart_rate_view;
    @InjectView(R.id.home_blood_pressure_view)
    HomeBloodPressureView home_blood_pressure_view;
    @InjectView(R.id.home_blood_oxygen_view)
    HomeBloodOxygenView home_blood_oxygen_view;
    @InjectView(R.id.home_tired_view)
    HomeTiredView home_tired_view;
    @InjectView(R.id.swipe)
    SwipeRefreshLayout swipe;

    /**
     * Set by the host through setDrawerLayout; onClick opens it, so it has to be set before the
     * menu icon is tapped.
     */
    private DrawerLayout mDrawerLayout;

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    @Override
    public void callBack(Message msg) {
        // Four codes simply reload from the database; the two sync codes read a saved resume time
        // and hand it to CommandManager.
        switch (msg.what) {
            /** 监听到数据库有变 */
            case MSG_DB_CHANGE:
                new HomeFragment.GetDataTask().execute();
                break;
            /** 监听到首页第一个item需要更新步数和睡眠数据 */
            case MSG_STEP_SLEEP_CHANGE:
                new HomeFragment.GetDataTask().execute();
                break;

            case MSG_SYNC_ALL_DATA:
                Log.i(TAG, "SYNC_All_DATA");
                // The key is the bare device address, and GetDataTask writes the newest type-1
                // record time under it.
                long lastSyncTime = SPUtils.getLong(mContext, address, 0);
                Log.i(TAG, "lastSyncDataTime    address:" + address + "---" + DateUtils.formatTime(lastSyncTime, "yyyy-MM-dd HH:mm:ss"));
                if (lastSyncTime == 0) {
                    Log.i(TAG, "lastSyncDataTime==0");
                    // With no saved time, the sync starts seven days back: 7 * 24 * 3600 * 1000 =
                    // 604800000 ms, which still fits in int arithmetic.
                    mManager.setSyncData(System.currentTimeMillis() - 7 * 24 * 3600 * 1000);
                } else {
                    mManager.setSyncData(lastSyncTime);
                }
                break;


            case MSG_SYNC_SLEEP_DATA:
                // Sleep uses a separate key: for a device address X the key is X_sleep, matching
                // what GetDataTask writes.
                String address_sleep = address + "_sleep";
                long lastSyncDataTime_sleep = SPUtils.getLong(mContext, address_sleep, 0);
                Log.i(TAG, "lastSyncDataTime_sleep    address:" + address + "---" + DateUtils.formatTime(lastSyncDataTime_sleep, "yyyy-MM-dd HH:mm:ss"));
                if (lastSyncDataTime_sleep == 0) {
                    // 如果这个设备首次连接。没有最后同步数据时间的保存，默认从一周以前开始同步数据
                    mManager.setSyncSleepData(System.currentTimeMillis() - 7 * 24 * 3600 * 1000);
                } else {
                    // 只要同步的数据时间大于上次同步的数据时间（最后一条数据的时间）。就会删除重复的数据,所以同步的数据需要多加一分钟，避免数据库异常。
                    mManager.setSyncSleepData(lastSyncDataTime_sleep + 60 * 1000);
                }
                break;
            case MSG_ONE_KEY_MEASURE:
                new HomeFragment.GetDataTask().execute();
                break;
            // This is the timeout that ends a refresh. It reloads the cards and hides the spinner
            // whether or not the sync finished.
            case CLOSE_REFRESH_DATA:
                new HomeFragment.GetDataTask().execute();
                if (swipe.isRefreshing()) {
                    swipe.setRefreshing(false);
                }
                Log.e(TAG, "close refresh data...");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, which is longer than the view's life between
        // onCreateView and onDestroyView.
        EventBus.getDefault().register(this);
        Log.i(FIT_HISTORY_TAG, "onCreate");
        // The one-second delay lets onViewCreated set mContext and mManager and inject swipe
        // before requestSyncData and setRefreshing use them; nothing happens if no device is
        // connected.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppApplication.isConnected) {
                    requestSyncData();
                    swipe.setRefreshing(true);
                }
            }
        }, 1000);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout params of the root element are not applied from
        // the container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        // Fills the @InjectView fields and binds left_click to onClick; every later view access
        // depends on this call.
        ButterKnife.inject(this, view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the LitePal database, creating its tables if needed, before any query in
        // GetDataTask runs.
        Connector.getDatabase();
        mContext = getActivity();
        // Handler messages and onResume both use mManager, which is assigned only here.
        mManager = CommandManager.getInstance(mContext);

        init();
    }

    private void init() {

        initTopbar();
        // Initial load of the cards; it is kept in a field so onDestroy can cancel it.
        mGetDataTask = new HomeFragment.GetDataTask();
        mGetDataTask.execute();

        // Rotation about the view's own centre, one full turn every 600 ms, linear and repeating
        // without end.
        RotateAnimation rotateAnim = new RotateAnimation(
                0.0F,
                360.0F,
                Animation.RELATIVE_TO_SELF,
                0.5F,
                Animation.RELATIVE_TO_SELF,
                0.5F);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setStartTime(0L);
        rotateAnim.setDuration(600L);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.RESTART);
        rotateAnim.setFillAfter(true);

        swipe.setColorSchemeResources(R.color.step_bg,
                R.color.heart_rate_bg,
                R.color.sleep_bg,
                R.color.tired_bg);
        // When connected, a pull starts a real sync. Otherwise it only schedules the close message
        // 500 ms later, which reloads from the database and hides the spinner.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(TAG, "pull to refresh...");
                if (AppApplication.isConnected) {
                    requestSyncData();
                } else {
                    mHandler.sendEmptyMessageDelayed(CLOSE_REFRESH_DATA, 500);
                }

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Version info is requested on every resume while isReceiveVersionInfo is false; the
        // BAND_VERSION_GOT event then starts a sync.
        if (!AppApplication.isReceiveVersionInfo) {
            mManager.versionInfo();
        }

        // Card visibility follows band_type. Type 175 hides the heart rate, blood pressure, blood
        // oxygen and tired cards. Type 236 shows only heart rate among them, and any other type
        // shows all four. Each branch checks one card and changes the group only when that card
        // differs.
        if (AppApplication.band_type == 175) {
            if (View.VISIBLE == home_heart_rate_view.getVisibility()) {
                home_heart_rate_view.setVisibility(View.GONE);
                home_blood_pressure_view.setVisibility(View.GONE);
                home_blood_oxygen_view.setVisibility(View.GONE);
                home_tired_view.setVisibility(View.GONE);
            }
        } else if (AppApplication.band_type == 236) {

            if (View.GONE == home_heart_rate_view.getVisibility()) {
                home_heart_rate_view.setVisibility(View.VISIBLE);
            }
            if (View.VISIBLE == home_blood_pressure_view.getVisibility()) {
                home_blood_pressure_view.setVisibility(View.GONE);
                home_blood_oxygen_view.setVisibility(View.GONE);
                home_tired_view.setVisibility(View.GONE);
            }
        } else {
            if (View.GONE == home_heart_rate_view.getVisibility()) {
                home_heart_rate_view.setVisibility(View.VISIBLE);
                home_blood_pressure_view.setVisibility(View.VISIBLE);
                home_blood_oxygen_view.setVisibility(View.VISIBLE);
                home_tired_view.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * 同步数据命令
     */
    private void requestSyncData() {
        Log.d(TAG, "开始同步数据");
        // This timeout closes the spinner after 4 s unless a SYNCING_DATA event pushes it further
        // out.
        mHandler.sendEmptyMessageDelayed(CLOSE_REFRESH_DATA, 4 * 1000);
        // Read here because MSG_SYNC_ALL_DATA and MSG_SYNC_SLEEP_DATA build their preference keys from it.
        address = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
        // The commands go out in a fixed order: time sync and hour format right away, the
        // full-data sync after 1 s, and the sleep sync after 2 s.
        mManager.setTimeSync();
        mManager.hourSystem(0);
        mHandler.sendEmptyMessageDelayed(MSG_SYNC_ALL_DATA, 1000);
        mHandler.sendEmptyMessageDelayed(MSG_SYNC_SLEEP_DATA, 2000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references with the view; the fragment, its handler and its tasks can
        // outlive them.
        ButterKnife.reset(this);
    }

    /**
     * Does all database reads in the background and keeps the results in its own fields for
     * onPostExecute; doInBackground returns null, so nothing travels through the result type.
     */
    private class GetDataTask extends AsyncTask<Void, Void, List<View>> {
        List<DBModel> hrModels;
        List<DBModel> bpModels;
        List<DBModel> boModels;
        StepAndSleepModel stepAndSleepModel;
        SleepWeekModel sleepWeekModel;
        private List<DBModel> tiredModels;

        @Override
        protected List<View> doInBackground(Void... params) {

            // 获取测试时间的
            String address = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS_GET_DATA, "");
            // Prefers the address saved for data queries, and falls back to the connected device's
            // address when that one is empty.
            if ("".equals(address)) {
                address = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
            }

            Date date = new Date();
            // Today's window runs from the start-of-day timestamp that DateUtils returns up to
            // now, so each list holds only today's readings, newest first.
            long todayEnd = System.currentTimeMillis();
            long todayStart = DateUtils.getStartTimeStampOfDay(date);
            // A value of 0 in the measured column excludes the row, so each list keeps only rows
            // that carry that reading.
            hrModels = DataSupport
                    .where("macAddress = ? and timeInMillis between ? and ? and heartRate != 0",
                            address,
                            String.valueOf(todayStart),
                            String.valueOf(todayEnd))
                    .order("timeInMillis desc").find(DBModel.class);
            bpModels = DataSupport
                    .where("macAddress = ? and timeInMillis between ? and ? and bloodPressure_high != 0 and bloodPressure_low != 0",
                            address,
                            String.valueOf(todayStart),
                            String.valueOf(todayEnd))
                    .order("timeInMillis desc").find(DBModel.class);
            boModels = DataSupport
                    .where("macAddress = ? and timeInMillis between ? and ? and bloodOxygen != 0",
                            address,
                            String.valueOf(todayStart),
                            String.valueOf(todayEnd))
                    .order("timeInMillis desc").find(DBModel.class);
            tiredModels = DataSupport
                    .where("macAddress = ? and timeInMillis between ? and ? and tiredValue != 0",
                            address,
                            String.valueOf(todayStart),
                            String.valueOf(todayEnd))
                    .order("timeInMillis desc").find(DBModel.class);

            // findLast returns the most recently stored row by id; it is not filtered by date or
            // address.
            stepAndSleepModel = DataSupport.findLast(StepAndSleepModel.class);
            Calendar c = Calendar.getInstance();

            // Calendar is lenient by default, so hour -3 rolls back to 21:00 of the previous day.
            // Together with end at 09:00 today, the night window runs from 21:00 yesterday to
            // 09:00 today. Milliseconds are not reset, so both bounds carry the current
            // millisecond.
            c.set(Calendar.HOUR_OF_DAY, -3);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            Date start = c.getTime();

            Calendar c2 = Calendar.getInstance();

            c2.set(Calendar.HOUR_OF_DAY, 9);
            c2.set(Calendar.MINUTE, 0);
            c2.set(Calendar.SECOND, 0);
            Date end = c2.getTime();

            address = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS_GET_DATA, "");
            if ("".equals(address)) {
                address = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
            }
            List<SleepModel> sleepModels = DataUtilsManager.getSleepDate(address);

            List<SleepModel> nightModels = new ArrayList<>();

            // Only sessions whose start falls inside the window count: a session starting at 20:30
            // is dropped even if it runs past midnight.
            if (sleepModels != null && sleepModels.size() != 0) {
                for (int i = 0; i < sleepModels.size(); i++) {
                    long theTime = sleepModels.get(i).getStartTimeInMillis();
                    if (start.getTime() <= theTime && theTime <= end.getTime()) {
                        nightModels.add(sleepModels.get(i));
                    }
                }
            }

            long nAllTime = 0;
            long nShallowTime = 0;
            long nDeepTime = 0;
            int nWakeTimes = 0;

            List<SleepChartModel> nightSegments = DataUtilsManager.handleSleepData(nightModels);

            // 类型：1 浅睡，2 深睡，0 清醒
            if (nightSegments != null && nightSegments.size() != 0) {
                for (int i = 0; i < nightSegments.size(); i++) {
                    // Light and deep durations add into the total. Each awake segment counts as
                    // one wake whatever its length, so three awake segments give nWakeTimes = 3.
                    if (nightSegments.get(i).getType() == 1 || nightSegments.get(i).getType() == 2) {
                        nAllTime += nightSegments.get(i).getDuration();
                        if (nightSegments.get(i).getType() == 1) {
                            nShallowTime += nightSegments.get(i).getDuration();
                        }
                        if (nightSegments.get(i).getType() == 2) {
                            nDeepTime += nightSegments.get(i).getDuration();
                        }
                    } else {
                        if (nightSegments.get(i).getType() == 0) {
                            nWakeTimes += 1;
                        }
                    }
                }
            }

            // When there are no night segments, sleepWeekModel stays null, and refreshUI passes
            // that null on to the sleep card.
            if (nightSegments != null && nightSegments.size() != 0) {
                sleepWeekModel = new SleepWeekModel();
                sleepWeekModel.setSleep_time(nAllTime);
                sleepWeekModel.setShadow_sleep_time(nShallowTime);
                sleepWeekModel.setDeep_sleep_time(nDeepTime);
                sleepWeekModel.setWakeup_times(nWakeTimes);
                // The night's start is taken from the first segment in the order that
                // handleSleepData returns them.
                sleepWeekModel.setStartTime(nightSegments.get(0).getStartTime());
                sleepWeekModel.setTimeInMillis(System.currentTimeMillis());
            }

            // Resume points are written only when at least one MacAddressBean row exists.
            List<MacAddressBean> list = DataSupport.findAll(MacAddressBean.class);

            if (list.size() != 0) {
                // Only the newest type-1 time is needed, so just that column is selected. This
                // value is what MSG_SYNC_ALL_DATA resumes from.
                List<DBModel> allDBModelDatas = DataSupport.select("timeInMillis").where("macAddress = ? and type=?", address, "1").order("timeInMillis desc").find(DBModel.class);
                if (allDBModelDatas != null && allDBModelDatas.size() != 0) {
                    // Rewritten on every load, so the resume point follows the newest stored
                    // record rather than the last sync request.
                    SPUtils.putLong(mContext, address, allDBModelDatas.get(0).getTimeInMillis());
                }
                // The newest sleep end time becomes the resume point that MSG_SYNC_SLEEP_DATA reads
                // under address + "_sleep".
                List<SleepModel> sleeps = DataSupport.select("entTimeInMillis").where("bandAddress = ?", address).order("entTimeInMillis desc").find(SleepModel.class);
                if (sleeps != null && sleeps.size() != 0) {
                    String address_sleep = address + "_sleep";
                    SPUtils.putLong(mContext, address_sleep, sleeps.get(0).getEntTimeInMillis());
                }

            } else {
                Log.i(TAG, "list.size()==0");
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<View> views) {
            if (stepAndSleepModel != null) {
                Log.i("zgy", "计步数据" + stepAndSleepModel.toString());
            } else {
                Log.i("zgy", "stepAndSleepModel 为空");
            }

            // The same step model feeds both the step card and the step part of the sleep card.
            refreshUI(stepAndSleepModel, stepAndSleepModel, hrModels, bpModels, boModels, tiredModels, sleepWeekModel);
            super.onPostExecute(views);
            if (stepAndSleepModel != null) {
                // Updated only when a row exists; otherwise getStep keeps returning the previous
                // value.
                stepCount = stepAndSleepModel.getStepCount();
            }
            // When the fitness link is enabled in preferences, the shared client is reconnected
            // after each load, or built if none exists yet.
            if (SPUtils.getInt(mContext, "googlefit_connect", 0) == 1) {
                if (GoogleFitActivity.mClient != null) {
                    Log.i(TAG, "mClient!=null");
                    GoogleFitActivity.mClient.disconnect();
                    GoogleFitActivity.mClient.connect();
                } else {
                    Log.i(TAG, "mClient= =null");
                    GoogleFitActivity.buildFitnessClient(mContext, getActivity(), null);

                }
            }
        }
    }

    private void refreshUI(StepAndSleepModel todayStepModel, StepAndSleepModel lastStepModel, List<DBModel> hrModels, List<DBModel> bpModels, List<DBModel> boModels, List<DBModel> tiredModels, SleepWeekModel sleepModel) {
        // After onDestroyView the injected fields are null, so a task that finishes late skips the
        // update. One check covers all six cards because inject and reset set and clear them
        // together.
        if (home_step_count_view == null) {
            return;
        }
        home_step_count_view.setDBmodelToView(todayStepModel);
        home_sleep_view.setDBmodelToView(lastStepModel, sleepModel);
        home_heart_rate_view.setDBmodelsToView(hrModels);
        home_blood_pressure_view.setDBmodelsToView(bpModels);
        home_blood_oxygen_view.setDBmodelsToView(boModels);
        home_tired_view.setDBmodel(tiredModels);
    }

    private void initTopbar() {
        mCommonTopBar.setTitle(getString(R.string.app_name));
        mCommonTopBar.setUpNavigate1(R.drawable.icon_three_line, this);

        // The measure option appears only for band types other than 175 and 236, the same types
        // for which onResume shows the measurement cards.
        if (AppApplication.band_type != 175 && AppApplication.band_type != 236) {
            mCommonTopBar.setRightTextVisible(true);
            mCommonTopBar.setUpTextOption(getString(R.string.measure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MeasureActivity.startMeasureActivity(mContext);
                }
            });
        }else{
            mCommonTopBar.setRightTextVisible(false);
        }
    }


    @Override
    public void onDestroy() {
        // Dropping every pending message and runnable first means no delayed post calls
        // requestSyncData or touches swipe after this point.
        mHandler.removeCallbacksAndMessages(null);
        // cancel(true) keeps onPostExecute from running for this task; GetDataTask instances
        // started later are not cancelled.
        mGetDataTask.cancel(true);
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
        super.onDestroy();
    }

    @OnClick(R.id.left_click)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_click:
                // Opens from the start edge, so the drawer side follows the layout direction.
                mDrawerLayout.openDrawer(Gravity.START);
                break;
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BaseEvent event) {
        // Delivered on the main thread, so it can post to mHandler and change views directly.
        switch (event.getEventType()) {
            case ONE_KEY_MEASURE:
                mHandler.sendEmptyMessage(MSG_ONE_KEY_MEASURE);
                break;
            // There is no break here, so this case also runs the DB_CHANGE code. One event
            // therefore triggers an immediate reload and a debounced one a second later.
            case STEP_AND_SLEEP_CHANGE:
                Log.i(TAG, "STEP_AND_SLEEP_CHANGE");
                mHandler.sendEmptyMessage(MSG_STEP_SLEEP_CHANGE);
            case DB_CHANGE:
                // Removing the pending message first turns bursts into a single reload: five
                // events within one second lead to one reload, one second after the last event.
                mHandler.removeMessages(MSG_DB_CHANGE);
                // 避免频繁刷新UI
                mHandler.sendEmptyMessageDelayed(MSG_DB_CHANGE, 1000);
                break;
            case STEP_SLEEP_CHANGE:

                mHandler.sendEmptyMessage(MSG_STEP_SLEEP_CHANGE);
                break;
            case CLEAR_DATA_SUCCESS:
                new HomeFragment.GetDataTask().execute();
                break;
            case SYNCING_DATA:
                // Each progress event pushes the close timeout 4 s further out, so the spinner
                // stays while sync events keep arriving.
                mHandler.removeMessages(CLOSE_REFRESH_DATA);
                mHandler.sendEmptyMessageDelayed(CLOSE_REFRESH_DATA, 4 * 1000);
                break;
            case BAND_VERSION_GOT:
                Log.i(TAG, "版本信息已经获取");
                // Half a second after the version arrives, the sync starts and the spinner shows;
                // this is how a version request made in onResume leads to a sync.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestSyncData();
                        swipe.setRefreshing(true);
                    }
                }, 500);
                // Uses the same band-type rules as onResume, but also hides or shows the measure
                // text. The case then falls into default, which only breaks.
                if (AppApplication.band_type == 175) {

                    if (View.VISIBLE == home_heart_rate_view.getVisibility()) {
                        mCommonTopBar.setRightTextVisible(false);
                        home_heart_rate_view.setVisibility(View.GONE);
                        home_blood_pressure_view.setVisibility(View.GONE);
                        home_blood_oxygen_view.setVisibility(View.GONE);
                        home_tired_view.setVisibility(View.GONE);
                    }
                } else if (AppApplication.band_type == 236) {

                    if (View.GONE == home_heart_rate_view.getVisibility()) {
                        home_heart_rate_view.setVisibility(View.VISIBLE);
                    }
                    if (View.VISIBLE == home_blood_pressure_view.getVisibility()) {
                        mCommonTopBar.setRightTextVisible(false);
                        home_blood_pressure_view.setVisibility(View.GONE);
                        home_blood_oxygen_view.setVisibility(View.GONE);
                        home_tired_view.setVisibility(View.GONE);
                    }
                } else {
                    if (View.GONE == home_heart_rate_view.getVisibility()) {
                        mCommonTopBar.setRightTextVisible(true);
                        home_heart_rate_view.setVisibility(View.VISIBLE);
                        home_blood_pressure_view.setVisibility(View.VISIBLE);
                        home_blood_oxygen_view.setVisibility(View.VISIBLE);
                        home_tired_view.setVisibility(View.VISIBLE);
                    }
                }
            default:
                break;
        }


    }

    /**
     * Returns the last step count a load found; it is 0 until some load finds a step row.
     */
    public static int getStep() {
        return stepCount;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (SPUtils.getInt(getActivity(), "googlefit_connect", 0) == 1) {
            if (GoogleFitActivity.mClient != null) {
                Log.i(TAG, "mClient!=null");
                GoogleFitActivity.mClient.disconnect();
                GoogleFitActivity.mClient.connect();
            } else {
                Log.i(TAG, "mClient= =null");
                GoogleFitActivity.buildFitnessClient(mContext, getActivity(), null);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On every stop, auto-management for this activity ends and the client disconnects;
        // onStart reconnects it when the link is enabled.
        if (GoogleFitActivity.mClient != null) {
            GoogleFitActivity.mClient.stopAutoManage(getActivity());
            GoogleFitActivity.mClient.disconnect();
        }
    }
}
