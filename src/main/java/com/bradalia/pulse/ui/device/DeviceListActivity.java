/*
 * Lets the user find a Bluetooth LE band, see it in a list with a signal icon, and connect to the
 * one tapped, through BleService. onCreate gets the adapter, binds the service and registers a
 * local broadcast receiver. When the service connects, a scan starts if Bluetooth is on and
 * location permission is held; otherwise the enable dialog or the permission prompts lead back to
 * scanLeDevice. Each scan fills mDeviceList and mDevRssiValues for the adapter until ScanTask
 * stops it. A connected broadcast stores the address, seeds default user data if needed and opens
 * the settings or update screen.
 */
package com.bradalia.pulse.ui.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.bean.MacAddressBean;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.manager.ScreenManager;
import com.bradalia.pulse.model.UserModel;
import com.bradalia.pulse.ui.GuiderActivity;
import com.bradalia.pulse.ui.set.CheckUpdateActivity;
import com.bradalia.pulse.ui.set.SettingActivity;
import com.bradalia.pulse.utils.AbAppUtil;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.StringUtils;
import com.het.comres.view.dialog.PromptUtil;
import com.het.comres.widget.CommonTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;
import org.litepal.tablemanager.Connector;

/**
 * 设备列表
 */

public class DeviceListActivity extends BaseActivity {
    public final static String TAG = "DeviceListActivity";
    /**
     * Reads mDeviceList and mDevRssiValues directly. Its constructor replaces both with new empty
     * collections.
     */
    private DeviceListAdapter mDeviceListAdapter;
    @InjectView(R.id.ll_linkinga)
    LinearLayout ll_linkinga;
    @InjectView(R.id.ll_linkingb)
    LinearLayout ll_linkingb;
    @InjectView(R.id.devicelist_iv_band)
    ImageView devicelist_iv_band;
    /**
     * Request code for the system enable-Bluetooth dialog. onActivityResult starts a scan when the
     * user agrees.
     */
    private final static int REQUEST_ENABLE_BT = 2;
    /**
     * Main-thread handler that carries the delayed ScanTask. Removing that callback cancels the
     * pending stop of a scan.
     */
    private Handler mHandler = new Handler();
    /**
     * Length of one scan. ScanTask is posted this many milliseconds (ten seconds) after
     * startLeScan is called.
     */
    private static final long SCAN_PERIOD = 10000; // milliseconds
    @InjectView(R.id.tv_device_hint)
    TextView mTv_device_hint;
    /**
     * Address of the device last tapped. The connected broadcast saves it to preferences and to
     * the address table.
     */
    private String mDeviceAddress;
    /**
     * Set when the bound service connects and cleared when it disconnects. The up button and back
     * key check it before calling disconnect.
     */
    private BleService mService = null;
    private BluetoothDevice mDevice = null;
    /**
     * Stays null when the device lacks BLE or has no adapter. scanLeDevice and the lifecycle stops
     * check for that.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Row tapped for connection, or -1 until any row is tapped. getView shows the connected icon
     * only on this row.
     */
    private int mCurrentClickedPosition = -1;

    @InjectView(R.id.lv_devices)
    ListView mLv_devices;

    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    @InjectView(R.id.tv_nofind_device)
    TextView tv_nofind_device;
    @InjectView(R.id.tv_search)
    TextView tv_search;

    /**
     * Stop task posted most recently. A new scan, a tap or onDestroy uses it to cancel the pending
     * run.
     */
    private ScanTask mScanTask;
    /**
     * Connecting icon of the row last tapped. The click handler sets it when it starts the spin.
     */
    private ImageView iv_device_connecting;
    private ImageView iv_rssi;
    /**
     * Devices found since the list was last cleared, in discovery order. Row positions in the list
     * view index into it.
     */
    List<BluetoothDevice> mDeviceList;
    /**
     * RSSI per device address. Each value is written together with the device's first entry in
     * mDeviceList.
     */
    Map<String, Integer> mDevRssiValues;
    private Context mContext;
    /**
     * Request code for the system location settings screen. onActivityResult handles the return.
     */
    private static final int REQUEST_LOCATION_SERVICE = 456;
    /**
     * Request code for the coarse-location permission prompt. onRequestPermissionsResult handles
     * the answer.
     */
    public static final  int REQUEST_CODE_LOCATION = 123;

    /**
     * The order below matters. Views must be injected before the top bar and list are set up, and
     * the adapter must be fetched before the service binds, so it is set when onServiceConnected
     * checks it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = DeviceListActivity.this;
        setContentView(R.layout.activity_device_list);
        // Registers this screen with ScreenManager. onDestroy pops it again.
        ScreenManager.getScreenManager().pushActivity(this);
        ButterKnife.inject(this);
        checkBlueTooth();
        initBlueToothService();
        initLocationPermission();
        initTopBar();
        initAdapter();
    }

    /**
     * 6.0上需要对地理位置权限进行检测，否则无法扫描到蓝牙
     */
    private void initLocationPermission() {
        // Runtime permission and location service checks apply only from API 23. On older systems
        // nothing is asked here.
        if (Build.VERSION.SDK_INT >= 23) {
            // If location services are off, the user is offered the system settings screen first.
            // The permission itself is checked when they return, in the REQUEST_LOCATION_SERVICE
            // case of onActivityResult.
            if (!AbAppUtil.isOpenLocationService(mContext)) {
                PromptUtil.showPromptDialog(mContext, getString(R.string.location_service), getString(R.string.location_service_message),
                        getString(R.string.common_sure), getString(R.string.common_cancel), true, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, REQUEST_LOCATION_SERVICE);
                                dialogInterface.dismiss();
                            }
                        });
            } else if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // When the system says a rationale should be shown, an explaining dialog comes
                // before the request; otherwise the request is made directly. Both routes end in
                // onRequestPermissionsResult.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    PromptUtil.showPromptDialog(mContext, getString(R.string.permissionsdlocation), getString(R.string.location_permission_message), getString(R.string.common_sure),
                            getString(R.string.common_cancel), true, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ActivityCompat.requestPermissions(DeviceListActivity.this,
                                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                            REQUEST_CODE_LOCATION);
                                    dialogInterface.dismiss();
                                }
                            });
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                            REQUEST_CODE_LOCATION);
                }
            }
        }
    }

    private void initTopBar() {
        // Up navigation drops any connection the service holds before the screen closes, like the
        // back key in onKeyDown.
        mCommonTopBar.setUpNavigateForDeviceListActivity(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mService != null) {
                    mService.disconnect();
                }
                finish();
            }
        });
        mCommonTopBar.setTitle(R.string.connect_band);
        // Search scans again only when both the permission and location services are available.
        // Otherwise it reruns the prompts, and a grant later starts the scan from
        // onRequestPermissionsResult.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && AbAppUtil.isOpenLocationService(mContext)) {
                    scanLeDevice(true);
                } else {
                    initLocationPermission();
                }

                // The list is cleared after the new scan starts. Scan results are posted to the
                // main thread with runOnUiThread, so none from this scan is added before the clear
                // finishes within the same click.
                if (mDeviceList != null) {
                    mDeviceList.clear();
                    mDevRssiValues.clear();
                    if (mDeviceListAdapter != null)
                        mDeviceListAdapter.notifyDataSetChanged();
                }
            }
        });
        // Retry is shown only after a scan found nothing (see ScanTask). It does what search does,
        // then restores the searching layout.
        mCommonTopBar.setUpTextOption(getString(R.string.try_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //重试时先检测地理位置权限与定位服务是否开启
                if (ActivityCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && AbAppUtil.isOpenLocationService(mContext)) {
                    scanLeDevice(true);
                } else {
                    initLocationPermission();
                }

                if (mDeviceList != null) {
                    mDeviceList.clear();
                    mDevRssiValues.clear();
                    if (mDeviceListAdapter != null)
                        mDeviceListAdapter.notifyDataSetChanged();
                }

                mCommonTopBar.setRightTextVisible(false);
                tv_nofind_device.setVisibility(View.INVISIBLE);
                tv_search.setVisibility(View.VISIBLE);
            }
        });
        // Starting layout: retry hidden, the not-found text hidden but still taking its space, and
        // search shown.
        mCommonTopBar.setRightTextVisible(false);
        tv_nofind_device.setVisibility(View.INVISIBLE);
        tv_search.setVisibility(View.VISIBLE);
    }

    /**
     * The collections made here are replaced at once by the DeviceListAdapter constructor.
     * Afterwards the fields hold the adapter's empty copies.
     */
    private void initAdapter() {
        mDeviceList = new ArrayList<>();
        mDevRssiValues = new HashMap<>();
        mDeviceListAdapter = new DeviceListAdapter();
        mLv_devices.setAdapter(mDeviceListAdapter);
        mLv_devices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list stays disabled until the service sends any broadcast, which blocks a
                // second tap while a connect is under way.
                mLv_devices.setEnabled(false);
                iv_rssi = (ImageView) view.findViewById(R.id.iv_rssi);
                iv_rssi.setVisibility(View.INVISIBLE);
                //当选择了某个设备后，将扫描移除handler，并停止该次扫描，使得点击后不再扫描
                if (mScanTask != null) {
                    // Cancelling the pending ScanTask also means the sliding bars and result
                    // layout are not reset by it for this scan.
                    mHandler.removeCallbacks(mScanTask);
                }
                mBluetoothAdapter.stopLeScan(mLeScanCallback);
                tv_search.setEnabled(true);
                mTv_device_hint.setText(R.string.connection);
                iv_device_connecting = (ImageView) view.findViewById(R.id.iv_device_connecting);

                iv_device_connecting.setVisibility(View.VISIBLE);
                tv_search.setEnabled(false);
                // Spins the connecting icon until the connected or disconnected broadcast clears
                // the animation.
                rotateAnimation(iv_device_connecting, true);

                // The device name, not the address, goes under connectedDeviceName and into
                // AppApplication.MacAddress. A device with no name passes null there.
                String name = mDeviceList.get(position).getName();
                SPUtils.putString(mContext, "connectedDeviceName", name);
                AppApplication.MacAddress = name;
                mCurrentClickedPosition = position;
                mDeviceAddress = mDeviceList.get(position).getAddress();
                mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mDeviceAddress);
                // The result arrives later as a GATT broadcast, which BLEStatusChangeReceiver
                // handles.
                mService.connect(mDeviceAddress, true);

            }
        });

    }


    // RotateAnimation:Animation that controls the rotation of an object.
    public void rotateAnimation(View view, Boolean isRotating) {
        // Turns the view a full circle from 360 to 0 degrees around its centre every 300 ms at
        // constant speed, and repeats until a call with false clears it.
        if (isRotating) {
            RotateAnimation animation = new RotateAnimation(360, 0,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            animation.setDuration(300);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            view.startAnimation(animation);
        } else {
            view.clearAnimation();
        }
    }

    /**
     * 水平方向移动动画效果
     */
    public void translateAnimation() {

        // The first bar slides in from one of its own widths to the left: x goes from -1.0 to 0 of
        // its width while y stays 0.
        TranslateAnimation animationa = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        // The second bar slides out from its place to one of its own widths to the right: x goes
        // from 0 to 1.0 of its width.
        TranslateAnimation animationb = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,
                1.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        animationa.setDuration(2000);
        animationb.setDuration(2000);
        // Both interpolators return their input unchanged, which gives constant speed over each
        // 2000 ms pass. The passes repeat until ScanTask clears them.
        animationa.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input; //input = 0.0~1.0
            }
        });
        animationb.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return input; //input = 0.0~1.0
            }
        });
        animationa.setRepeatCount(Animation.INFINITE);
        animationb.setRepeatCount(Animation.INFINITE);

        ll_linkinga.startAnimation(animationa);
        ll_linkingb.startAnimation(animationb);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops whenever the screen leaves the foreground, and search becomes usable
        // again. Without BLE there is no adapter and no scan.
        if (mBluetoothAdapter != null) mBluetoothAdapter.stopLeScan(mLeScanCallback);
        tv_search.setEnabled(true);
    }

    /**
     * Repeats the onPause stop, so scanning stays off while the screen is not visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mBluetoothAdapter != null) mBluetoothAdapter.stopLeScan(mLeScanCallback);
        tv_search.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        if (mBluetoothAdapter != null) mBluetoothAdapter.stopLeScan(mLeScanCallback);
        // Cancels the pending ScanTask so its stop and view changes do not run after the screen is
        // gone.
        if (mScanTask != null) {
            mHandler.removeCallbacks(mScanTask);
        }
        // Undoes the registration and binding made in initBlueToothService.
        if (BLEStatusChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(BLEStatusChangeReceiver);
        }
        if (mServiceConnection != null)
            unbindService(mServiceConnection);

        ScreenManager.getScreenManager().popActivity(this);
        // Views are released last, after every earlier step that could touch them.
        ButterKnife.reset(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // After the user turns Bluetooth on, a scan starts at once. A refusal only logs,
                // and search can try again later.
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "Bluetooth has turned on");
                    scanLeDevice(true);
                } else {
                    Log.d(TAG, "BT not enabled");
                }
                break;
            case REQUEST_LOCATION_SERVICE://从地理位置设置页返回
                // On return from settings, a scan starts if the permission is already held.
                // Otherwise the same rationale-or-request choice as in initLocationPermission
                // follows.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    scanLeDevice(true);
                } else {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        PromptUtil.showPromptDialog(mContext, getString(R.string.permissionsdlocation), getString(R.string.location_permission_message), getString(R.string.common_sure),
                                getString(R.string.common_cancel), true, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        ActivityCompat.requestPermissions(DeviceListActivity.this,
                                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                                REQUEST_CODE_LOCATION);
                                        dialogInterface.dismiss();
                                    }
                                });
                    } else {
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                REQUEST_CODE_LOCATION);
                    }
                }
                break;
            default:
                Log.e(TAG, "wrong request code");
                break;
        }
    }

    /**
     * Starts or stops an LE scan. Starting replaces the pending ScanTask, disables search, and
     * shows the hint and the sliding bars. Stopping only ends the radio scan and enables search,
     * leaving the bars as they are.
     */
    private void scanLeDevice(final boolean enable) {
        Log.d("test", "scan device : " + enable);
        // Without BLE there is no adapter to scan with.
        if (mBluetoothAdapter == null) return;
        if (enable) {
            //设定一段时间后停止扫描
            // A stop still pending from an earlier scan would end this one early.
            if (mScanTask != null) mHandler.removeCallbacks(mScanTask);
            mScanTask = new ScanTask();
            mHandler.postDelayed(mScanTask, SCAN_PERIOD);
            Log.d("Moon", "-----start-----");
            // Results reach mLeScanCallback, and the same device can be reported more than once
            // during one scan.
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            // Search stays disabled until ScanTask, a tap, onPause or onStop enables it again.
            tv_search.setEnabled(false);
            mTv_device_hint.setVisibility(View.VISIBLE);
            ll_linkinga.setVisibility(View.VISIBLE);
            ll_linkingb.setVisibility(View.VISIBLE);
            mTv_device_hint.setText(R.string.searching_devices);
            translateAnimation();
        } else {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            tv_search.setEnabled(true);
        }
    }


    /**
     * Runs outside the main thread, so each result is posted with runOnUiThread before the list is
     * touched. Because addDevice ignores repeats, the first RSSI seen for a device is the one
     * kept.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            Log.d("Moon", "---- on start result -----");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mDeviceListAdapter.addDevice(device, rssi);
                }
            });
        }
    };

    /**
     * Shows mDeviceList with one row per device: name, address, signal level, and the connected
     * icon on the tapped row.
     */
    class DeviceListAdapter extends BaseAdapter {

        private final LayoutInflater mInflator;

        /**
         * Replaces the activity's collections with new empty ones, so anything in the old ones is
         * dropped.
         */
        public DeviceListAdapter() {
            super();
            mDeviceList = new ArrayList<>();
            mDevRssiValues = new HashMap<>();
            mInflator = LayoutInflater.from(DeviceListActivity.this);
        }

        public void addDevice(BluetoothDevice device, int rssi) {
            // contains relies on BluetoothDevice equality, which compares addresses. A device seen
            // again is not added twice and its RSSI is not updated.
            if (!mDeviceList.contains(device)) {
                mDeviceList.add(device);
                mDevRssiValues.put(device.getAddress(), rssi);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Zero while the list does not yet exist.
            return mDeviceList == null ? 0 : mDeviceList.size();
        }

        /**
         * Rows are read by position from mDeviceList in getView and in the click handler, not
         * through getItem.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, final ViewGroup viewGroup) {
            // Row recycling: a new row is inflated and its child views cached in a ViewHolder set
            // as its tag, while a reused row takes the cached holder back. Either way the holder
            // is also stored in the shared viewHolder field.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = mInflator.inflate(R.layout.item_device_list, viewGroup, false);
                viewHolder.tv_device_name = (TextView) view.findViewById(R.id.tv_device_name);
                viewHolder.tv_device_address = (TextView) view.findViewById(R.id.tv_device_address);
                viewHolder.iv_device_connected = (ImageView) view.findViewById(R.id.iv_device_connected);
                viewHolder.iv_device_connecting = (ImageView) view.findViewById(R.id.iv_device_connecting);
                viewHolder.iv_device_unconnected = (ImageView) view.findViewById(R.id.iv_device_unconnected);
                viewHolder.iv_rssi = (ImageView) view.findViewById(R.id.iv_rssi);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            BluetoothDevice device = mDeviceList.get(i);
            // For names containing the checked marker, only characters 12 to 16 of the address are
            // shown, so AA:BB:CC:DD:EE:FF becomes EE:FF, and the name is cut to its first four
            // characters.
            if (device.getName() != null && device.getName().contains("DFit")) {
                viewHolder.tv_device_address.setText(device.getAddress().substring(12, 17));
                viewHolder.tv_device_name.setText(device.getName().substring(0, 4));
            } else {
                // Devices without a name show the unknown-device label and their full address.
                if (device.getName() == null) {
                    viewHolder.tv_device_name.setText(R.string.unknown_device);
                } else {
                    viewHolder.tv_device_name.setText(device.getName());
                }
                viewHolder.tv_device_address.setText(device.getAddress());
            }
            if (mDevRssiValues != null) {
                Integer curRssi = (mDevRssiValues.get(mDeviceList.get(i).getAddress()));
                // 将RSSI换算为信号强度图片等级
                int level = (int) (((float) curRssi + 127) * 100 / 147);
                Log.i("august", "huang:" + level);
                viewHolder.iv_rssi.setImageLevel(level);
            }
            // Every icon state is set on each bind because rows are reused. Only the row at
            // mCurrentClickedPosition shows the connected icon, and the connecting icon is hidden
            // on all rows.
            if (mCurrentClickedPosition == i) {
                viewHolder.iv_device_connecting.setVisibility(View.INVISIBLE);
                viewHolder.iv_device_unconnected.setVisibility(View.INVISIBLE);
                viewHolder.iv_device_connected.setVisibility(View.VISIBLE);
            } else {
                viewHolder.iv_device_connecting.setVisibility(View.INVISIBLE);
                viewHolder.iv_device_unconnected.setVisibility(View.INVISIBLE);
                viewHolder.iv_device_connected.setVisibility(View.INVISIBLE);
            }

            return view;
        }
    }

    /**
     * Holder of the row getView bound most recently. The broadcast receiver changes icons through
     * it, so those changes apply to that row.
     */
    ViewHolder viewHolder;

    /**
     * Caches one row's child views so getView does not look them up on every bind.
     */
    class ViewHolder {
        TextView tv_device_name;
        TextView tv_device_address;
        ImageView iv_device_connected;
        ImageView iv_device_unconnected;
        ImageView iv_device_connecting;
        ImageView iv_rssi;
    }

    /**
     * BIND_AUTO_CREATE creates BleService if needed, and mServiceConnection then receives it. The
     * receiver sits on LocalBroadcastManager, so it hears only broadcasts sent through that
     * manager in this process. onDestroy undoes both.
     */
    private void initBlueToothService() {

        Intent gattServiceIntent = new Intent(this, BleService.class);
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        LocalBroadcastManager.getInstance(this).registerReceiver(BLEStatusChangeReceiver, makeGattUpdateIntentFilter());
    }

    /**
     * Reacts to the service's GATT broadcasts. It moves on from this screen on connect, and marks
     * the row unconnected on disconnect.
     */
    @SuppressLint("UseValueOf")
    private final BroadcastReceiver BLEStatusChangeReceiver = new BroadcastReceiver() {

        @Override
        @SuppressLint("UseValueOf")
        public void onReceive(Context context, Intent intent) {
            // Any broadcast, including actions with no branch below, re-enables the list that a
            // tap disabled.
            if (mLv_devices != null)
                mLv_devices.setEnabled(true);
            String action = intent.getAction();


            // Connected: the address table, row icons, preferences and then the choice of next
            // screen are handled in that order.
            if (action.equals("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED")) {
                saveMacAddress();
                Log.d(TAG, "ACTION_GATT_CONNECTED");
                if (viewHolder != null && viewHolder.iv_device_connecting != null) {
                    viewHolder.iv_device_connecting.setVisibility(View.INVISIBLE);
                    rotateAnimation(viewHolder.iv_device_connecting, false);//清除动画效果
                    viewHolder.iv_device_unconnected.setVisibility(View.INVISIBLE);
                    viewHolder.iv_device_connected.setVisibility(View.VISIBLE);
                    devicelist_iv_band.setImageResource(R.drawable.band_connected);
                }
                // Both preference keys get the tapped address. The device name was stored when the
                // row was tapped.
                SPUtils.putString(mContext, SPUtils.DEVICE_ADDRESS, mDeviceAddress);
                SPUtils.putString(mContext, SPUtils.DEVICE_ADDRESS_GET_DATA, mDeviceAddress);
                mDeviceListAdapter.notifyDataSetChanged();
                //发现是升级后绑定未成功的手环
                String updateFailedDevice = SPUtils.getString(mContext, SPUtils.UPDATE_FAILED_DEVICE_ADDRESS, "");
                // If the address matches the stored failed-update address, CheckUpdateActivity
                // opens instead, and the default user data and settings screen below are skipped.
                if (StringUtils.isEquals(mDeviceAddress, updateFailedDevice)) {
                    Intent intent1 = new Intent(DeviceListActivity.this, CheckUpdateActivity.class);
                    startActivity(intent1);
                    // The guide screen is closed as well when it is still open, so going back does
                    // not land on it.
                    if (GuiderActivity.instance != null) GuiderActivity.instance.finish();
                    finish();
                    return;
                }
                //向数据库中保存user默认信息，使得可正常进入我的设置界面
                if (!SPUtils.getBoolean(mContext, SPUtils.IS_USER_INFO_INITIAL, false)) {
                    // Runs only while the initial-info flag is unset. Defaults are written only to
                    // an empty UserModel table; if rows already exist the flag stays unset and the
                    // count is checked again on the next connection. getDatabase makes LitePal
                    // open or create the database before the count.
                    Connector.getDatabase();
                    if (DataSupport.count(UserModel.class) == 0) {
                        UserModel userModel = new UserModel();
                        userModel.setBirthday("1990-01-01");
                        userModel.setWeight("70");
                        userModel.setHeight("170");
                        userModel.setAdornHand("1");
                        userModel.setSex("1");
                        userModel.setDiastolic("65");
                        userModel.setSystaltic("120");
                        userModel.setStepLength("70");
                        userModel.setFall_sleep("21:00");
                        userModel.setWakeupSleep("09:00");
                        // Both flags are set only when the save succeeds. A failed save logs and
                        // leaves them unset, so the next connection tries again.
                        if (userModel.save()) {
                            SPUtils.putBoolean(mContext, SPUtils.IS_USER_INFO_INITIAL, true);
                            SPUtils.putBoolean(mContext, SPUtils.IS_USER_INFO_UPDATED, true);

                        } else {
                            Log.e(TAG, "user model save failed");
                        }
                    }
                }
                // Settings opens with this class's simple name as its source, then the guide
                // screen and this one close.
                SettingActivity.startSettingActivity(DeviceListActivity.this, DeviceListActivity.class.getSimpleName());
                if (GuiderActivity.instance != null) GuiderActivity.instance.finish();
                finish();
            } else if (action.equals("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED")) {
                Log.d(TAG, "ACTION_GATT_DISCONNECTED");
                if (viewHolder != null && viewHolder.iv_device_connecting != null) {
                    viewHolder.iv_device_connecting.setVisibility(View.INVISIBLE);
                    viewHolder.iv_device_connecting.clearAnimation();//清除动画效果
                    viewHolder.iv_device_connected.setVisibility(View.INVISIBLE);
                    viewHolder.iv_device_unconnected.setVisibility(View.VISIBLE);
                    mTv_device_hint.setText(R.string.unconnected_device);
                    devicelist_iv_band.setImageResource(R.drawable.band_unconnect);
                }

            } else if (action.equals("co.megachps.chignonmonitor.ACTION_GATT_SERVICES_DISCOVERED")) {
                // Service discovery only logs here, and connecting is still handled through the
                // connected action.
                Log.d(TAG, "ACTION_GATT_SERVICES_DISCOVERED");
            }
        }
    };

    /**
     * Adds mDeviceAddress to the MacAddressBean table unless a row with that address exists, so
     * repeated connections to one band keep a single row. An empty table takes the address
     * directly; otherwise the stored addresses are collected and searched.
     */
    private void saveMacAddress() {
        List<MacAddressBean> savedBeans = DataSupport.findAll(MacAddressBean.class);
        MacAddressBean macAddressBean = new MacAddressBean();
        List<String> addresslist = new ArrayList<>();
        if (savedBeans.size() == 0) {
            macAddressBean.setMacAddress(mDeviceAddress);
            macAddressBean.save();
        } else {
            for (MacAddressBean savedBean : savedBeans) {
                addresslist.add(savedBean.getMacAddress());
            }
            if (!addresslist.contains(mDeviceAddress)) {
                macAddressBean.setMacAddress(mDeviceAddress);
                macAddressBean.save();
            }
        }

    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder rawBinder) {
            // The binder is cast to BleService's local binder, which works only when the service
            // runs in this process.
            mService = ((BleService.LocalBinder) rawBinder).getService();
            // If the service cannot set up Bluetooth, this screen closes.
            if (!mService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            } else {
                // Without an adapter (no BLE), nothing more happens after binding.
                if (mBluetoothAdapter == null) return;
                // With Bluetooth off, the system enable dialog is shown, and its result starts the
                // scan in onActivityResult.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
                } else {
                    // Here both fine and coarse location must be granted, while the other scan
                    // paths check only coarse. Without both, no scan starts until the permission
                    // prompts succeed.
                    if (ActivityCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(DeviceListActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        scanLeDevice(true);
                    }
                }
            }
        }

        // Clearing mService makes the up button and back key skip disconnect.
        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected");
            mService = null;
        }
    };

    /**
     * Lists six service actions. The receiver branches on three of them, and the others only
     * re-enable the list.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_CONNECTED");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_DATA_AVAILABLE");
        intentFilter.addAction("co.megachps.chignonmonitor.DEVICE_DOES_NOT_SUPPORT_UART");
        intentFilter.addAction("co.megachps.chignonmonitor.ACTION_BLE_STATUS_RESULT");
        return intentFilter;
    }

    /**
     * Leaves mBluetoothAdapter null on devices without LE support or without an adapter.
     */
    private void checkBlueTooth() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
            return;
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) return;
    }

    /**
     * Posted by scanLeDevice. It ends the scan after SCAN_PERIOD, enables search, hides the
     * sliding bars and picks the layout for the result.
     */
    private final class ScanTask implements Runnable {

        @Override
        public void run() {
            Log.d("Moon", "-----stop-----");
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            if (tv_search != null)
                tv_search.setEnabled(true);

            // Null checks cover views already released by ButterKnife.reset.
            if (ll_linkinga != null) {
                ll_linkinga.clearAnimation();
                ll_linkinga.setVisibility(View.INVISIBLE);

            }
            if (ll_linkingb != null) {
                ll_linkingb.clearAnimation();
                ll_linkingb.setVisibility(View.INVISIBLE);
            }
            // No devices: the hint hides, the not-found text appears, search leaves the layout,
            // and retry shows in the top bar.
            if (mDeviceList == null || mDeviceList.size() == 0) {
                if (mTv_device_hint == null) return;
                mTv_device_hint.setVisibility(View.INVISIBLE);
                tv_nofind_device.setVisibility(View.VISIBLE);
                tv_search.setVisibility(View.GONE);
                mCommonTopBar.setRightTextVisible(true);
            } else {
                // Devices found: the hint asks the user to tap one, retry hides and search
                // returns.
                if (mTv_device_hint == null) return;
                mTv_device_hint.setText(R.string.click_search);
                mCommonTopBar.setRightTextVisible(false);
                tv_search.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back drops any connection before closing, like the top bar's up button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(TAG, "back pressed");
            if (mService != null) {
                mService.disconnect();
                Log.d(TAG, "mService.close()");
            }
            finish();
        }
        // Returns false for every key, so no key event is marked as handled here, back included.
        return false;
    }

    /**
     * Message 0x00, sent when the permission is granted, empties the not-found text.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 0x00) {
                tv_nofind_device.setText("");
            }
        }
    };


    /**
     * 处理地理位置权限申请结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_LOCATION: {
                // An empty result array means the request was interrupted. Only a grant of the
                // first requested permission (coarse location) leads to action.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户授权允许获取定位
                    Log.d("zgy", "coarse location permission granted");
                    // The work is posted to the main thread before views are touched. The list is
                    // cleared after the new scan starts, as the search button does.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(0x00);
                            scanLeDevice(true);
                            if (mDeviceList != null) {
                                mDeviceList.clear();
                                mDevRssiValues.clear();
                                if (mDeviceListAdapter != null)
                                    mDeviceListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
                break;
            }
            default:
                break;

        }
    }
}
