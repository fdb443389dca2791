/*
 * Shows the band's battery level and a list of device settings, and sends changed settings to the
 * band through CommandManager. onCreate builds the screen from global state in AppApplication, the
 * switch values saved in SPUtils and an optional isUpdate extra. onResume asks the band for its
 * battery each time the screen comes back. EventBus events then keep the screen current:
 * connection changes dim or enable rows, battery events redraw the level, and a version event
 * shows or hides two rows by band type. A static instance lets ConnectManagerActivity close this
 * screen after unbinding.
 */
package com.bradalia.pulse.ui.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.model.event.UpdateEvent;
import com.bradalia.pulse.ui.alert.SmartAlertActivity;
import com.bradalia.pulse.ui.set.CheckUpdateActivity;
import com.bradalia.pulse.ui.widget.ItemRelativeLayout;
import com.bradalia.pulse.ui.widget.view.CircleView;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ShareUtils;
import com.het.comres.view.layout.ItemLinearLayout;
import com.het.comres.widget.CommonTopBar;
import com.jauker.widget.BadgeView;

import de.greenrobot.event.EventBus;

public class DeviceManageActivity extends BaseActivity {
    /**
     * Set in onCreate so ConnectManagerActivity can finish this screen after unbinding; cleared in
     * onDestroy.
     */
    public static DeviceManageActivity instance;
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    @InjectView(R.id.pb_remain_battery)
    CircleView pb_remain_battery;
    @InjectView(R.id.tv_battery_percent)
    TextView tv_battery_percent;
    @InjectView(R.id.item_connect_manage)
    ItemLinearLayout item_connect_manage;
    @InjectView(R.id.item_find_band)
    ItemLinearLayout item_find_band;
    @InjectView(R.id.item_smart_alert)
    ItemLinearLayout item_smart_alert;
    @InjectView(R.id.ir_up_lightscreen)
    ItemRelativeLayout ir_up_lightscreen;
    @InjectView(R.id.ir_on_time_measure)
    ItemRelativeLayout ir_on_time_measure;
    @InjectView(R.id.item_version_update)
    ItemLinearLayout item_version_update;
    private boolean isOnTimeMeasureChecked;
    private boolean isUpLightScreenChecked;
    private ImageView iv_on_time_measure;
    private ImageView iv_up_lightscreen;
    private CommandManager mManager;
    private View root;

    /**
     * When isUpdate is true, onCreate puts a "new" badge on the version update row.
     */
    public static void startDeviceManageActivity(Context context, boolean isUpdate) {
        Intent intent = new Intent(context, DeviceManageActivity.class);
        intent.putExtra("isUpdate", isUpdate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        // root is kept as the view handed to the share dialog.
        root = findViewById(R.id.root);
        mManager = CommandManager.getInstance(this);
        instance = this;
        EventBus.getDefault().register(this);

        initTitleBar();
        initViewShow(AppApplication.isConnected);
        // initView must run before initSwitchState, because initView assigns the two switch images
        // that initSwitchState sets.
        initView();
        initSwitchState();

        // The badge goes on the row's right-hand view and is created only here. Nothing in this
        // class removes it while the screen stays open.
        if(getIntent().getBooleanExtra("isUpdate",false)){
            BadgeView badgeView = new BadgeView(mContext);
            badgeView.setTargetView(item_version_update.getmIViewRight());
            badgeView.setBadgeGravity(Gravity.CENTER);
            badgeView.setText("new");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is made on every resume, not only in onCreate, so returning to the screen
        // asks for a fresh level. The label changes only when setBatteryPower runs on a battery or
        // connection event.
        mManager.getBattery();
    }

    private void initView() {
        // 该手环类型不显示抬手亮屏和定时测量
        if (AppApplication.band_type == 175) {
            // The two rows are always hidden or shown together, so one row's visibility tells the
            // state of both. The BAND_VERSION_GOT handler repeats this block, and the two copies
            // must stay in step.
            if (ir_on_time_measure.getVisibility() == View.VISIBLE) {
                ir_on_time_measure.setVisibility(View.GONE);
                ir_up_lightscreen.setVisibility(View.GONE);
            }
        } else {
            if (View.GONE == ir_on_time_measure.getVisibility()) {
                ir_on_time_measure.setVisibility(View.VISIBLE);
                ir_up_lightscreen.setVisibility(View.VISIBLE);
            }
        }

        // Each switch image is found by position: the second child of the row's first child, which
        // must be a RelativeLayout. If the row layout changes, this throws ClassCastException, or
        // getChildAt returns null and the first setImageResource call fails.
        iv_on_time_measure = (ImageView) ((RelativeLayout) ir_on_time_measure.getChildAt(0)).getChildAt(1);
        iv_up_lightscreen = (ImageView) ((RelativeLayout) ir_up_lightscreen.getChildAt(0)).getChildAt(1);

        //进度条颜色
        pb_remain_battery.setPaintColor(0x66FFFFFF, -1, 15);
        setBatteryPower();
    }

    private void setBatteryPower() {
        // The label is the percent number followed by the string resource. For example, a
        // batteryPercent of 80 gives "80" followed by that string.
        pb_remain_battery.setPercent(AppApplication.batteryPercent);
        tv_battery_percent.setText(AppApplication.batteryPercent + getResources().getString(R.string.blood_oxygen_unit));
    }

    /**
     * When disconnected, five rows get alpha 0.5 and stop being clickable. item_connect_manage is
     * left alone, so the user can still reach the connect screen.
     */
    private void initViewShow(boolean isConnected) {
        item_find_band.setAlpha(isConnected ? 1 : 0.5f);
        item_smart_alert.setAlpha(isConnected ? 1 : 0.5f);
        ir_up_lightscreen.setAlpha(isConnected ? 1 : 0.5f);
        ir_on_time_measure.setAlpha(isConnected ? 1 : 0.5f);
        item_version_update.setAlpha(isConnected ? 1 : 0.5f);

        item_find_band.setClickable(isConnected);
        item_smart_alert.setClickable(isConnected);
        ir_up_lightscreen.setClickable(isConnected);
        ir_on_time_measure.setClickable(isConnected);
        item_version_update.setClickable(isConnected);
    }

    private void initSwitchState() {
        // Both switches default to on when nothing is saved yet. The boolean fields must match the
        // shown images, because onClick chooses each toggle's direction from the field, not the
        // image.
        boolean onTimeMeasureSwitch = SPUtils.getBoolean(this, "onTimeMeasureSwitch", true);
        boolean upLightScreenSwitch = SPUtils.getBoolean(this, "upLightScreenSwitch", true);
        if (upLightScreenSwitch) {
            isUpLightScreenChecked = true;
            iv_up_lightscreen.setImageResource(R.drawable.noti_switch_on);
        } else {
            isUpLightScreenChecked = false;
            iv_up_lightscreen.setImageResource(R.drawable.noti_switch_off);
        }
        if (onTimeMeasureSwitch) {
            isOnTimeMeasureChecked = true;
            iv_on_time_measure.setImageResource(R.drawable.noti_switch_on);
        } else {
            isOnTimeMeasureChecked = false;
            iv_on_time_measure.setImageResource(R.drawable.noti_switch_off);
        }
    }

    @Override
    public void initTitleBar() {
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.device_manage);
        // This activity is the listener for both option images, so their clicks also arrive in
        // onClick. The R.id.right_img_two case there, which opens the share dialog, is not in the
        // @OnClick list.
        mCommonTopBar.setUpImgOption(R.drawable.share_pressed, this, R.drawable.share_normal, this);
    }

    @Override
    @OnClick({R.id.item_connect_manage, R.id.item_find_band, R.id.item_smart_alert,
            R.id.ir_up_lightscreen, R.id.ir_on_time_measure, R.id.item_version_update})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_connect_manage:
                ConnectManagerActivity.startConnectManagerActivity(mContext);
                break;
            case R.id.item_find_band:
                mManager.findBand();
                break;
            case R.id.item_smart_alert:
                SmartAlertActivity.startSmartAlertActivity(mContext);
                break;
            case R.id.ir_up_lightscreen:
                // Each toggle sends the new state to the band (0 for off, 1 for on), swaps the
                // image, saves it under the key initSwitchState reads and updates the
                // AppApplication flag; only then is the field flipped. For example, with
                // isUpLightScreenChecked true, a click sends 0, shows the off image, saves false
                // and leaves the field false.
                if (isUpLightScreenChecked) {
                    mManager.upHandLightScreen(0);
                    iv_up_lightscreen.setImageResource(R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, "upLightScreenSwitch", false);
                    AppApplication.isUpLightScreenWarnOn = false;

                } else {
                    mManager.upHandLightScreen(1);
                    iv_up_lightscreen.setImageResource(R.drawable.noti_switch_on);
                    SPUtils.putBoolean(this, "upLightScreenSwitch", true);
                    AppApplication.isUpLightScreenWarnOn = true;

                }
                isUpLightScreenChecked = !isUpLightScreenChecked;
                break;
            case R.id.ir_on_time_measure:
                if (isOnTimeMeasureChecked) {
                    mManager.onTimeMeasure(0);
                    iv_on_time_measure.setImageResource(R.drawable.noti_switch_off);
                    SPUtils.putBoolean(this, "onTimeMeasureSwitch", false);
                    AppApplication.isOnTimeMeasureWarnOn = false;
                } else {
                    mManager.onTimeMeasure(1);
                    iv_on_time_measure.setImageResource(R.drawable.noti_switch_on);
                    SPUtils.putBoolean(this, "onTimeMeasureSwitch", true);
                    AppApplication.isOnTimeMeasureWarnOn = true;
                }
                isOnTimeMeasureChecked = !isOnTimeMeasureChecked;
                break;
            case R.id.item_version_update:
                CheckUpdateActivity.startCheckUpdateActivity(mContext);
                break;
            case R.id.right_img_two:
                ShareUtils.showShareDialog(this, root);
                break;
        }
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        BaseEvent.EventType eventType = event.getEventType();
        switch (eventType) {
            case DEVICE_CONNECT_CHANGE:
                initViewShow(AppApplication.isConnected);
                setBatteryPower();
                break;
        }
    }

    public void onEventMainThread(UpdateEvent event) {
        UpdateEvent.EventType eventType = event.getEventType();
        switch (eventType) {
            case DEVICE_CONNECT_CHANGE:
                initViewShow(AppApplication.isConnected);
                setBatteryPower();
                break;
            case BAND_BATTERY:
                setBatteryPower();
                break;
            case BAND_VERSION_GOT:
                // Reapplies initView's row visibility using band_type as it stands when this event
                // arrives, since initView only saw the value held at onCreate.
                if (AppApplication.band_type == 175) {
                    if (ir_on_time_measure.getVisibility() == View.VISIBLE) {
                        ir_on_time_measure.setVisibility(View.GONE);
                        ir_up_lightscreen.setVisibility(View.GONE);
                    }

                } else {
                    if (View.GONE == ir_on_time_measure.getVisibility()) {
                        ir_on_time_measure.setVisibility(View.VISIBLE);
                        ir_up_lightscreen.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("result", "onActivityResult");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing only when instance still points here keeps a newer DeviceManageActivity,
        // created before this one is destroyed, from losing its reference.
        if (instance == this) instance = null;
    }
}
