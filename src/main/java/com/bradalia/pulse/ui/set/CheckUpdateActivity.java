/*
 * Shows the band's installed firmware version, asks the server for the newest one, and flashes it
 * to the band over Bluetooth with the Nordic DFU library. onCreate reads the saved device address,
 * name and version, draws them with setUI, and starts an HTTP request whose reply feeds
 * compareVersion, which shows or hides the update section. Pressing the update button opens a
 * prompt, and confirming calls upDfu, which reuses a cached zip or downloads one before otaUpdate
 * starts DfuService. Progress, success and failure come back through mDfuProgressListener, which
 * updates the button text and ends in clearUI.
 */
package com.bradalia.pulse.ui.set;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.InjectView;
import butterknife.OnClick;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.ble_service.BleService;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.event.UpdateEvent;
import com.bradalia.pulse.net.NetHelper;
import com.bradalia.pulse.service.DfuService;
import com.bradalia.pulse.ui.widget.view.CircleView;
import com.bradalia.pulse.utils.AbAppUtil;
import com.bradalia.pulse.utils.FileUtils;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.het.comres.view.dialog.PromptUtil;
import com.het.comres.widget.CommonTopBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.DecimalFormat;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateActivity extends BaseActivity {
    private static final String TAG = "CheckUpdateActivity";
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    @InjectView(R.id.tv_current_version)
    TextView mTv_current_version;
    @InjectView(R.id.tv_latest_version)
    TextView mTv_latest_version;
    @InjectView(R.id.rl_latest_version)
    RelativeLayout rl_latest_version;
    @InjectView(R.id.bt_update)
    Button mtv_update;
    @InjectView(R.id.tv_update_warn)
    TextView tv_update_warn;
    @InjectView(R.id.tv_version_name)
    TextView tv_version_name;
    @InjectView(R.id.tv_version_state)
    TextView tv_version_state;
    @InjectView(R.id.view2)
    View view2;
    @InjectView(R.id.pb_update)
    CircleView pb_update;
    /**
     * Read from preferences in onCreate and passed to DfuServiceInitiator. clearUI(true) blanks it
     * after a successful flash, so a second otaUpdate in the same screen shows the not-connected
     * toast.
     */
    private String mDeviceAddress;
    private String mDeviceName;
    private CommandManager mManager;
    private String firmware_path;
    private String folderName;
    private String mVersion,mUpMsg;
    /**
     * Both values start at 0 until they are filled in. mCurrentVersion comes from
     * SPUtils.BAND_VERSION in setUI, and mLatestVersion is parsed from the server's "version"
     * string.
     */
    private float mLatestVersion, mCurrentVersion;
    /**
     * Hardware update endpoint. requestVersion adds the band type as the "type" query parameter.
     */
    private static final String url = NetHelper.basicUrl + "/app.php/Api/hardUpdate";
    private String mDownloadUrl;
    /**
     * Registered in onCreate and unregistered in onDestroy. It turns DFU service callbacks into
     * button text, progress-ring updates and the final clearUI call.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            Log.d("mDfuProgressListener:", "onDeviceConnecting");
            // Connecting is the first point at which the button shows the updating label. Before
            // this, upDfu may have shown a download label.
            mtv_update.setText(R.string.updating);

        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            Log.d("mDfuProgressListener:", "onDfuProcessStarting");

        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            Log.d("mDfuProgressListener:", "onEnablingDfuMode");

        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            Log.d("mDfuProgressListener:", "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            Log.d("mDfuProgressListener:", "onDeviceDisconnecting");
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            Log.d("mDfuProgressListener:", "onDfuCompleted");
            // The success text is set here right away, and clearUI(true) sets it again 200 ms
            // later.
            mtv_update.setText(R.string.update_success);
            // Blanking this key records that no failed update is pending. clearUI(false) writes
            // the device address under the same key when a flash fails.
            SPUtils.putString(mContext, SPUtils.UPDATE_FAILED_DEVICE_ADDRESS, "");
            // DfuService is stopped and BleService is started again, so the normal band connection
            // resumes after flashing.
            CheckUpdateActivity.this.stopService(new Intent(CheckUpdateActivity.this, DfuService.class));

            // From Android 8.0 (API 26) a service started from the background must be started with
            // startForegroundService, so the call depends on the SDK level.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                CheckUpdateActivity.this.startForegroundService(new Intent(CheckUpdateActivity.this, BleService.class));
            } else {
                CheckUpdateActivity.this.startService(new Intent(CheckUpdateActivity.this, BleService.class));
            }
            // Handles the result 200 ms later on a new main-thread Handler, then removes the
            // notification that DfuService posts under NOTIFICATION_ID.
            new android.os.Handler().postDelayed(new Runnable() {

                public void run() {
                    onTransferCompleted();
                    //cancel the notification
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    nm.cancel(DfuService.NOTIFICATION_ID); // Cancel Notification
                }
            }, 200);
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.d("mDfuProgressListener:", "onDfuAborted");
            // An abort takes the same path as an error: clearUI(false) after 200 ms, then the DFU
            // notification is cancelled.
            new android.os.Handler().postDelayed(new Runnable() {

                public void run() {
                    onUploadCanceled();
                    //cancel the notification
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    nm.cancel(DfuService.NOTIFICATION_ID); // Cancel Notification
                }
            }, 200);

        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            // percent is the DFU upload progress from 0 to 100. It drives both the progress ring
            // and the button text, for example "Updating" plus "42%".
            pb_update.setPercent(percent);
            mtv_update.setText(getString(R.string.updating) + percent + "%");
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            Log.d("mDfuProgressListener:", "onError");
            new android.os.Handler().postDelayed(new Runnable() {

                public void run() {
                    onUploadCanceled();
                    //cancel the notification
                    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    nm.cancel(DfuService.NOTIFICATION_ID); // Cancel Notification
                }
            }, 200);

        }
    };

    /**
     * Entry point for other screens. No extras are needed, because everything is read from
     * preferences in onCreate.
     */
    public static void startCheckUpdateActivity(Context context) {
        Intent intent = new Intent(context, CheckUpdateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update);
        // Registration lets onEventMainThread receive UpdateEvent. It must be paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        mManager = CommandManager.getInstance(this);
        // An empty address later makes otaUpdate refuse to start and show the device-not-connected
        // toast.
        mDeviceAddress = SPUtils.getString(mContext, SPUtils.DEVICE_ADDRESS, "");
        mDeviceName = SPUtils.getString(mContext, "connectedDeviceName");
        // Computed once. upDfu uses it both to look for an already downloaded zip and as the
        // download target folder.
        folderName = getDiskCacheDir(this);
        setUI();
        // Asks the band for its version only if none has been received. onEventMainThread reruns
        // setUI and compareVersion on BAND_VERSION_GOT, so a version that arrives later still
        // updates the screen.
        if (!AppApplication.isReceiveVersionInfo) {
            mManager.versionInfo();
        }
        // Asynchronous. compareVersion may run before the band version is known, and in that case
        // a current version of 0 keeps the update section hidden.
        requestVersion();
        DfuServiceListenerHelper.registerProgressListener(this, mDfuProgressListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        DfuServiceListenerHelper.unregisterProgressListener(this, mDfuProgressListener);
    }

    private void setUI() {
        // A missing BAND_VERSION reads as 0, which compareVersion treats as an unknown version.
        mCurrentVersion = SPUtils.getFloat(mContext, SPUtils.BAND_VERSION, 0);
        // Sets up the progress ring that onProgressChanged fills in.
        pb_update.setPaintColor(0x66FFFFFF, Color.WHITE, 5);
        Log.d("AppApplication", "mCurrentVersion:" + mCurrentVersion);
        String versionName;
        if (mCurrentVersion == 0) {
            versionName = "" + mCurrentVersion;
            // Pads short float text to four characters. For example, 1.2 becomes "1.2", which is 3
            // characters, and is shown as "1.20"; 0 becomes "0.00". Text of four or more
            // characters such as "1.25" is left as it is.
            if (versionName.length() < 4) {
                versionName += 0;
            }
            mTv_current_version.setText(versionName);
        } else {
            versionName = "" + mCurrentVersion;
            if (versionName.length() < 4) {
                versionName += 0;
            }
            mTv_current_version.setText(versionName);
        }
        Log.d("lq", "mDeviceName:" + mDeviceName);
        // A device named "DfuTarg" keeps the update section visible whatever the versions are. Any
        // other name hides it only if it is currently visible.
        if (!"DfuTarg".equals(mDeviceName)) {
            if (rl_latest_version.getVisibility() == View.VISIBLE) {
                rl_latest_version.setVisibility(View.INVISIBLE);
                view2.setVisibility(View.INVISIBLE);
                mtv_update.setVisibility(View.GONE);
                tv_update_warn.setVisibility(View.GONE);
            }
        } else if (View.GONE == (rl_latest_version.getVisibility())) {
            rl_latest_version.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            mtv_update.setVisibility(View.VISIBLE);
            tv_update_warn.setVisibility(View.VISIBLE);
        }
    }

    private void requestVersion() {
        float bandType;
        bandType = SPUtils.getFloat(mContext, SPUtils.BAND_VERSION_TYPE, 0);
        OkHttpUtils
                .get()
                .url(url)
                .addParams("type", "" + (int) bandType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "StringCallback" + e.getMessage());
                        Toast.makeText(CheckUpdateActivity.this, "request version error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Log.w(TAG, "version Response:" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Only the first element of the "data" array is used. An empty array
                            // throws JSONException, which the catch below only logs.
                            JSONObject object = jsonArray.getJSONObject(0);
                            mVersion = object.getString("version");

                            Log.d(TAG, "mVersion:" + mVersion);
                            mDownloadUrl = object.getString("url");
                            mUpMsg = object.getString("msg");
                            Log.d(TAG, "mVersion:" + mVersion + " mDownloadUrl:" + mDownloadUrl);
                            if (mTv_latest_version != null && mVersion != null)
                                mTv_latest_version.setText(mVersion);
                            // The latest version is compared as a float, so "1.10" and "1.1" count
                            // as equal.
                            mLatestVersion = Float.parseFloat(mVersion);
                            Log.d(TAG, "mLatestVersion:" + mLatestVersion);
                            // This compares against whatever mCurrentVersion holds now, which may
                            // still be 0 if the band has not reported its version.
                            compareVersion(mCurrentVersion, mLatestVersion);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.firmware_update);
    }

    @OnClick({R.id.bt_update})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_update:
                StringBuilder sb = null;
                if (!TextUtils.isEmpty(mUpMsg)) {
                    sb = new StringBuilder();
                    String msg = mUpMsg.trim();
                    // Each sentence ends in the full-width stop and is put on its own line. For
                    // example, "A。B。" splits into ["A","B"], because String.split drops trailing
                    // empty strings, and is rebuilt as "A。\nB。".
                    String[] split = msg.split("。");
                    for (int i = 0; i < split.length; i++) {
                        sb.append(split[i] + "。");
                        if (i < split.length - 1) {// line break after every sentence but the last
                            sb.append("\n");
                        }

                    }
                }
                // Without a server message the dialog shows the generic version_update text. The
                // update only starts if the user confirms.
                PromptUtil.showPromptDialog(mContext, sb == null ? getString(R.string.version_update) : sb.toString(), true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upDfu();

                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    private void upDfu() {
        // With no download URL, for example when the version request failed or has not returned
        // yet, the last downloaded firmware path saved in preferences is used.
        if (TextUtils.isEmpty(mDownloadUrl)) {// no download url, fall back to the saved firmware file
            firmware_path = SPUtils.getString(mContext, SPUtils.FIRMWARE_PATH);
            Log.d("lq", "firmware_path:" + firmware_path);
            if (!TextUtils.isEmpty(firmware_path)) {
                otaUpdate(firmware_path);
            } else {
                ToastUtils.showSingleToast(mContext, getString(R.string.no_firmwear));
            }

        } else {
            // The file name is the text after the last '/'. For example, ".../fw/band_v2.zip"
            // gives "band_v2.zip", and a URL with no '/' is used whole.
            String fileName = mDownloadUrl.subSequence(mDownloadUrl.lastIndexOf('/') + 1, mDownloadUrl.length()).toString();
            final String filePath = folderName + "/" + fileName;
            // A file already cached under the same name is flashed without downloading, so two
            // different versions published under one file name would reuse the old zip.
            if (FileUtils.isFileExist(folderName + "/" + fileName)) {
                Log.i("filePath", filePath);
                otaUpdate(filePath);
            } else {
                if (!AbAppUtil.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, getResources().getString(R.string.no_net_use), Toast.LENGTH_SHORT).show();
                } else {
                    mtv_update.setText(R.string.downloading);
                    OkHttpUtils
                            .get()
                            .url(mDownloadUrl)
                            .build()
                            .execute(new FileCallBack(folderName, fileName) {
                                @Override
                                public void onResponse(File response, int id) {
                                    Log.d(TAG, "download onResponse");
                                    mtv_update.setText(R.string.updating);
                                    firmware_path = response.getAbsolutePath();
                                    // The path is saved so that a later session without a download
                                    // URL can still flash this file.
                                    SPUtils.putString(mContext, SPUtils.FIRMWARE_PATH, firmware_path);

                                    otaUpdate(firmware_path);
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.d(TAG, "download onError:" + e.getMessage());
                                    // remove the partially downloaded file
                                    FileUtils.deleteFile(filePath);
                                    Toast.makeText(CheckUpdateActivity.this, "download ota file error", Toast.LENGTH_SHORT).show();
                                    mtv_update.setText(R.string.download_failed);
                                }

                                @Override
                                public void inProgress(float progress, long total, int id) {
                                    super.inProgress(progress, total, id);
                                    Log.d(TAG, "download inProgress:" + progress + "/" + total);
                                    // "#.0" keeps one decimal. For example, progress 0.456 shows
                                    // "45.6%", and 0.005 shows ".5%" because the pattern has no
                                    // required integer digit.
                                    DecimalFormat decimalFormat = new DecimalFormat("#.0");
                                    mtv_update.setText(getString(R.string.downloading) + decimalFormat.format(progress * 100) + "%");
                                }
                            });

                }
            }
        }

    }

    /**
     * Delivered on the main thread by EventBus. After the band reports its version, setUI reloads
     * mCurrentVersion from preferences before the comparison.
     */
    public void onEventMainThread(UpdateEvent event) {
        switch (event.getEventType()) {
            case BAND_VERSION_GOT:
                setUI();
                compareVersion(mCurrentVersion, mLatestVersion);
                break;
        }
    }

    private void compareVersion(float current, float latest) {
        // Example: current 1.2 and latest 1.3 shows the update section. A current version of 0
        // never does, because the band's version is unknown.
        if (latest > current && current != 0) {//有新版本
            rl_latest_version.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            mtv_update.setVisibility(View.VISIBLE);
            tv_update_warn.setVisibility(View.VISIBLE);
            tv_version_state.setText(R.string.find_latest_version);
            tv_version_name.setText(R.string.current_version_no_colon);
        } else {
            // A "DfuTarg" device offers the update even when the versions don't call for one, but
            // only when the section is GONE.
            if ("DfuTarg".equals(mDeviceName) ) {
                if(View.GONE == (rl_latest_version.getVisibility())) {
                    view2.setVisibility(View.VISIBLE);
                    rl_latest_version.setVisibility(View.VISIBLE);
                    mtv_update.setVisibility(View.VISIBLE);
                    tv_update_warn.setVisibility(View.VISIBLE);
                    tv_version_state.setText(R.string.find_latest_version);
                    tv_version_name.setText(R.string.current_version_name);
                }
            } else if (rl_latest_version.getVisibility() == View.VISIBLE) {
                view2.setVisibility(View.INVISIBLE);
                rl_latest_version.setVisibility(View.INVISIBLE);
                mtv_update.setVisibility(View.GONE);
                tv_update_warn.setVisibility(View.GONE);
                tv_version_state.setText(R.string.nofind_latest_version);
                tv_version_name.setText(R.string.current_version_name);
            }
        }

    }

    private void otaUpdate(String path) {
        // Both the global connection flag and a non-empty address are required. After a successful
        // flash, mDeviceAddress is blank, so this branch is taken.
        if (!AppApplication.isConnected || TextUtils.isEmpty(mDeviceAddress)) {
            Toast.makeText(mContext, "make sure device is connected", Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "otaUpdate start" + mDeviceAddress);
            Log.d(TAG, "otaUpdate start" + mDeviceName);
            // No bond is kept and DFU is not forced. Packet receipt notifications are requested
            // every 12 packets.
            final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress)
                    .setDeviceName(mDeviceName)
                    .setKeepBond(false)
                    .setForceDfu(false)
                    .setPacketsReceiptNotificationsEnabled(true)
                    .setPacketsReceiptNotificationsValue(12);
            Log.d(TAG, "Path:" + path);
            // The path is passed to setZip, so a downloaded or cached file must be a DFU zip
            // package.
            starter.setZip(path);
            // Starts DfuService. From here on, results arrive only through mDfuProgressListener.
            starter.start(this, DfuService.class);
        }
    }

    private void onTransferCompleted() {
        clearUI(true);
    }

    public void onUploadCanceled() {
        clearUI(false);
    }


    private void clearUI(boolean success) {
        if (success) {
            mtv_update.setText(R.string.update_success);
            // The name and address are blanked so that otaUpdate will not start another flash from
            // this screen.
            mDeviceName = "";
            mDeviceAddress = "";
            view2.setVisibility(View.INVISIBLE);
            rl_latest_version.setVisibility(View.INVISIBLE);
            mtv_update.setVisibility(View.INVISIBLE);
            tv_update_warn.setVisibility(View.INVISIBLE);

            // The newly flashed version is shown as current, padded the same way as in setUI; for
            // example 1.3 is shown as "1.30".
            String versionName = "" + mLatestVersion;
            if (versionName.length() < 4) {
                versionName += 0;
            }
            mTv_current_version.setText(versionName);
            ToastUtils.showSingleToast(mContext, getResources().getString(R.string.update_success));
        } else {
            // On failure the section stays visible so the user can retry. The saved address lets
            // other code find the band that was left mid-update.
            mtv_update.setText(getString(R.string.update_fail));
            //update failed ,save current deviceAddress
            SPUtils.putString(mContext, SPUtils.UPDATE_FAILED_DEVICE_ADDRESS, mDeviceAddress);
            ToastUtils.showSingleToast(mContext, getResources().getString(R.string.update_fail));
        }
    }

    public String getDiskCacheDir(Context context) {
        String cachePath;
        // The external cache is used when external storage is mounted or built in, and the
        // internal cache is used otherwise.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        // Example: an external cache at /x/cache gives /x/cache/SmartBracelet/ota. The directory
        // is not created here.
        return cachePath + "/SmartBracelet/ota";
    }

}
