/*
 * Side menu fragment that shows the band's connection state and battery level and launches the
 * app's other screens. onViewCreated binds the views, subscribes to EventBus and registers a local
 * broadcast receiver. onResume redraws from cached state and asks CommandManager for the battery
 * level and, if still missing, the version info. Replies come back as UpdateEvent or BaseEvent on
 * the main thread, where they redraw the status, set badges or toggle rows. The shared state lives
 * in AppApplication's static fields and the device address stored through SPUtils. onDestroy
 * undoes the registrations.
 */
package com.bradalia.pulse.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseFragment;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.model.event.UpdateEvent;
import com.bradalia.pulse.ui.GuiderActivity;
import com.bradalia.pulse.ui.HealthWeeklyActivity;
import com.bradalia.pulse.ui.camera.CameraActivity;
import com.bradalia.pulse.ui.device.DeviceManageActivity;
import com.bradalia.pulse.ui.run.RunActivity;
import com.bradalia.pulse.ui.set.AboutActivity;
import com.bradalia.pulse.ui.set.SettingActivity;
import com.bradalia.pulse.ui.user.UserInfoActivity;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.het.comres.view.dialog.PromptUtil;
import com.jauker.widget.BadgeView;

import de.greenrobot.event.EventBus;

// CHECKSTYLE:OFF
public class SlidingFragment extends BaseFragment {

    private static final String TAG = "SlidingFragment";
    @InjectView(R.id.tv_connect_state)
    TextView tv_connect_state;
    @InjectView(R.id.tv_battery_percent)
    TextView tv_battery_percent;
    @InjectView(R.id.pb_battery_progress)
    ProgressBar pb_battery_progress;
    @InjectView(R.id.tv_personal_info)
    TextView tv_personal_info;
    @InjectView(R.id.tv_health_news)
    TextView tv_health_news;
    @InjectView(R.id.tv_device_manage)
    TextView tv_device_manage;
    @InjectView(R.id.tv_sliding_setting)
    TextView tv_sliding_setting;
    @InjectView(R.id.tv_sliding_about)
    TextView tv_sliding_about;
    @InjectView(R.id.tv_disconnect_band)
    TextView tv_disconnect_band;
    @InjectView(R.id.tv_takephoto)
    TextView tv_takephoto;
    private CommandManager mManager;
    public static boolean isCharging = false;
    public static int batteryPercent;

    /**
     * Set from APPUPDATE and OTAUPDATE events; false until such an event says otherwise. Both
     * flags are handed to the About and Device Manage screens when those rows are clicked.
     */
    private boolean isAppUpdate = false;
    private boolean isOtaUpdate = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root view's layout_ attributes are not applied against
        // container.
        View mView = inflater.inflate(R.layout.fragment_sliding, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any field access below and before initView, since the fields are null
        // until bound.
        ButterKnife.inject(this, view);
        // greenrobot EventBus delivers to the onEventMainThread methods by name, on the main
        // thread. Unregistered in onDestroy.
        EventBus.getDefault().register(this);
        mManager = CommandManager.getInstance(getContext());
        try {
            // A failure here is only logged, so the menu still shows, but disconnect broadcasts
            // will not refresh it.
            LocalBroadcastManager.getInstance(mContext).registerReceiver(bleStatusChangeReceiver, makeGattUpdateIntentFilter());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // The photo row shows only when band_type is 100 or more: 99 hides it, 100 shows it. The
        // same checks are repeated under BAND_VERSION_GOT, so change both places together.
        if(AppApplication.band_type >= 100) {
            tv_takephoto.setVisibility(View.VISIBLE);
        }else {
            tv_takephoto.setVisibility(View.GONE);
        }
        // A band_type of exactly 175 hides the health news row; any other value shows it again if
        // it is gone.
        if (AppApplication.band_type == 175) {
            if (tv_health_news.getVisibility() == View.VISIBLE) {
                tv_health_news.setVisibility(View.GONE);
            }
        } else if (View.GONE == tv_health_news.getVisibility()) {
            tv_health_news.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts as connected only when isConnected is true and a device address is stored. For
     * example, isConnected true with an empty address falls to the disconnected branch and shows
     * "--%". In that branch the progress bar still receives the last cached percent.
     */
    private void initView() {
        if (AppApplication.isConnected && !TextUtils.isEmpty(SPUtils.getString(mContext,
                SPUtils.DEVICE_ADDRESS, ""))) {
            tv_connect_state.setText(R.string.connected);
            tv_disconnect_band.setText(R.string.disconnect_band);
            pb_battery_progress.setProgress(AppApplication.batteryPercent);
            tv_battery_percent.setText(AppApplication.batteryPercent + "%");
        }else if (null != tv_connect_state) {
            tv_connect_state.setText(R.string.disconnect);
            tv_disconnect_band.setText(R.string.link_bracelet);
            pb_battery_progress.setProgress(AppApplication.batteryPercent);
            tv_battery_percent.setText("--%");
        }
    }

    /**
     * APPUPDATE and OTAUPDATE store the message flag and, when it is true, attach a "new" badge to
     * the About or Device Manage row. A false message only clears the flag passed on click.
     */
    public void onEventMainThread(UpdateEvent event) {
        UpdateEvent.EventType eventType = event.getEventType();
        switch (eventType) {
            case APPUPDATE:
                isAppUpdate = event.isMsg();
                if (isAppUpdate) {
                    BadgeView appBadge = new BadgeView(mContext);
                    appBadge.setTargetView(tv_sliding_about);
                    // A left margin of 100 moves the badge away from the row's left edge.
                    appBadge.setBadgeMargin(100, 0, 0, 0);
                    appBadge.setBadgeGravity(Gravity.CENTER);
                    appBadge.setText("new");
                }
                break;
            case OTAUPDATE:
                isOtaUpdate = event.isMsg();
                if (isOtaUpdate) {
                    BadgeView otaBadge = new BadgeView(mContext);
                    otaBadge.setTargetView(tv_device_manage);
                    otaBadge.setBadgeMargin(100, 0, 0, 0);
                    otaBadge.setBadgeGravity(Gravity.CENTER);
                    otaBadge.setText("new");
                }
                break;
            // Redraws from AppApplication.batteryPercent after the band reports its battery, which
            // onResume's getBattery request can trigger.
            case BAND_BATTERY:
                initView();
                break;
            // Once the version is known, band_type is reapplied to the photo and health news rows
            // with the same thresholds as onViewCreated.
            case BAND_VERSION_GOT:
                if(AppApplication.band_type >= 100) {
                    tv_takephoto.setVisibility(View.VISIBLE);
                }else {
                    tv_takephoto.setVisibility(View.GONE);
                }
                if (AppApplication.band_type == 175) {
                    if (tv_health_news.getVisibility() == View.VISIBLE) {
                        tv_health_news.setVisibility(View.GONE);
                    }
                } else if (View.GONE == tv_health_news.getVisibility()) {
                    tv_health_news.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    /**
     * Only DEVICE_CONNECT_CHANGE is handled; any other BaseEvent type is ignored here.
     */
    public void onEventMainThread(BaseEvent event) {
        BaseEvent.EventType eventType = event.getEventType();
        switch (eventType) {
            case DEVICE_CONNECT_CHANGE:
                Log.i("zwq","DEVICE_CONNECT_CHANGE");
                initView();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the cached state at once. The battery reply then arrives later as a BAND_BATTERY
        // event and redraws.
        initView();
        mManager.getBattery();
        // Version info is requested on every resume until AppApplication.isReceiveVersionInfo
        // becomes true.
        if(!AppApplication.isReceiveVersionInfo) {
            mManager.versionInfo();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before reset keeps event handlers from running against the view fields
        // once they are nulled.
        EventBus.getDefault().unregister(this);
        ButterKnife.reset(this);
        if (null != mContext) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(bleStatusChangeReceiver);
        }
        super.onDestroy();
    }

    /**
     * Called through the listeners set at bind time; the branch is chosen by the clicked view's
     * id.
     */
    @OnClick({R.id.tv_personal_info, R.id.tv_health_news, R.id.tv_device_manage, R.id.tv_sliding_setting,
              R.id.tv_sliding_about, R.id.tv_disconnect_band,R.id.tv_takephoto, R.id.tv_run})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_personal_info:
                UserInfoActivity.startUserInfoActivity(mContext, "");
                break;
            case R.id.tv_health_news:
                HealthWeeklyActivity.startHealthWeeklyActivity(mContext);
                break;
            case R.id.tv_device_manage:
                // Passes the OTA flag so the device screen knows an update was announced.
                DeviceManageActivity.startDeviceManageActivity(mContext, isOtaUpdate);
                break;

            case R.id.tv_sliding_setting:
                SettingActivity.startSettingActivity(mContext, "");
                break;
            case R.id.tv_sliding_about:
                AboutActivity.startAboutActivity(mContext, isAppUpdate);
                break;
            case R.id.tv_disconnect_band:
                // When not connected, or no address is stored, the stored address is cleared and
                // the host activity is replaced by GuiderActivity. When connected, a confirmation
                // dialog comes first.
                if (!AppApplication.isConnected || TextUtils.isEmpty(SPUtils.getString(mContext,
                        SPUtils.DEVICE_ADDRESS, ""))) {
                    SPUtils.putString(mContext, SPUtils.DEVICE_ADDRESS, "");
                    startActivity(new Intent(getActivity(), GuiderActivity.class));
                    getActivity().finish();
                } else {
                    showDialog(getResources().getString(R.string.set_unbind_confirm),
                            getResources().getString(R.string.base_sure),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Clears the address and marks the band disconnected before
                                    // posting UNBIND_DEVICE, so subscribers already see the
                                    // unbound state. Then it switches to GuiderActivity.
                                    dialog.dismiss();
                                    SPUtils.putString(mContext, SPUtils.DEVICE_ADDRESS, "");
                                    AppApplication.isConnected = false;
                                    EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.UNBIND_DEVICE));
                                    Intent intent = new Intent(getActivity(), GuiderActivity.class);
                                    startActivity(intent);
                                    getActivity().finish();
                                }
                            });
                }
                break;
            case R.id.tv_takephoto:
                // The camera opens only while connected; otherwise a single toast asks the user to
                // link the band.
                if (AppApplication.isConnected) {
                    startActivity(new Intent(v.getContext(), CameraActivity.class));
                } else {
                    ToastUtils.showSingleToast(mContext, getResources().getString(R.string.please_link_band));
                }


                break;
            case R.id.tv_run:
                RunActivity.startRunActivity(mContext);
                break;
        }
    }


    /**
     * Shows a prompt dialog with no title, one button labelled btnStr, and listener attached to
     * it.
     */
    private void showDialog(String msg, String btnStr, DialogInterface.OnClickListener listener) {
        PromptUtil.showPromptDialog(mContext, null, msg, btnStr, listener);
    }


    /**
     * Of the three registered actions, only the disconnect action does anything: it redraws the
     * status. Data-available and connected broadcasts are received but ignored.
     */
    private final BroadcastReceiver bleStatusChangeReceiver = new BroadcastReceiver() {
        @SuppressLint("UseValueOf")
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE".equals(action)) {
            } else if ("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED".equals(action)) {
            } else if ("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED".equals(action)) {
                initView();
            }

        }
    };

    /**
     * Lists the three actions the receiver is registered for. They are registered through
     * LocalBroadcastManager, so only broadcasts sent within the app's process arrive.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {

        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED");

        return intentFilter;
    }

}
// CHECKSTYLE:ON
