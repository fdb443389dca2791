/*
 * Shows the tiredness screen. On creation it picks a device address from preferences, loads that
 * device's saved tiredness records on a background task, and fills the scroll view, progress
 * circle and text from the newest one. A measure tap computes a value from the hour and the last
 * step count, saves and uploads it, and posts a delayed message. Thirty seconds later the handler
 * reloads the records and ends measuring. While isClickStartMeasure is true, the tab taps, the
 * back key and the left image are refused with a toast.
 */
package com.bradalia.pulse.ui.measure;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.bean.BloodBen;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.StepAndSleepModel;
import com.bradalia.pulse.net.NetHelper;
import com.bradalia.pulse.ui.HrBpOActivity;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.ui.widget.view.CircleView;
import com.bradalia.pulse.ui.widget.view.hr_bpo.TiredScrollView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ShareUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TireActivity extends BaseActivity {
    /**
     * 30 000 ms: the delay between a measure tap and the handler ending that measure.
     */
    private static final long TIRED_MEASURE_TIME = 1000 * 30L;//疲劳的测量时间
    /**
     * Message what value that mHandler treats as the end of a measure.
     */
    private static final int CLOSE_TIRED_MEASURE = 1;

    @InjectView(R.id.scroll)
    TiredScrollView scrollViewTired;
    private View mRootView;

    private RelativeLayout topbar;
    private RelativeLayout root;
    private String address;

    @InjectView(R.id.circle_tired_progress)
    CircleView circle_tired_progress;
    @InjectView(R.id.data)
    TextView data;
    @InjectView(R.id.time_a)
    TextView time_a;
    @InjectView(R.id.button1)
    TextView button1;


    private Fragment fragment_day;
    private Fragment fragment_week;
    private Fragment fragment_month;
    private int type;

    private View.OnClickListener listener;

    private int ye_fragment;

    private TextView dayTab;
    private TextView weekTab;
    private TextView monthTab;

    private TextView[] textViews;
    private TextView title;
    private boolean FLAG_ONCLICK = false;
    private boolean isLoadingData = true;

    /**
     * Set by a measure tap and cleared only by the CLOSE_TIRED_MEASURE message; while set,
     * navigation away from this screen is refused.
     */
    private boolean isClickStartMeasure;


    private GetTiredDataTask mGetTiredDataTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.tired_bg));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tire);
        // Must come before initView, because initTiredView already calls into scrollViewTired.
        ButterKnife.inject(this);
        EventBus.getDefault().register(this);

        mRootView = getWindow().getDecorView().getRootView();
        // A value of 1 makes back and the left image open MeasureActivity; any other value,
        // including the default 0, opens MainActivity.
        type = getIntent().getIntExtra(HrBpOActivity.JUMP_TYPE, 0);
        initView();

    }

    private void initView() {
        dayTab = (TextView) findViewById(R.id.ri);
        weekTab = (TextView) findViewById(R.id.zhou);
        monthTab = (TextView) findViewById(R.id.yue);

        title = (TextView) findViewById(R.id.smart_bracelet_title);
        root = (RelativeLayout) findViewById(R.id.root);

        title.setText(getText(R.string.tired_title));


        topbar = (RelativeLayout) findViewById(R.id.topbar);
        topbar.setBackgroundResource(R.color.tired_bg);


        listener = getOnClickListener();
        textViews = new TextView[]{dayTab, weekTab, monthTab};
        dayTab.setOnClickListener(listener);
        weekTab.setOnClickListener(listener);
        monthTab.setOnClickListener(listener);
        // Prefers the DEVICE_ADDRESS_GET_DATA preference and falls back to DEVICE_ADDRESS when it
        // yields the empty default. The result filters every query and tags every saved record.
        address = SPUtils.getString(this, SPUtils.DEVICE_ADDRESS_GET_DATA, "");
        if ("".equals(address)) {
            address = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");

        }

        initTiredView();

    }

    private void initTiredView() {
        scrollViewTired.setItemFirstImage(R.drawable.icon_home_tired);
        // The running load (this one, then each reload) is kept for cancelling in onDestroy.
        mGetTiredDataTask = new GetTiredDataTask();
        mGetTiredDataTask.execute();
        scrollViewTired.setButtonClick(new TiredScrollView.ButtonClick() {
            @Override
            public void onMeasureClick() {
                // Without a connected band nothing is saved and no close message is posted, so the
                // screen stays out of measuring mode.
                if (!AppApplication.isConnected) {
                    ToastUtils.showSingleToast(mContext, getResources().getString(R.string.please_link_band));
                    return;
                }
                // The flag, the measure UI and the disabled button are all undone together by the
                // CLOSE_TIRED_MEASURE handler.
                isClickStartMeasure = true;
                scrollViewTired.setMeasureUI(true);
                button1.setEnabled(false);
                long timeInMillis = System.currentTimeMillis();
                int hour = DateUtils.getHourFromLong(timeInMillis);
                // The step count comes from the newest StepAndSleepModel row, or is 0 when there
                // is none.
                StepAndSleepModel lastStepModel = DataSupport.findLast(StepAndSleepModel.class);
                int stepCount = 0;
                if (lastStepModel != null) {
                    stepCount = lastStepModel.getStepCount();
                }
                DBModel dbModel = new DBModel();
                // The hour gives a base of 1 (6–10), 10 (11–17), 20 (18–23) or 30 (0–5). The cast
                // applies to the square root before the integer halving. Example: at hour 20 with
                // 2500 steps, the value is 20 + 50/2 = 45.
                int tiredValue = (hour >= 6 && hour < 11 ? 1 : (hour >= 11 && hour < 18 ? 10 : (hour >= 18 && hour < 24 ? 20 : 30))) + (int) Math.sqrt(stepCount) / 2;
                dbModel.setTiredValue(tiredValue);
                // Bands: below 30 gives type 1, 30–59 gives 2, 60–79 gives 3, and 80 or more gives
                // 4. The example value of 45 gets type 2.
                if (tiredValue < 30) {
                    dbModel.setTiredType(1);
                } else if (tiredValue >= 30 && tiredValue < 60) {
                    dbModel.setTiredType(2);
                } else if (tiredValue >= 60 && tiredValue < 80) {
                    dbModel.setTiredType(3);
                } else {
                    dbModel.setTiredType(4);
                }
                dbModel.setTimeInMillis(timeInMillis);
                dbModel.setMacAddress(address);
                // The upload is attempted only after a successful save.
                if (dbModel.save()) {
                    Log.d("lq", "save success");
                    NetHelper.getInstance(TireActivity.this).uploadData();
                }
                // The close message is posted even if the save failed, so measuring mode always
                // ends after TIRED_MEASURE_TIME.
                mHandler.sendEmptyMessageDelayed(CLOSE_TIRED_MEASURE, TIRED_MEASURE_TIME);
            }
        });
    }

    /**
     * Each tab opens HrBpOActivity with MEASUREMENT set to "tired" and a "fragment" index of 0, 1
     * or 2. A view with any other id would get no index.
     */
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickStartMeasure) {
                    ToastUtils.showSingleToast(mContext, getResources().getString(R.string.tired_measuring));
                    return;
                }
                Intent intent = new Intent(TireActivity.this, HrBpOActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(HrBpOActivity.MEASUREMENT, "tired");
                switch (view.getId()) {
                    case R.id.ri:
                        bundle.putInt("fragment", 0);
                        break;
                    case R.id.zhou:
                        bundle.putInt("fragment", 1);
                        break;
                    case R.id.yue:
                        bundle.putInt("fragment", 2);
                        break;
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to UMShareAPI so that a share started from this screen can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the activity stays open during a measure.
            if (isClickStartMeasure) {
                ToastUtils.showSingleToast(mContext, getResources().getString(R.string.tired_measuring));
                return true;
            }
            if (type == 1) {
                MeasureActivity.startMeasureActivity(TireActivity.this);
            } else {
                MainActivity.startMainActivity(TireActivity.this);
            }
        }
        // After launching the next screen, the key still reaches super, so the default back
        // handling runs as well.
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.left_image, R.id.smart_bracelet_share})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                if (isClickStartMeasure) {
                    ToastUtils.showSingleToast(mContext, getResources().getString(R.string.tired_measuring));
                } else {
                    if (type == 1) {
                        MeasureActivity.startMeasureActivity(TireActivity.this);
                    } else {
                        MainActivity.startMainActivity(TireActivity.this);
                    }
                }
                break;
            case R.id.smart_bracelet_share:
                // The share dialog is given the root layout found in initView.
                ShareUtils.showShareDialog(TireActivity.this, root);
                break;

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every pending message keeps a pending close message from touching views after
        // ButterKnife.reset has nulled them.
        mHandler.removeCallbacksAndMessages(null);
        // A cancelled AsyncTask does not run onPostExecute, which would also use the nulled views.
        mGetTiredDataTask.cancel(true);//终止任务
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
    }

    /**
     * Reads this device's tiredness records off the main thread and turns them into display rows,
     * newest first, for onPostExecute to render.
     */
    class GetTiredDataTask extends AsyncTask<Void, Void, ArrayList<BloodBen>> {
        /**
         * Holds the newest record's value, and stays 0 when no record matches.
         */
        int tiredValue;

        @Override
        protected ArrayList<BloodBen> doInBackground(Void... voids) {
            // Matches only the current address, times not in the future and non-zero values,
            // ordered newest first, so index 0 is the latest measure.
            List<DBModel> dbModels = DataSupport.where("macAddress = ? and timeInMillis <= ? and tiredValue != 0", address, String.valueOf(System.currentTimeMillis())).order("timeInMillis desc").find(DBModel.class);
            ArrayList<BloodBen> bloodBens = new ArrayList<>();
            BloodBen bloodBen;
            if (dbModels != null && dbModels.size() != 0) {
                tiredValue = dbModels.get(0).getTiredValue();
            }
            for (DBModel dbModel : dbModels) {
                bloodBen = new BloodBen();
                int tiredType = dbModel.getTiredType();
                // Types 1 to 3 map to their own labels, and any other type, including 4, shows the
                // heavy label.
                if (tiredType == 1) {
                    bloodBen.setData(getResources().getString(R.string.no_tired));
                } else if (tiredType == 2) {
                    bloodBen.setData(getResources().getString(R.string.mild_tired));
                } else if (tiredType == 3) {
                    bloodBen.setData(getResources().getString(R.string.middle_tired));
                } else {
                    bloodBen.setData(getResources().getString(R.string.heavy_tired));
                }
                bloodBen.setDate(DateUtils.getDayHourMinutes(mContext, dbModel.getTimeInMillis()));
                bloodBens.add(bloodBen);
            }
            return bloodBens;
        }

        @Override
        protected void onPostExecute(ArrayList<BloodBen> bloodBens) {
            isLoadingData = false;
            // With no rows, the no-data view is shown and the text keeps its previous content.
            if (bloodBens != null && bloodBens.size() > 0) {
                BloodBen bloodBen = bloodBens.get(0);
                data.setText(bloodBen.getData());
                scrollViewTired.setMeasureTime(bloodBen.getDate());
                scrollViewTired.setNotAvailableDataIsShow(false);
            } else {
                scrollViewTired.setNotAvailableDataIsShow(true);
            }
            // Set even when the list is empty, so the circle then shows 0.
            circle_tired_progress.setPercent(tiredValue);
            scrollViewTired.setBloodBens(bloodBens);
            // The list is handed over first and build is called last, so the scroll view renders
            // the new rows.
            scrollViewTired.build();
            super.onPostExecute(bloodBens);
        }
    }

    /**
     * Runs on the main thread, where this Handler was created, so it may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CLOSE_TIRED_MEASURE) {
                // A new task is needed because one AsyncTask instance can execute only once. The
                // field is replaced so that onDestroy cancels this reload.
                mGetTiredDataTask = new GetTiredDataTask();
                mGetTiredDataTask.execute();
                scrollViewTired.setMeasureUI(false);
                button1.setEnabled(true);
                isClickStartMeasure = false;
            }
        }
    };
}
