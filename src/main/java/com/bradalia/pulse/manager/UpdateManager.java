/*
 * Checks a server for a newer app build, tells the user about it, downloads the APK on a
 * background thread and hands the file to the system installer. checkUpdate starts an HTTP query
 * whose callback stores the release message, download URL and file name in fields, then posts a
 * result code to mHandler one second later. The handler shows the notice dialog, a toast or
 * nothing, depending on flag. Accepting the notice opens a progress dialog and starts
 * DownloadApkThread, which writes the file under external storage and reports progress and
 * completion back through the same handler. Most exits, including errors, declining and
 * cancelling, end in checkAccessibility.
 */
package com.bradalia.pulse.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.model.event.UpdateEvent;
import com.bradalia.pulse.net.NetHelper;
import com.bradalia.pulse.utils.AccessibilityServiceUtil;
import com.bradalia.pulse.utils.ShareUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.het.comres.view.dialog.CommPrompDialog;
import com.het.comres.view.dialog.PromptUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one check from start to install: the server reply fills the shared fields,
 * and the dialogs, the download thread and installApk later read them, so a second reply
 * overwrites what the first stored.
 */
public class UpdateManager {

    /**
     * Message codes for mHandler: DOWNLOAD and DOWNLOAD_FINISH come from DownloadApkThread, while
     * IS_UPDATE, NO_UPDATE and UPDATE_ERROR come from the version query callbacks.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int IS_UPDATE = 3;
    private static final int NO_UPDATE = 4;
    private static final int NO_INTERNET = 5;
    private static final int UPDATE_ERROR = 6;
    /**
     * Version query endpoint; isUpdate appends the company and lang query parameters to it.
     */
    private static final String SERVICE_URL = NetHelper.basicUrl + "/app.php/Api/updateandroid";

    private Context mContext;
    private TextView tvPercent;
    private Dialog dialog;
    private String mDownloadUrl;
    private String mUpMsg;
    /**
     * Set by the Cancel button on the main thread and checked by DownloadApkThread after each
     * written chunk; once true the loop stops and the partly written file stays on disk.
     */
    private boolean cancelUpdate = false;

    /**
     * Assigned only inside DownloadApkThread.run, so installApk can find the file only after that
     * thread has run.
     */
    private String mSavePath;
    private String mName;
    private ProgressBar mProgress;
    private CommPrompDialog mCommPrompDialog;
    private int versionCode;
    /**
     * Download percentage, written by DownloadApkThread and read by the handler when a DOWNLOAD
     * message arrives.
     */
    private int progress;
    /**
     * With any other value the check runs silently: no loading dialog and no up-to-date or network
     * toasts, but a newer version still opens the notice dialog.
     */
    private int flag;//1：显示检测中对话框及检测结果提示

    public UpdateManager(Context context, int flag) {
        this.mContext = context;
        this.flag = flag;
    }

    public void checkUpdate() {
        // Only flag 1 creates the loading dialog, which is why every later dismiss first checks
        // dialog for null.
        if (flag == 1) {
            //在未获取到版本状态之前显示一个loading，获得版本情况之后再去显示相应的状态dialog
            dialog = new Dialog(mContext);
            dialog.setCancelable(true);
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_check_version, null);
            dialog.setContentView(view);
            dialog.show();
        }
        isUpdate();
    }

    /**
     * Reads the installed version before the request so the callbacks can compare against it; the
     * two branches differ only in the lang parameter sent.
     */
    private void isUpdate() {
        versionCode = getVersionCode(mContext);

        if (isZh()) {
            OkHttpUtils.get().url(SERVICE_URL).addParams("company", "wakeup")
                    .addParams("lang", "chinese").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Network failure is delayed one second, like the success paths, and
                    // UPDATE_ERROR then dismisses the loading dialog and moves on to
                    // checkAccessibility.
                    mHandler.sendEmptyMessageDelayed(UPDATE_ERROR, 1000);
                }

                @Override
                public void onResponse(String response, int id) {
                    // Empty bodies, a false "bool", and parse failures are handled right here on
                    // the callback instead of through mHandler, and they show no toast even when
                    // flag is 1.
                    if (TextUtils.isEmpty(response)) {
                        if (dialog != null) dialog.dismiss();
                        checkAccessibility();
                        return;
                    }
                    Log.d("lq", "onResponse:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        // Expected shape is {"bool": true, "data": {"message", "url", "name",
                        // "version"}}; a missing key throws JSONException, which is caught below.
                        boolean isSuccess = json.getBoolean("bool");
                        if (isSuccess) {
                            JSONObject data = json.getJSONObject("data");
                            if (data != null) {
                                mUpMsg = data.getString("message");
                                mDownloadUrl = data.getString("url");
                                mName = data.getString("name");
                                // The version arrives as a string; for example, "12" against
                                // installed code 11 posts IS_UPDATE, "11" posts NO_UPDATE, and
                                // "v12" throws NumberFormatException.
                                int version = Integer.parseInt(data.getString("version"));
                                if (version > versionCode) {
                                    mHandler.sendEmptyMessageDelayed(IS_UPDATE, 1000);
                                } else {
                                    mHandler.sendEmptyMessageDelayed(NO_UPDATE, 1000);
                                }
                            } else {
                                if (dialog != null) dialog.dismiss();
                                checkAccessibility();
                            }
                        } else {
                            Log.d("lq", "errmsg:" + json.optString("errmsg"));
                            if (dialog != null) dialog.dismiss();
                            checkAccessibility();
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (dialog != null) dialog.dismiss();
                        checkAccessibility();
                    }
                }
            });
        } else {
            OkHttpUtils.get().url(SERVICE_URL).addParams("company", "wakeup")
                    .addParams("lang", "english").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mHandler.sendEmptyMessageDelayed(UPDATE_ERROR, 1000);
                }

                @Override
                public void onResponse(String response, int id) {
                    if (TextUtils.isEmpty(response)) {
                        if (dialog != null) dialog.dismiss();
                        checkAccessibility();
                        return;
                    }
                    Log.d("lq", "onResponse:" + response);
                    try {
                        JSONObject json = new JSONObject(response);
                        boolean isSuccess = json.getBoolean("bool");
                        if (isSuccess) {
                            JSONObject data = json.getJSONObject("data");
                            if (data != null) {
                                mUpMsg = data.getString("message");
                                mDownloadUrl = data.getString("url");
                                mName = data.getString("name");
                                int version = Integer.parseInt(data.getString("version"));
                                if (version > versionCode) {
                                    mHandler.sendEmptyMessageDelayed(IS_UPDATE, 1000);
                                } else {
                                    mHandler.sendEmptyMessageDelayed(NO_UPDATE, 1000);
                                }
                            } else {
                                if (dialog != null) dialog.dismiss();
                                checkAccessibility();
                            }
                        } else {
                            Log.d("lq", "errmsg:" + json.optString("errmsg"));
                            if (dialog != null) dialog.dismiss();
                            checkAccessibility();
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        if (dialog != null) dialog.dismiss();
                        checkAccessibility();
                    }
                }
            });
        }

    }

    /**
     * Returns 0 if the package lookup fails, so any positive server version then counts as newer.
     */
    private int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    private void showNoticeDialog() {
        // 构造对话框
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
        builder.setTitle(R.string.soft_update_title);

        // If the server sent no message, no dialog appears and checkAccessibility is not called
        // from this path.
        if (!TextUtils.isEmpty(mUpMsg)) {
            // Each semicolon-separated item becomes its own line ending in a full stop; for
            // example, "Fix A;Fix B" becomes "Fix A。\nFix B。".
            String messages[] = mUpMsg.split(";");
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < messages.length; i++) {
                sb.append(messages[i] + "。");
                if (i < messages.length - 1) {
                    sb.append("\n");
                }
            }

            builder.setOutImage(true);
            builder.setMessage(sb.toString());
            // 更新
            builder.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The notice dialog is closed before the download dialog opens, so only one
                    // prompt is on screen.
                    dialog.dismiss();
                    // 显示下载对话框
                    showDownloadDialog();
                }
            });
            // 稍后更新
            builder.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing later skips the download and goes straight to the accessibility
                    // prompt.
                    dialog.dismiss();
                    checkAccessibility();
                }
            });
            Dialog noticeDialog = builder.create();
            noticeDialog.show();
        }

    }

    private void showDownloadDialog() {
        // 构造软件下载对话框
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(mContext);
        builder.setTitle(R.string.soft_update_title);

        // 给下载对话框增加进度条
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.progress_update, null);
        // mProgress and tvPercent are kept in fields because the handler updates them on each
        // DOWNLOAD message; they are null until this dialog has been built.
        mProgress = v.findViewById(R.id.progress_update);
        //textview
        tvPercent = v.findViewById(R.id.precent);

        builder.setContentView(v);
        // 取消更新
        builder.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 设置取消状态
                        cancelUpdate = true;
                        checkAccessibility();
                    }
                });
        mCommPrompDialog = builder.create();
        mCommPrompDialog.show();
        // With cancel disabled, the back key cannot close the dialog, so the Cancel button is the
        // only way to set cancelUpdate while the download runs.
        mCommPrompDialog.setCancelable(false);
        // 下载文件
        downloadApk();
    }

    private void downloadApk() {
        // 启动新线程下载软件
        new DownloadApkThread().start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs UpdateManager, so
     * dialog, toast and progress work posted here runs on that thread; the download thread and the
     * HTTP callbacks all report through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOAD:
                    // 设置进度条位置
                    mProgress.setProgress(progress);
                    // Shows the bare number, for example "50", under the bar.
                    tvPercent.setText(progress + "");            //在进度条下面显示进度值
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
                case IS_UPDATE:
                    // Other subscribers are told an update exists before the notice dialog opens,
                    // whatever flag is.
                    EventBus.getDefault().post(new UpdateEvent(UpdateEvent.EventType.APPUPDATE, true));
                    if (flag == 1 && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showNoticeDialog();
                    break;
                case NO_UPDATE:
                    if (flag == 1) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.last_version), Toast.LENGTH_SHORT).show();
                    }
                    // An up-to-date result still leads to the accessibility prompt, even in silent
                    // mode.
                    checkAccessibility();
                    break;
                case NO_INTERNET:
                    if (flag == 1) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        Toast.makeText(mContext, mContext.getString(R.string.network_exception), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case UPDATE_ERROR:
                    // The toast appears only if the loading dialog was still showing, so silent
                    // checks fail without a message.
                    if (flag == 1 && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        ToastUtils.showSingleToast(mContext,mContext.getString(R.string.network_exception));
                    }
                    checkAccessibility();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Streams the APK to <external storage>/download/<mName>; if storage is not mounted or the URL
     * is empty, it writes nothing but still dismisses the progress dialog at the end.
     */
    private class DownloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                // 判断SD卡是否已挂载
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径sdcard/
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "download";
                    if (TextUtils.isEmpty(mDownloadUrl)) {
                        //do nothing
                    } else {
                        URL url = new URL(mDownloadUrl);
                        // 创建连接
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        // Connects before reading the content length, which the percentage
                        // calculation needs.
                        conn.connect();
                        // 获取文件大小
                        int length = conn.getContentLength();
                        // 创建输入流
                        InputStream is = conn.getInputStream();
                        // mkdir creates only the last folder, which is enough here because the
                        // storage root already exists.
                        File file = new File(mSavePath);
                        // 判断文件目录是否存在
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        // The name is checked after the connection opens, so the stream is closed
                        // on each early return.
                        if (TextUtils.isEmpty(mName)) {
                            is.close();
                            return;
                        }
                        // Rejects a server-supplied name that would resolve outside the download
                        // folder, so nothing is written elsewhere.
                        File apkFile = resolveInSaveDir(mSavePath, mName);
                        if (apkFile == null) {
                            is.close();
                            return;
                        }
                        FileOutputStream fos = new FileOutputStream(
                                apkFile);
                        int count = 0;
                        // 缓存
                        byte buf[] = new byte[1024];
                        // 当前已下载的大小
                        int currentSize = 0;
                        // 写入到文件中
                        do {
                            // read returns -1 at end of stream, and that ends the loop through the
                            // check below.
                            int numread = is.read(buf);
                            count += numread;
                            // Percent of bytes read so far; for example, 512000 of a 1024000-byte
                            // file gives (0.5 * 100) = 50.
                            currentSize = (int) (((float) count / length) * 100);
                            // 设置进度条的进度
                            progress = currentSize;
                            // A message is sent for every 1 KB chunk, so the bar follows the
                            // download closely.
                            mHandler.sendEmptyMessage(DOWNLOAD);
                            // No bytes read means the stream is finished: install is requested and
                            // the loop ends without writing.
                            if (numread <= 0) {//没有读到数据即下载结束
                                // 下载完成
                                mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                                break;
                            }
                            // 写入文件
                            fos.write(buf, 0, numread);
                        } while (!cancelUpdate);// 点击取消就停止下载.
                        fos.close();
                        is.close();

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Toast must run on a Looper thread, so the failure message is posted to mHandler
                // rather than shown from this worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.download_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            // 取消下载对话框显示
            mCommPrompDialog.dismiss();
        }
    }

    // 安装apk
    private void installApk() {
        // Resolves the same path the thread wrote to, with the same containment check, and stops
        // quietly if the file is absent.
        if (TextUtils.isEmpty(mName)) return;
        File apkfile = resolveInSaveDir(mSavePath, mName);
        if (apkfile == null || !apkfile.exists()) {
            return;
        }
        // 通过Intent安装APK文件
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets it
        // open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(FileProvider.getUriForFile(mContext, ShareUtils.AUTHORITY, apkfile),
                "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * Returns dir/name only if its canonical path lies inside dir; for example, with dir
     * "/sdcard/download", "a.apk" is allowed, while "../a.apk" resolves to "/sdcard/a.apk" and
     * gives null, as does an IOException.
     */
    private static File resolveInSaveDir(String dir, String name) {
        try {
            String base = new File(dir).getCanonicalPath();
            File target = new File(dir, name);
            // Adding the separator stops a sibling such as "/sdcard/download2/a.apk" from passing
            // the prefix test.
            if (target.getCanonicalPath().startsWith(base + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private boolean isZh() {
        Locale locale = mContext.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // Language codes such as "zh" match, and "en" or "ko" do not, so every non-Chinese locale
        // gets the English release notes.
        if (language.endsWith("zh")) return true;
        else return false;
    }

    private void checkAccessibility() {
        // The prompt is considered only on the listed brands, and only when at least one
        // messaging-alert toggle in AppApplication is on.
        if (("Lenovo".equals(AppApplication.phoneBrand) || "HUAWEI".equals(AppApplication.phoneBrand) || "Meizu".equals(AppApplication.phoneBrand))
                && (AppApplication.isWeiXinWarnOn || AppApplication.isWeiBoWarnOn || AppApplication.isQQWarnOn || AppApplication.isFacebookOn
                || AppApplication.isTwitterOn || AppApplication.isWhatsAppOn || AppApplication.isKakaoTalkOn || AppApplication.isLineOn)) {
            // The dialog appears only when the accessibility service is not yet enabled, so
            // repeated calls stay silent once the user has turned it on.
            if (!AccessibilityServiceUtil.isAccessibilitySettingsOn(mContext)) {
                PromptUtil.showPromptDialog(mContext,
                        mContext.getString(R.string.accessibility_service), mContext.getString(R.string.accessibility_service_string),
                        mContext.getString(R.string.common_sure), mContext.getString(R.string.cancel), true,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system accessibility settings, where the user can
                                // enable the service by hand.
                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                mContext.startActivity(intent);
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

}
