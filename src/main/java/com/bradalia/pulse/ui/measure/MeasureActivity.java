/*
 * Shows the latest stored heart rate, blood pressure, blood oxygen and tiredness for a band, and
 * runs a one-key measurement on it. Tapping the measure button sends the start command through
 * CommandManager, spins OneKeyView and arms a delayed CLOSE_ONE_KEY_MEASURE message as a time-out.
 * An ONE_KEY_MEASURE event from EventBus ends the run, cancels the time-out and reloads the newest
 * DBModel row through GetDBModelTask. Otherwise the time-out or a disconnect event ends it with
 * the fail label. While a run is active, the isMeasuring flag makes the click and back-key
 * handlers show a toast instead of navigating.
 */
package com.bradalia.pulse.ui.measure;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.ui.HrBpOActivity;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.ui.widget.view.OneKeyView;
import com.bradalia.pulse.utils.DateUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ShareUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.het.comres.widget.CommonTopBar;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MeasureActivity extends BaseActivity {
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    @InjectView(R.id.tv_one_key_measure)
    TextView tv_one_key_measure;
    @InjectView(R.id.one_key_view)
    OneKeyView one_key_view;
    @InjectView(R.id.tv_measure_time)
    TextView tv_measure_time;
    @InjectView(R.id.tv_heart_rate)
    TextView tv_heart_rate;
    @InjectView(R.id.tv_blood_pressure)
    TextView tv_blood_pressure;
    @InjectView(R.id.tv_blood_oxygen)
    TextView tv_blood_oxygen;
    @InjectView(R.id.tv_tired)
    TextView tv_tired;

    /**
     * Passed to the share dialog as the view it is shown against.
     */
    private View root;
    private CommandManager mManager;
    /**
     * Built at field initialisation, so it exists before onCreate. It carries the time-out message
     * and the 300 ms label-reset runnable from onResume.
     */
    private Handler mHandler = new MeasureEndHandler(this);
    /**
     * The what code for the time-out message. It is queued in onClick and onEventMainThread,
     * removed when a result or disconnect arrives, and handled only by MeasureEndHandler.
     */
    private static final int CLOSE_ONE_KEY_MEASURE = 0x02;
    /**
     * This is true from a started measurement until CLOSE_ONE_KEY_MEASURE is handled or the result
     * arrives. While it is set, the back button, the back key and the four detail tiles show a
     * toast instead of navigating.
     */
    private boolean isMeasuring = false;

    /**
     * Set in onCreate to the most recently created instance; cleared in its onDestroy.
     */
    public static MeasureActivity instance;
    /**
     * The band address that GetDBModelTask uses to filter stored rows to this device.
     */
    private String address;
    /**
     * Only the first load, the one from initDatas, is kept here, and that is the task onDestroy
     * cancels.
     */
    private GetDBModelTask mGetDBModelTask;

    public static void startMeasureActivity(Context context) {
        Intent intent = new Intent(context, MeasureActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measure);
        // Registration comes before initDatas, so a measurement event that arrives while the first
        // load runs is still delivered to onEventMainThread.
        EventBus.getDefault().register(this);
        mManager = CommandManager.getInstance(this);
        root = findViewById(R.id.root);
        initTitleBar();
        instance = this;
        // Prefers the address saved under DEVICE_ADDRESS_GET_DATA and falls back to DEVICE_ADDRESS
        // when that is empty. The result is "" if neither key has a value.
        address = SPUtils.getString(this, SPUtils.DEVICE_ADDRESS_GET_DATA, "");
        if ("".equals(address)) {
            address = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
        }
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when the button still shows the success or fail label from an earlier run, for
        // example when returning from a detail screen. After 300 ms the label goes back to the
        // plain one-key text. The runnable is posted on mHandler, so onDestroy's
        // removeCallbacksAndMessages drops it too.
        if (getResources().getString(R.string.measure_succeed).equals(tv_one_key_measure.getText())
                || getResources().getString(R.string.measure_fail).equals(tv_one_key_measure.getText())) {
            // 延迟300毫秒后恢复为『一键测量』
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tv_one_key_measure.setText(getText(R.string.one_key_measure));
                }
            }, 300);
        }
    }

    @Override
    public void initTitleBar() {
        mCommonTopBar.setTitle(R.string.measure);
        // The activity is passed in as the listener here. onClick's right_img_two case opens the
        // share dialog over root.
        mCommonTopBar.setUpImgOption(R.drawable.share_pressed, this, R.drawable.share_normal, this);
    }

    private void initDatas() {
        mGetDBModelTask = new GetDBModelTask();
        // Mode 1 fills the four readings from the database without touching the measure button's
        // label. Mode 0 is used after a finished measurement.
        mGetDBModelTask.execute(1);
    }

    @OnClick({R.id.iv_back, R.id.tv_one_key_measure, R.id.rl_heart_rate, R.id.rl_blood_pressure, R.id.rl_blood_oxygen, R.id.rl_tired})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This id is not bound by the view injector. It reaches this method only through the
            // listener given to the top bar in initTitleBar.
            case R.id.right_img_two:
                ShareUtils.showShareDialog(this, root);
                break;
            case R.id.iv_back:
                if (isMeasuring) {
                    ToastUtils.showSingleToast(this, getResources().getString(R.string.one_key_measuring));
                } else {
                    MainActivity.startMainActivity(mContext);
                }
                break;
            case R.id.tv_one_key_measure:
                // Without a connected band no command is sent and isMeasuring stays false, so
                // navigation stays open.
                if (!AppApplication.isConnected) {
                    Toast.makeText(mContext, this.getResources().getString(R.string.please_link_band), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Argument 1 starts a measurement and 0 stops it, as the time-out handler does.
                mManager.oneKeyMeasure(1);

                // Disabling the button keeps a second tap from sending another start and queueing
                // a second time-out. The result or the time-out re-enables it.
                tv_one_key_measure.setEnabled(false);
                one_key_view.startRotate();
                tv_one_key_measure.setText(getText(R.string.measuring));
                isMeasuring = true;
                // The delayed message acts as the measurement timeout. After ONCE_KEY_MEASURE_TIME
                // it stops the band, stops the animation, re-enables the button, clears
                // isMeasuring and shows the fail label. A result (ONE_KEY_MEASURE) ends it first.
                mHandler.sendEmptyMessageDelayed(CLOSE_ONE_KEY_MEASURE, AppApplication.ONCE_KEY_MEASURE_TIME);
                break;
            // Each detail tile opens its screen with JUMP_TYPE 1, but only when no measurement is
            // running. The return inside the guard has the same effect as break.
            case R.id.rl_heart_rate: // 心率
                if (isMeasuring) {
                    ToastUtils.showSingleToast(this, getResources().getString(R.string.one_key_measuring));
                    return;
                }
                Intent intentHeartRate = new Intent(mContext, HeartRateActivity.class);
                Bundle bundlehr = new Bundle();
                bundlehr.putInt(HrBpOActivity.JUMP_TYPE, 1);
                intentHeartRate.putExtras(bundlehr);
                mContext.startActivity(intentHeartRate);
                break;
            case R.id.rl_blood_pressure: // 血压
                if (isMeasuring) {
                    ToastUtils.showSingleToast(this, getResources().getString(R.string.one_key_measuring));
                    return;
                }
                Intent intentBP = new Intent(mContext, BloodPressureActivity.class);
                Bundle bundlebp = new Bundle();
                bundlebp.putInt(HrBpOActivity.JUMP_TYPE, 1);
                intentBP.putExtras(bundlebp);
                mContext.startActivity(intentBP);
                break;
            case R.id.rl_blood_oxygen: // 血氧
                if (isMeasuring) {
                    ToastUtils.showSingleToast(this, getResources().getString(R.string.one_key_measuring));
                    return;
                }
                Intent intentBO = new Intent(mContext, BloodOxActivity.class);
                Bundle bundlebo = new Bundle();
                bundlebo.putInt(HrBpOActivity.JUMP_TYPE, 1);
                intentBO.putExtras(bundlebo);
                mContext.startActivity(intentBO);
                break;
            case R.id.rl_tired:
                if (isMeasuring) {
                    ToastUtils.showSingleToast(this, getResources().getString(R.string.one_key_measuring));
                    return;
                }
                Intent intentTired = new Intent(mContext, TireActivity.class);
                Bundle bundleTired = new Bundle();
                bundleTired.putInt(HrBpOActivity.JUMP_TYPE, 1);
                intentTired.putExtras(bundleTired);
                mContext.startActivity(intentTired);
                break;
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        // Only the measurement result and connection changes matter here. Other event types are
        // ignored.
        switch (event.getEventType()) {
            case ONE_KEY_MEASURE:
                // The band's reply ends the run here instead of at the time-out.
                mHandler.removeMessages(CLOSE_ONE_KEY_MEASURE);
                one_key_view.stopRotate();
                tv_one_key_measure.setEnabled(true);
                isMeasuring = false;
                // This mode-0 task is not stored in mGetDBModelTask. Its onPostExecute sets the
                // success or fail label from the newest stored row.
                GetDBModelTask dbModelTask = new GetDBModelTask();
                dbModelTask.execute(0);
                break;
            case DEVICE_CONNECT_CHANGE:
                // A disconnect while idle changes nothing. Only an active run is ended.
                if (!AppApplication.isConnected && isMeasuring) {
                    // sendEmptyMessage only queues the close, which also shows the fail label. The
                    // time-out still pending is dropped, so it cannot end a later run early.
                    mHandler.removeMessages(CLOSE_ONE_KEY_MEASURE);
                    mHandler.sendEmptyMessage(CLOSE_ONE_KEY_MEASURE);
                    tv_one_key_measure.setText(getResources().getString(R.string.measure_fail));
                }
                break;
        }
    }

    /**
     * Reaches the activity's fields through the enclosing instance. The weak reference is checked
     * only as a guard, so a message that arrives after the referent is cleared is dropped.
     */
    class MeasureEndHandler extends Handler {
        private WeakReference<MeasureActivity> weakReference;

        public MeasureEndHandler(MeasureActivity activity) {
            weakReference = new WeakReference<MeasureActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() == null) {
                return;
            }
            switch (msg.what) {
                case CLOSE_ONE_KEY_MEASURE:
                    // The time-out path sends the stop command and shows the fail label without
                    // reading the database, unlike the result path.
                    mManager.oneKeyMeasure(0);
                    one_key_view.stopRotate();
                    tv_one_key_measure.setEnabled(true);
                    isMeasuring = false;
                    tv_one_key_measure.setText(getText(R.string.measure_fail));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending time-out and the label-reset runnable, so neither runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mGetDBModelTask.cancel(true);
        EventBus.getDefault().unregister(this);
        // The check keeps a newer instance in place. If A is created, then B, and A is destroyed
        // last, instance still points at B.
        if (instance == this) instance = null;
    }

    /**
     * 将结果转交给友盟分享处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library needs the result of the screen it opened in order to finish its flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed, so the default finish never runs. It either shows the
        // busy toast or opens MainActivity. Every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMeasuring) {
                ToastUtils.showSingleToast(this, getResources().getString(R.string.one_key_measuring));
            } else {
                MainActivity.startMainActivity(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 从数据库取四项测量的数据
     */
    class GetDBModelTask extends AsyncTask<Integer, Void, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute. It stays null when address is null,
         * which leads to the no-record branch.
         */
        List<DBModel> dbModels;

        @Override
        protected Integer doInBackground(Integer... params) {
            if (address != null) {
                // Only this device's records are fetched, and only those stamped up to now,
                // newest first. So index 0 is the latest reading and future-dated rows are
                // skipped.
                dbModels = DataSupport.where("macAddress = ? and timeInMillis <= ?", address, String.valueOf(System.currentTimeMillis())).order("timeInMillis desc").find(DBModel.class);
            }
            // The mode passed to execute is returned unchanged, so onPostExecute knows which
            // caller it serves. Only the first parameter is used.
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer mode) {
            // Returns early when the view fields are null, since the task can finish after its
            // views are gone.
            if (tv_heart_rate == null) return;
            // Mode 0 comes after a measurement and also sets the button's success or fail label.
            // Mode 1 is the first load. Any other value changes nothing.
            switch (mode) {
                case 0:
                    if (dbModels != null && dbModels.size() > 0) {
                        DBModel model = dbModels.get(0);
                        // A null first element gets the same placeholders as an empty list. The
                        // second tv_tired assignment overwrites the first with the same text.
                        if (model == null) {
                            tv_heart_rate.setText(getResources().getString(R.string.heart_rate) + "--bpm");
                            tv_blood_pressure.setText(getResources().getString(R.string.measure_blood_pressure));
                            tv_blood_oxygen.setText(getResources().getString(R.string.blood_oxygen) + "--%");
                            tv_tired.setText(getText(R.string.tired) + ": --"); // 疲劳度
                            tv_measure_time.setText("--");
                            tv_tired.setText(getResources().getString(R.string.tired) + ": --"); // 疲劳度
                            tv_one_key_measure.setText(getText(R.string.measure_fail));
                            return;
                        }

                        // Zero means the band reported no value. For example, 72 shows as the
                        // heart_rate label followed by "72bpm", and 0 shows as "--bpm".
                        if (model.getHeartRate() == 0) {
                            tv_heart_rate.setText(getResources().getString(R.string.heart_rate) + "--bpm");
                        } else {
                            tv_heart_rate.setText(getResources().getString(R.string.heart_rate) + model.getHeartRate() + "bpm");
                        }

                        // Both numbers are needed. For example, 120 and 80 show as the
                        // blood_pressure label, "120/80" and the unit. If either is 0, the prompt
                        // text measure_blood_pressure is shown instead.
                        if (model.getBloodPressure_high() == 0 || model.getBloodPressure_low() == 0) {
                            tv_blood_pressure.setText(getResources().getString(R.string.measure_blood_pressure));
                        } else {
                            tv_blood_pressure.setText(getResources().getString(R.string.blood_pressure) + model.getBloodPressure_high() + "/" + model.getBloodPressure_low() + getResources().getString(R.string.blood_pressure_unit));
                        }

                        if (model.getBloodOxygen() == 0) {
                            tv_blood_oxygen.setText(getResources().getString(R.string.blood_oxygen) + "--%");
                        } else {
                            tv_blood_oxygen.setText(getResources().getString(R.string.blood_oxygen) + model.getBloodOxygen() + "%");
                        }
                        // In mode 0 the time is set before the all-zero check, so even a failed
                        // reading shows its timestamp.
                        tv_measure_time.setText(DateUtils.getDayHourMinutes(getApplicationContext(), model.getTimeInMillis()));

                        // Counts as a failed measurement only when all four vital values are zero.
                        // tiredType is not part of this test.
                        if (model.getHeartRate() == 0 && model.getBloodPressure_high() == 0 && model.getBloodPressure_low() == 0 && model.getBloodOxygen() == 0) {
                            tv_tired.setText(getResources().getString(R.string.tired) + ": --"); // 疲劳度
                            tv_one_key_measure.setText(getText(R.string.measure_fail));
                            return;
                        }
                        int tiredType = model.getTiredType();
                        // 疲劳度类型（1：无疲劳；2：轻度疲劳；3：中度疲劳；其他：重度疲劳）
                        if (tiredType == 1) {
                            tv_tired.setText(getResources().getString(R.string.tired) + ": " + getResources().getString(R.string.no_tired));
                        } else if (tiredType == 2) {
                            tv_tired.setText(getResources().getString(R.string.tired) + ": " + getResources().getString(R.string.mild_tired));
                        } else if (tiredType == 3) {
                            tv_tired.setText(getResources().getString(R.string.tired) + ": " + getResources().getString(R.string.middle_tired));
                        } else {
                            tv_tired.setText(getResources().getString(R.string.tired) + ": " + getResources().getString(R.string.heavy_tired));
                        }
                        // onResume later turns this label back into the plain one-key text.
                        tv_one_key_measure.setText(getText(R.string.measure_succeed));
                    } else {
                        // No stored row for this device: every reading shows a placeholder and the
                        // run is reported as failed.
                        tv_heart_rate.setText(getResources().getString(R.string.heart_rate) + "--bpm");
                        tv_blood_pressure.setText(getResources().getString(R.string.blood_pressure));
                        tv_blood_oxygen.setText(getResources().getString(R.string.blood_oxygen) + "--%");
                        tv_tired.setText(getResources().getString(R.string.tired) + ": --"); // 疲劳度
                        tv_measure_time.setText("--");
                        tv_one_key_measure.setText(getText(R.string.measure_fail));
                    }
                    break;
                // Same formatting as mode 0, but the button label is left alone, because no
                // measurement has just ended.
                case 1:
                    if (dbModels != null && dbModels.size() > 0) {
                        DBModel model = dbModels.get(0);
                        if (model == null) {
                            tv_heart_rate.setText(getResources().getString(R.string.heart_rate) + "--bpm");
                            tv_blood_pressure.setText(getResources().getString(R.string.measure_blood_pressure));
                            tv_blood_oxygen.setText(getResources().getString(R.string.blood_oxygen) + "--%");
                            tv_tired.setText(getText(R.string.tired) + ": --"); // 疲劳度
                            tv_measure_time.setText("--");
                            tv_tired.setText(getResources().getString(R.string.tired) + ": --"); // 疲劳度
                            return;
                        }

                        if (model.getHeartRate() == 0) {
                            tv_heart_rate.setText(getResources().getString(R.string.heart_rate) + "--bpm");
                        } else {
                            tv_heart_rate.setText(getResources().getString(R.string.heart_rate) + model.getHeartRate() + "bpm");
                        }

                        if (model.getBloodPressure_high() == 0 || model.getBloodPressure_low() == 0) {
                            tv_blood_pressure.setText(getResources().getString(R.string.measure_blood_pressure));
                        } else {
                            tv_blood_pressure.setText(getResources().getString(R.string.blood_pressure) + model.getBloodPressure_high() + "/" + model.getBloodPressure_low() + getResources().getString(R.string.blood_pressure_unit));
                        }

                        if (model.getBloodOxygen() == 0) {
                            tv_blood_oxygen.setText(getResources().getString(R.string.blood_oxygen) + "--%");
                        } else {
                            tv_blood_oxygen.setText(getResources().getString(R.string.blood_oxygen) + model.getBloodOxygen() + "%");
                        }

                        // In this mode, tiredType 0 means no tiredness value and shows "--"
                        // instead of a level.
                        if (model.getTiredType() == 0) {
                            tv_tired.setText(getResources().getString(R.string.tired) + ": --"); // 疲劳度
                        } else {
                            int tiredType = model.getTiredType();
                            // 疲劳度类型（1：无疲劳；2：轻度疲劳；3：中度疲劳；其他：重度疲劳）
                            if (tiredType == 1) {
                                tv_tired.setText(getResources().getString(R.string.tired) + ": " + getResources().getString(R.string.no_tired));
                            } else if (tiredType == 2) {
                                tv_tired.setText(getResources().getString(R.string.tired) + ": " + getResources().getString(R.string.mild_tired));
                            } else if (tiredType == 3) {
                                tv_tired.setText(getResources().getString(R.string.tired) + ": " + getResources().getString(R.string.middle_tired));
                            } else {
                                tv_tired.setText(getResources().getString(R.string.tired) + ": " + getResources().getString(R.string.heavy_tired));
                            }
                        }
                        // The time falls back to "--" only when all five values are zero. With
                        // heart rate 72 and the others 0, the stored time is still shown.
                        if (model.getHeartRate() == 0 && model.getBloodPressure_high() == 0 && model.getBloodPressure_low() == 0 && model.getBloodOxygen() == 0 && model.getTiredType() == 0) { // 测量时间显示--
                            tv_measure_time.setText("--");
                        } else {
                            tv_measure_time.setText(DateUtils.getDayHourMinutes(getApplicationContext(), model.getTimeInMillis()));
                        }

                    } else {
                        // Unlike the mode-0 branch, no fail label is set. Opening the screen with
                        // no stored data is not a failed measurement.
                        tv_heart_rate.setText(getResources().getString(R.string.heart_rate) + "--bpm");
                        tv_blood_pressure.setText(getResources().getString(R.string.measure_blood_pressure));
                        tv_blood_oxygen.setText(getResources().getString(R.string.blood_oxygen) + "--%");
                        tv_tired.setText(getResources().getString(R.string.tired) + ": --"); // 疲劳度
                        tv_measure_time.setText("--");
                    }
                    break;
            }
        }
    }

}
