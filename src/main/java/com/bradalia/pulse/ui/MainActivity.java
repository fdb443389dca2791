/*
 * Runs the screen that hosts HomeFragment inside a drawer and sets up the band link at startup.
 * onCreate registers with EventBus, restores or adds the fragment, reads the Bluetooth adapter,
 * binds BleService when no band is connected, requests runtime permissions, starts an alert
 * service picked by phone brand and loads the saved device address. mServiceConnection stores the
 * BleService that connectBand later uses, and can prompt the user to enable Bluetooth. A
 * BAND_VERSION_GOT event starts the firmware-version query, whose newer result is posted as an
 * OTAUPDATE event. onDestroy undoes the binding, the alert service and the registration.
 */
package com.bradalia.pulse.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.manager.UpdateManager;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.model.event.UpdateEvent;
import com.bradalia.pulse.service.AlertAccessibilityService;
import com.bradalia.pulse.service.AlertService;
import com.bradalia.pulse.ui.fragment.HomeFragment;
import com.bradalia.pulse.ui.measure.MeasureActivity;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.het.comres.view.dialog.CommPrompDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Request code for the enable-Bluetooth prompt, matched in onActivityResult only to log the
     * result.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    /**
     * Sent with the whole batch of runtime permissions from initPermission, not only location;
     * results return to onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_LOCATION = 123;

    /**
     * Endpoint for the firmware-version query in requestVersion, called with a type parameter.
     */
    private static final String url = "http://pulse-api.example/weixinhao/api/api_type.php";

    @InjectView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.hold_fragment)
    FrameLayout mHold_fragment;
    @InjectView(R.id.fl_sliding)
    FrameLayout mFl_sliding;

    //首次使用说明页
    @InjectView(R.id.home_know)
    TextView home_know;
    @InjectView(R.id.home_know_pic)
    ImageView home_know_pic;

    /**
     * Either the fragment restored into hold_fragment after recreation or a new one; in both cases
     * it is given this activity's drawer.
     */
    private HomeFragment mHomeFragment;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; stays null when binding was
     * skipped or the service hasn't connected yet.
     */
    private BleService mService = null;
    /**
     * Set once bindBleService has bound, so onDestroy unbinds whether or not the service connected.
     */
    private boolean mBound;
    /**
     * Set by checkBlueTooth only on devices with Bluetooth LE. While it is null,
     * onServiceConnected skips the enable prompt.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Set to the most recently created instance in onCreate; cleared in its onDestroy.
     */
    public static MainActivity instance;

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, when a MainActivity is already in the task, the activities
     * above it are finished instead of a second copy being stacked on top.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar starts in the main background color. It turns green once the first-use
        // overlay is hidden, either below when FIRST_USE is set or when the overlay is tapped.
        int mainColor = getResources().getColor(R.color.main_bg);
        setStatusBarColor(mainColor);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Paired with the unregister in onDestroy; events arrive in onEventMainThread.
        EventBus.getDefault().register(this);

        instance = this;

        initFragment();

        // Has to come before the binding is used: onServiceConnected reads mBluetoothAdapter, and
        // that callback is delivered later on the main thread, after onCreate has returned.
        checkBlueTooth();

        //开启蓝牙服务
        initBleService();

        initPermission();


        //启动通知中心或辅助功能service
        if ("Lenovo".equals(AppApplication.phoneBrand) || "HUAWEI".equals(AppApplication.phoneBrand) || "Meizu".equals(AppApplication.phoneBrand)) {
            // Phones of the three listed brands get AlertAccessibilityService and all others get
            // AlertService; onDestroy repeats the same test to stop the one started. From Android
            // 8 (API 26) startForegroundService is used, and the started service then has to call
            // startForeground promptly or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, AlertAccessibilityService.class);
                startForegroundService(intent);
            } else {
                startService(new Intent(this, AlertAccessibilityService.class));
            }
            Log.d("lq", "开启辅助功能服务");
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(this, AlertService.class);
                startForegroundService(intent);
            } else {
                startService(new Intent(this, AlertService.class));
            }
            Log.d("lq", "开启通知中心服务");
        }
        //请求版本信息
        if (AppApplication.isConnected && AppApplication.isReceiveVersionInfo) {
            // Runs now only if a band is connected and its version info has already arrived;
            // otherwise the BAND_VERSION_GOT event in onEventMainThread starts it later.
            requestVersion();
        }
        // UpdateManager's check runs on every creation, whatever the band state.
        detectionVersion();

        //按语言选择说明图片
        if (home_know.getVisibility() == View.VISIBLE) {
            // This sees the visibility set in the layout, because the FIRST_USE check below runs
            // afterwards. getLanguage gives codes such as "zh" or "pt"; any other code, for
            // example "en", gets the default image.
            String mLanguage = getLanguage();
            if (mLanguage.endsWith("zh")) {
                home_know_pic.setImageResource(R.drawable.chucishuoming);
            } else if (mLanguage.endsWith("pt")) {
                home_know_pic.setImageResource(R.drawable.chucishuoming_pt);
            } else {
                home_know_pic.setImageResource(R.drawable.chucishuoming2);
            }
        }
        //判断是否首次进入 隐藏 信息介绍页
        boolean flag = SPUtils.getBoolean(mContext, SPUtils.FIRST_USE, false);
        // FIRST_USE is stored as true when the overlay is tapped away; the default of false keeps
        // the overlay visible on a fresh install.
        if (flag) {
            home_know.setVisibility(View.GONE);
            home_know_pic.setVisibility(View.GONE);
            int greenColor = getResources().getColor(R.color.bg_common_green);
            setStatusBarColor(greenColor);
            initStatusBarColor();
        }


        //点击隐藏首次使用的信息介绍页
        home_know.setOnClickListener(new View.OnClickListener() {
            // Hiding both views, saving FIRST_USE and switching the status bar to green matches
            // the startup path, so the overlay doesn't return on later launches.
            @Override
            public void onClick(View v) {
                home_know.setVisibility(View.GONE);
                home_know_pic.setVisibility(View.GONE);
                SPUtils.putBoolean(mContext, SPUtils.FIRST_USE, true);
                int greenColor = getResources().getColor(R.color.bg_common_green);
                setStatusBarColor(greenColor);
                initStatusBarColor();
            }
        });

        //打印签名的Sha1值
        try {
            // Logs a Base64 SHA digest of each signing certificate of the named package. If that
            // package isn't installed, getPackageInfo throws and the catch only prints the trace.
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.wakeup.smartband", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String sha1 = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", sha1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //当前绑定设备的mac地址  启动主页面从 sp 获取
        String addressKey = "";
        // A non-empty DEVICE_ADDRESS_GET_DATA entry takes priority; otherwise DEVICE_ADDRESS is
        // read. The result, which is empty if neither is saved, becomes AppApplication.MacAddress.
        if (!"".equals(SPUtils.getString(this, SPUtils.DEVICE_ADDRESS_GET_DATA, ""))) {
            addressKey = SPUtils.DEVICE_ADDRESS_GET_DATA;
        } else {
            addressKey = SPUtils.DEVICE_ADDRESS;
        }
        AppApplication.MacAddress = SPUtils.getString(MainActivity.this, addressKey, "");
    }

    /**
     * From Android 6 (API 23), each listed permission not yet granted is collected and all of them
     * are asked for in one request. On older versions, where permissions come with the install,
     * nothing is asked.
     */
    private void initPermission() {
        // android 6.0 需要动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //dialog
            CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
            List<String> permissionTexts = new ArrayList<>();
            List<String> permissions = new ArrayList<>();
            if (!addPermission(permissions, Manifest.permission.CALL_PHONE)) {
                permissionTexts.add(getString(R.string.permissioncall));
            }
            if (!addPermission(permissions, Manifest.permission.READ_CONTACTS)) {
                permissionTexts.add(getString(R.string.permissioncontact));
            }
            if (!addPermission(permissions, Manifest.permission.READ_SMS)) {
                permissionTexts.add(getString(R.string.permissionsms));
            }
            if (!addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionTexts.add(getString(R.string.permissionsdcard));
            }
            if (!addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                permissionTexts.add(getString(R.string.permissionsdcard));
            }
            if (!addPermission(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionTexts.add(getString(R.string.permissionsdcard));
            }
            if (!addPermission(permissions, Manifest.permission.CAMERA)) {
                permissionTexts.add(getString(R.string.permissioncamera));
            }
            if (!addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionTexts.add("Read the local id");
            }
            if (!addPermission(permissions, Manifest.permission.READ_CALL_LOG)) {
                permissionTexts.add(getString(R.string.permissioncall));
            }
            if (!addPermission(permissions, Manifest.permission.ANSWER_PHONE_CALLS)) {
                permissionTexts.add(getString(R.string.permissioncall));
            }
            // An empty list means every listed permission is granted, so no system dialog appears.
            if (permissions.size() > 0) {
                ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]),
                        REQUEST_CODE_LOCATION);
            }
        }
    }


    /**
     * Appends the permission to the list whenever it isn't granted. Returns true if it is granted,
     * or if it is missing but the system says a rationale should be shown. Returns false only when
     * it is missing and no rationale is due, as on the first request or after the user chose not
     * to be asked again.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void detectionVersion() {
        new UpdateManager(MainActivity.this, 0).checkUpdate();
    }

    /**
     * Sends the stored firmware type and compares the version of the first data entry with the
     * stored local version. Example: local 1.5 and remote "1.7" posts an OTAUPDATE event. Remote
     * "1.5", or a local value of 0 (the default when none is stored), posts nothing. Request
     * errors are ignored.
     */
    private void requestVersion() {
        float firmwareType = SPUtils.getFloat(mContext, SPUtils.BAND_VERSION_TYPE, 0);
        final float versionLocal = SPUtils.getFloat(mContext, SPUtils.BAND_VERSION, 0f);
        // The float type is truncated for the query, so 3.0 is sent as "3".
        OkHttpUtils.get().url(url).addParams("type", (int) firmwareType + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    Log.d("lq", "version Response:" + response);
                    JSONObject obj = new JSONObject(response);
                    JSONArray datas = obj.getJSONArray("data");
                    // Only index 0 is read; a missing or empty data array throws JSONException,
                    // which is only printed.
                    JSONObject data = datas.getJSONObject(0);
                    String version = data.getString("version");//最新固件版本
                    Log.d("lq", "mVersion:" + version);
                    //远端固件的版本号
                    float remoteVersion = Float.parseFloat(version);
                    if (remoteVersion > versionLocal && versionLocal != 0) {
                        EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.OTAUPDATE, true));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds only when no band is connected. Otherwise mService stays null and connectBand does
     * nothing.
     */
    private void initBleService() {
        if (!AppApplication.isConnected) {
            bindBleService();
        }
    }

    /**
     * BIND_AUTO_CREATE creates BleService if needed; the result arrives later through
     * mServiceConnection.
     */
    private void bindBleService() {
        Intent gattServiceIntent = new Intent(this, BleService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
        mBound = true;
    }

    private void initFragment() {
        // A recreated screen takes back its restored HomeFragment instead of adding a second one.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.hold_fragment);
        mHomeFragment = restored != null ? (HomeFragment) restored : new HomeFragment();
        mHomeFragment.setDrawerLayout(mDrawerLayout);
        // commitAllowingStateLoss lets the add go through even after state was saved, at the cost
        // that such a change may be lost if the activity is restored.
        if (restored == null)
            getSupportFragmentManager().beginTransaction().add(R.id.hold_fragment, mHomeFragment).commitAllowingStateLoss();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event counts, not key repeats. An open start drawer is closed and
        // the press is consumed. Otherwise an open MeasureActivity is finished and the press still
        // goes to the superclass, which by default finishes this activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
            if (MeasureActivity.instance != null) {
                MeasureActivity.instance.finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("lq", "mainactivity");

        // No unbind is tried when binding was skipped; a binding not yet connected, or whose
        // service went away, is still released.
        if (mServiceConnection != null && mBound) {
            unbindService(mServiceConnection);
        }
        // Same brand test as in onCreate, so the service stopped matches the one started.
        if ("Lenovo".equals(AppApplication.phoneBrand) || "HUAWEI".equals(AppApplication.phoneBrand) || "Meizu".equals(AppApplication.phoneBrand)) {
            stopService(new Intent(this, AlertAccessibilityService.class));
        } else {
            stopService(new Intent(this, AlertService.class));
        }
        EventBus.getDefault().unregister(this);
        if (instance == this) instance = null;
    }

    /**
     * When BleService initializes and an adapter exists but is off, asks the user to turn
     * Bluetooth on. The answer comes back to onActivityResult as REQUEST_ENABLE_BT.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder rawBinder) {
            mService = ((BleService.LocalBinder) rawBinder).getService();
            Log.d("lq", "onServiceConnected mService= " + mService);
            if (!mService.initialize()) {
                Log.e("lq", "Unable to initialize Bluetooth");
            } else {
                if (mBluetoothAdapter == null) {
                    return;
                }
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            Log.d("lq", "onServiceDisconnected");
            // From here on, connectBand does nothing until the service connects again.
            mService = null;
        }
    };

    /**
     * UNBIND_DEVICE closes this screen, BAND_VERSION_GOT runs the firmware-version query, and
     * other event types are ignored.
     */
    @Override
    public void onEventMainThread(BaseEvent event) {
        switch (event.getEventType()) {
            case UNBIND_DEVICE:
                finish();
                break;
            case BAND_VERSION_GOT:
                requestVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves mBluetoothAdapter null when the device lacks Bluetooth LE or has no adapter; nothing
     * else is done here.
     */
    private void checkBlueTooth() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return;
        }

    }

    /**
     * Only REQUEST_ENABLE_BT is recognised, and its outcome is just logged; any other request code
     * is logged as an error.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("lq", "Bluetooth has turned on");
                } else {
                    Log.d("lq", "BT not enabled");
                }
                break;
            default:
                Log.e("lq", "wrong request code");
                break;
        }
    }


    /**
     * Shows a connecting toast and hands the address to BleService.connect with false as its
     * second argument. Nothing happens while mService is null or the address is null or empty.
     */
    public void connectBand(String targetAddress) {
        // The local copy makes the null check and the connect call use the same reference.
        BleService mService = this.mService;
        if (mService == null) {
            return;
        }
        if (TextUtils.isEmpty(targetAddress)) {
            return;
        }
        ToastUtils.showSingleToast(mContext, getResources().getString(R.string.contecting_band));
        mService.connect(targetAddress, false);
    }

    /**
     * Returns the language code of the current configuration's locale, such as "zh", "pt" or "en",
     * as compared in onCreate.
     */
    private String getLanguage() {
        Locale locale = getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

}
