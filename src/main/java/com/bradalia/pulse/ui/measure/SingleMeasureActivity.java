package com.bradalia.pulse.ui.measure;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.bean.BloodBen;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.ui.HrBpOActivity;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.ui.widget.view.hr_bpo.HRScrollView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ShareUtils;
import com.bradalia.pulse.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Screen of one measured kind (heart rate, blood pressure, blood oxygen): the newest reading of this
 * band on the gauge over the list of its readings (HRScrollView), a single measurement on the band
 * and the day/week/month history in HrBpOActivity.
 * <p>
 * "Measure" runs the measurement behind the measuring animation, the live values showing in the
 * state line; "real-time" runs it with the gauge and value following the live values. Either ends
 * when the band's result is stored (DB_CHANGE brings a reading of this kind newer than the start),
 * or as failed on the kind's time-out or a lost link.
 */
public abstract class SingleMeasureActivity extends BaseActivity {
    private static final int CLOSE_MEASURE = 1;
    private static final int NOT_MEASURING = 0;
    private static final int MEASURING = 1;
    private static final int REAL_TIME = 2;

    private HRScrollView scrollView;
    private TextView tv_state;
    private TextView tv_state_tip;
    private View root;
    private CommandManager mManager;
    private String address;
    /** 1: came from MeasureActivity, which back returns to; otherwise back goes to MainActivity. */
    private int type;
    private int measuring = NOT_MEASURING;
    private long measureStart;
    private boolean built;

    /** CommandManager.MEASURE_* of this screen. */
    protected abstract int kind();

    /** HrBpOActivity.MEASUREMENT value of this kind's history. */
    protected abstract String measurement();

    protected abstract int titleRes();

    /** Label prefix of the live value, e.g. "Heart rate: ". */
    protected abstract int labelRes();

    protected abstract String unit();

    /** Time-out of one measurement (AppApplication.*_MEASURE_TIME). */
    protected abstract long measureTime();

    /** Condition on DBModel's columns that a row holds a reading of this kind. */
    protected abstract String kindCondition();

    protected abstract String valueText(DBModel model);

    /** The live value text of a HR_CHANGE/BP_CHANGE/BO_CHANGE payload of this kind, else null. */
    protected abstract String liveText(BaseEvent event);

    /** Turns the gauge to the reading (the payload of a live value, or a stored row). */
    protected abstract void showOnGauge(HRScrollView scrollView, Object reading);

    /** Puts the state of the newest reading and its tip into the two views. */
    protected abstract void showState(DBModel newest, TextView state, TextView tip);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.heart_rate_bg));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_measure);
        EventBus.getDefault().register(this);
        mManager = CommandManager.getInstance(this);
        type = getIntent().getIntExtra(HrBpOActivity.JUMP_TYPE, 0);
        address = SPUtils.getString(this, SPUtils.DEVICE_ADDRESS_GET_DATA, "");
        if ("".equals(address)) {
            address = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
        }

        root = findViewById(R.id.root);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_state_tip = (TextView) findViewById(R.id.tv_state_tip);
        ((TextView) findViewById(R.id.smart_bracelet_title)).setText(titleRes());
        findViewById(R.id.smart_bracelet_topbar).setBackgroundResource(R.color.heart_rate_bg);
        int[] clickable = {R.id.left_image, R.id.smart_bracelet_share, R.id.ri, R.id.zhou, R.id.yue};
        for (int id : clickable) {
            findViewById(id).setOnClickListener(this);
        }

        scrollView = (HRScrollView) findViewById(R.id.scroll);
        scrollView.setItemFirstImage(R.drawable.heart_rate);
        scrollView.setTextViewUnit(unit());
        scrollView.setButtonClick(new HRScrollView.ButtonClick() {
            @Override
            public void onMeasureClick() {
                if (measuring == NOT_MEASURING && startMeasure()) {
                    measuring = MEASURING;
                    scrollView.startMeasure();
                }
            }

            @Override
            public void onRealTimeMeasureClick() {
                if (measuring == REAL_TIME) {
                    mManager.singleMeasure(kind(), 0);
                    endMeasure();
                    new LoadTask().execute();
                } else if (measuring == NOT_MEASURING && startMeasure()) {
                    measuring = REAL_TIME;
                    scrollView.setRealTimeMeasureText(getString(R.string.stop_measure));
                    scrollView.setRealTimeMeasureNotClick(false);
                }
            }
        });
        new LoadTask().execute();
    }

    /** Starts the band's measurement; false (with a hint) when no band is linked. */
    private boolean startMeasure() {
        if (!AppApplication.isConnected) {
            ToastUtils.showSingleToast(mContext, getString(R.string.please_link_band));
            return false;
        }
        measureStart = System.currentTimeMillis();
        mManager.singleMeasure(kind(), 1);
        mHandler.sendEmptyMessageDelayed(CLOSE_MEASURE, measureTime());
        tv_state.setText(R.string.measuring);
        tv_state_tip.setText("");
        return true;
    }

    private void endMeasure() {
        mHandler.removeMessages(CLOSE_MEASURE);
        if (measuring == MEASURING) {
            scrollView.stopMeasure();
        } else if (measuring == REAL_TIME) {
            scrollView.setRealTimeMeasureText(getString(R.string.real_time_measure));
            scrollView.setRealTimeMeasureNotClick(true);
            scrollView.setMeasureUI(false);
        }
        measuring = NOT_MEASURING;
    }

    /** A time-out or a lost link: the measurement ends without a result. */
    private void failMeasure() {
        endMeasure();
        ToastUtils.showSingleToast(mContext, getString(R.string.measure_fail));
        new LoadTask().execute();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CLOSE_MEASURE && measuring != NOT_MEASURING) {
                mManager.singleMeasure(kind(), 0);
                failMeasure();
            }
        }
    };

    @Override
    public void onEventMainThread(BaseEvent event) {
        switch (event.getEventType()) {
            case DB_CHANGE:
                new LoadTask().execute();
                break;
            case HR_CHANGE:
            case BP_CHANGE:
            case BO_CHANGE:
                String live = liveText(event);
                if (live == null || measuring == NOT_MEASURING) {
                    break;
                }
                tv_state.setText(getString(labelRes()) + live + unit());
                scrollView.setDataText(live);
                showOnGauge(scrollView, event.getmObject());
                break;
            case DEVICE_CONNECT_CHANGE:
                if (!AppApplication.isConnected && measuring != NOT_MEASURING) {
                    failMeasure();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_image:
                goBack();
                break;
            case R.id.smart_bracelet_share:
                ShareUtils.showShareDialog(this, root);
                break;
            case R.id.ri:
            case R.id.zhou:
            case R.id.yue:
                if (measuring != NOT_MEASURING) {
                    ToastUtils.showSingleToast(mContext, getString(R.string.one_key_measuring));
                    return;
                }
                Intent intent = new Intent(this, HrBpOActivity.class);
                intent.putExtra(HrBpOActivity.MEASUREMENT, measurement());
                intent.putExtra("fragment", view.getId() == R.id.ri ? 0 : view.getId() == R.id.zhou ? 1 : 2);
                startActivity(intent);
                break;
        }
    }

    /** Back as TireActivity goes: refused while measuring, else to MeasureActivity or MainActivity by JUMP_TYPE. */
    private boolean goBack() {
        if (measuring != NOT_MEASURING) {
            ToastUtils.showSingleToast(mContext, getString(R.string.one_key_measuring));
            return false;
        }
        if (type == 1) {
            MeasureActivity.startMeasureActivity(this);
        } else {
            MainActivity.startMainActivity(this);
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !goBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (measuring != NOT_MEASURING) {
            mManager.singleMeasure(kind(), 0);
        }
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /** Reads this band's readings of the kind, newest first, and shows them. */
    class LoadTask extends AsyncTask<Void, Void, List<DBModel>> {
        @Override
        protected List<DBModel> doInBackground(Void... voids) {
            return DataSupport.where("macAddress = ? and timeInMillis <= ? and " + kindCondition(), address,
                    String.valueOf(System.currentTimeMillis())).order("timeInMillis desc").find(DBModel.class);
        }

        @Override
        protected void onPostExecute(List<DBModel> models) {
            if (isDestroyed()) {
                return;
            }
            ArrayList<BloodBen> bloodBens = new ArrayList<>();
            for (DBModel model : models) {
                BloodBen bloodBen = new BloodBen();
                bloodBen.setData(valueText(model));
                bloodBen.setDate(DateUtils.getDayHourMinutes(mContext, model.getTimeInMillis()));
                bloodBens.add(bloodBen);
            }
            DBModel newest = models.isEmpty() ? null : models.get(0);
            if (measuring != NOT_MEASURING && (newest == null || newest.getTimeInMillis() < measureStart)) {
                // Still waiting for the result: the live values stay.
                return;
            }
            if (measuring != NOT_MEASURING) {
                endMeasure();
                ToastUtils.showSingleToast(mContext, getString(R.string.measure_succeed));
            }
            if (newest != null) {
                scrollView.setDataText(bloodBens.get(0).getData());
                scrollView.setMeasureTime(bloodBens.get(0).getDate());
                showOnGauge(scrollView, newest);
                showState(newest, tv_state, tv_state_tip);
            } else {
                scrollView.setDataText("--");
                scrollView.setMeasureTime("");
                tv_state.setText(R.string.blood_tip_state);
                tv_state_tip.setText("");
            }
            scrollView.setNotAvailableDataIsShow(newest == null);
            if (built) {
                scrollView.getRecyAdapt().setBloodBens(bloodBens);
            } else {
                scrollView.setBloodBens(bloodBens);
                scrollView.build();
                built = true;
            }
        }
    }
}
