/*
 * Shows whether the band is connected and lets the user either unbind it or, when nothing is
 * connected, go to the guide screen. The screen is drawn from the global
 * AppApplication.isConnected flag and the stored device name and address. initView runs once in
 * onCreate and again on each DEVICE_CONNECT_CHANGE event from EventBus. The one button follows the
 * same flag: when connected it asks for confirmation, then clears the binding, posts UNBIND_DEVICE
 * and closes the device and main screens; otherwise it opens GuiderActivity directly.
 */
package com.bradalia.pulse.ui.device;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.ui.GuiderActivity;
import com.bradalia.pulse.ui.MainActivity;
import com.bradalia.pulse.utils.SPUtils;
import com.het.comres.view.dialog.PromptUtil;
import com.het.comres.widget.CommonTopBar;

import de.greenrobot.event.EventBus;

public class ConnectManagerActivity extends BaseActivity {
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    @InjectView(R.id.iv_band_connected)
    ImageView iv_band_connected;
    @InjectView(R.id.tv_connect_state)
    TextView tv_connect_state;
    @InjectView(R.id.rl_band_connected)
    RelativeLayout rl_band_connected;
    @InjectView(R.id.tv_device_name)
    TextView tv_device_name;
    @InjectView(R.id.iv_device_connected)
    ImageView iv_device_connected;
    @InjectView(R.id.tv_disconnect_band)
    TextView tv_disconnect_band;
    @InjectView(R.id.divider)
    View divider;

    public static void startConnectManagerActivity(Context context) {
        Intent intent = new Intent(context, ConnectManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_manager);
        // This registration lets DEVICE_CONNECT_CHANGE events redraw the screen. onDestroy must
        // undo it, or the bus keeps delivering events to a finished activity.
        EventBus.getDefault().register(this);
        initTitleBar();
        initView();
    }

    /**
     * Each widget that differs between the states is set in both branches, so a later call fully
     * redraws the screen rather than depending on what an earlier call left behind.
     */
    private void initView() {
        iv_band_connected.setImageResource(AppApplication.isConnected ? R.drawable.band_connect : R.drawable.band_unconnect);
        tv_device_name.setVisibility(AppApplication.isConnected ? View.VISIBLE : View.INVISIBLE);
        if (AppApplication.isConnected) {
            // The stored name is preferred and the address is the fallback. With an empty name and
            // a saved address, the address is shown; when both are empty, the text is empty.
            String deviceName = SPUtils.getString(mContext, "connectedDeviceName", "");
            String deviceAddr = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
            if (deviceName.isEmpty()) {
                tv_device_name.setText(deviceAddr);
            } else {
                tv_device_name.setText(deviceName);
            }
            iv_device_connected.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            tv_disconnect_band.setText(getString(R.string.disconnect_band));
            iv_band_connected.setImageResource(R.drawable.band_connect);
            tv_connect_state.setText(getResources().getString(R.string.connected));
        } else {
            divider.setVisibility(View.INVISIBLE);
            iv_band_connected.setImageResource(R.drawable.band_unconnect);
            iv_device_connected.setVisibility(View.INVISIBLE);
            tv_disconnect_band.setText(getString(R.string.link_bracelet));
            tv_connect_state.setText(getResources().getString(R.string.disconnect));
        }

    }

    @Override
    public void initTitleBar() {
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.connect_manage);
    }

    @Override
    @OnClick(R.id.tv_disconnect_band)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_disconnect_band:
                // Only the connected path asks for confirmation, because it drops the binding; the
                // disconnected path has nothing to drop.
                if (AppApplication.isConnected) {
                    showDialog(getResources().getString(R.string.set_unbind_confirm), getResources().getString(R.string.base_sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Emptying the stored address and clearing the global flag together is
                            // what unbinds. Screens that read isConnected see false from here on,
                            // and this screen's initView would now take the disconnected branch.
                            SPUtils.putString(mContext, SPUtils.DEVICE_ADDRESS, "");
                            // 删除手环绑定信息
                            AppApplication.isConnected = false;
                            // MainActivity is finished only when DeviceManageActivity.instance is
                            // set. If that screen is already gone, MainActivity is left running.
                            if (DeviceManageActivity.instance != null) {
                                DeviceManageActivity.instance.finish();
                                if (MainActivity.instance != null) MainActivity.instance.finish();
                            }

                            // The event is posted after the flag is cleared, so any subscriber
                            // that reads isConnected while handling UNBIND_DEVICE sees false.
                            EventBus.getDefault().post(new BaseEvent(BaseEvent.EventType.UNBIND_DEVICE));
                            Intent intent = new Intent(ConnectManagerActivity.this, GuiderActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    Intent intent = new Intent(this, GuiderActivity.class);
                    startActivity(intent);
                    finish();
                    // Unlike the unbind path above, here MainActivity is finished whenever it
                    // exists.
                    if (MainActivity.instance != null) {
                        MainActivity.instance.finish();
                    }
                }
                break;
        }
    }

    private void showDialog(String message, String okStr, DialogInterface.OnClickListener okListener) {
        // A null title is passed; only the message, the confirm label and its listener vary per
        // call.
        PromptUtil.showPromptDialog(mContext, null, message, okStr, okListener);
    }

    @Override
    public void onEventMainThread(BaseEvent event) {
        BaseEvent.EventType eventType = event.getEventType();
        // Only DEVICE_CONNECT_CHANGE is handled. Other types, including the UNBIND_DEVICE this
        // screen posts, are ignored here.
        switch (eventType) {
            case DEVICE_CONNECT_CHANGE:
                initView();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
