/*
 * Shows the band's QR code. It reads the stored device address and sends it with a random number
 * to a ticket endpoint, then treats the text reply as the address of an image. The image is
 * downloaded into the pictures folder, or into the app's files folder when that is unavailable,
 * and registered with the media scanner. It is then decoded and displayed in place of the
 * "creating" text. Both requests are tagged with this activity so onDestroy can cancel them, and a
 * failed request shows a toast and closes the screen.
 */
package com.bradalia.pulse.ui.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.utils.SPUtils;
import com.bradalia.pulse.utils.ToastUtils;
import com.het.common.utils.NetworkUtils;
import com.het.comres.widget.CommonTopBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;

public class WeiXinSportActivity extends BaseActivity {
    private static final String TAG = "WeiXinSportActivity";
    @InjectView(R.id.common_top_bar)
    CommonTopBar mCommonTopBar;
    @InjectView(R.id.tv_creating_qrcode)
    TextView tv_creating_qrcode;
    @InjectView(R.id.iv_qrcode)
    ImageView iv_qrcode;
    @InjectView(R.id.tv_hint)
    TextView tv_hint;
    /**
     * url is built from this value when the object is created, so changing basicUrl later does not
     * change url.
     */
    private String basicUrl = "https://www.qrcode-host.example";
    private String url = basicUrl + "/app.php/Api/ticket";
    /**
     * Set once in init and left empty when no band address is stored.
     */
    private String macaddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weixin_sport);
        // Must follow setContentView because the lookups search the inflated layout, and
        // initTitleBar and init both use the injected views.
        ButterKnife.inject(this);
        initTitleBar();
        init();
    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitleBar() {
        mCommonTopBar.setUpNavigateMode();
        mCommonTopBar.setTitle(R.string.weixin_sport);
    }

    /**
     * 读取设备地址并请求二维码
     */
    private void init() {
        // The empty default makes getUrl stop with a "link band" toast instead of sending a
        // request.
        macaddress = SPUtils.getString(this, SPUtils.DEVICE_ADDRESS, "");
        getUrl();

    }

    private void getUrl() {
        //判空
        if (TextUtils.isEmpty(macaddress)) {
            ToastUtils.showSingleToast(mContext, getResources().getString(R.string.please_link_band));
            return;
        }
        // Math.random is in [0, 1), so the result is 0 to 999999; for example, 0.1234567 × 1e6 =
        // 123456.7, which floors to 123456.
        final long randNum = (long) Math.floor(Math.random() * 1e6);
        Log.w(TAG, "init: mac " + macaddress + "  rr " + randNum);
        if (NetworkUtils.isNetworkAvailable(this)) {
            // The query carries mac and randnum, and tag(this) groups the call for cancelTag in
            // onDestroy.
            OkHttpUtils.get().url(url).tag(this).addParams("mac", macaddress).addParams("randnum", randNum + "").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.w(TAG, "onError: " );
                    ToastUtils.showSingleToast(mContext, getResources().getString(R.string.bind_weixin_f));
                    finish();
                }
                @Override
                public void onResponse(String response, int id) {
                    Log.w(TAG, "onResponse: " + response);
                    // the reply is the QR image's address: only an https one is fetched
                    HttpUrl image = HttpUrl.parse(response);
                    // HttpUrl.parse returns null for text that is not a URL, such as an error
                    // message. That case takes the same path as a failed request, with a null call
                    // and exception passed in, so onError must not rely on either.
                    if (image == null || !image.isHttps()) {
                        onError(null, null, id);
                    } else if (NetworkUtils.isNetworkAvailable(WeiXinSportActivity.this)) {
                        // The network is checked again because time has passed since the first
                        // check.
                        downloadImage(response);
                    } else {
                        // Unlike the error paths, this one leaves the activity open with the
                        // "creating" text still showing.
                        ToastUtils.showSingleToast(mContext, getResources().getString(R.string.no_net_use));
                    }
                }
            });
        } else {
            ToastUtils.showSingleToast(mContext, getResources().getString(R.string.no_net_use));
        }
    }

    private void downloadImage(String url) {
        OkHttpUtils.get().url(url).tag(this).build()
                .connTimeOut(20000)
                .readTimeOut(20000)
                .writeTimeOut(20000)
                .execute(new FileCallBack(getSystemPhotoPath(), getString(R.string.weixin_sport) + ".jpg") {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.w(TAG, "onError: f");
                        ToastUtils.showSingleToast(mContext, getResources().getString(R.string.bind_weixin_f));
                        finish();
                    }
                    @Override
                    public void onResponse(File file, int id) {
                        Log.w(TAG, "onResponse: 二维码生成成功");
                        ToastUtils.showSingleToast(mContext, getResources().getString(R.string.bind_weixin_s));
                        // Registers the file before decoding so gallery apps can list it even if
                        // decoding fails.
                        scanIntoGallery(file);
                        // decodeFile returns null for an unreadable image, and
                        // setImageBitmap(null) then shows nothing.
                        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        //更新界面
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_qrcode.setImageBitmap(bitmap);
                                // INVISIBLE keeps the text's layout space, so the surrounding
                                // views do not shift when the image appears.
                                tv_creating_qrcode.setVisibility(View.INVISIBLE);
                                tv_hint.setVisibility(View.VISIBLE);
                                iv_qrcode.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }

    /**
     * Passing null MIME types and a null callback lets the scanner infer the type, and nothing
     * waits for the result.
     */
    private void scanIntoGallery(File file){
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
    }

    private void saveImage(Bitmap map) {
        String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), map, "aa", "bb");

        File file = new File(new File(getSystemPhotoPath()), "123.jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            map.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        Log.w(TAG, "saveImage: " + insertImage);

        MediaScannerConnection connection = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {

            }

            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });

        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);

    }

    /**
     * Prefers the shared Pictures directory when external storage is mounted, and falls back to
     * internal app storage when it is not mounted or the lookup throws.
     */
    private String getSystemPhotoPath() {
        String path;
        if (isExternalStorageAvailable()) {
            try {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
            } catch (Exception e) {
                path = getFilesDir().getAbsolutePath();
            }
        } else {
            path = getFilesDir().getAbsolutePath();
        }
        return path;
    }

    /**
     * Only MEDIA_MOUNTED counts as available, so a read-only mount falls back to internal storage.
     */
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity in getUrl and downloadImage.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    public static void startWeiXinSportActivity(Context context) {
        context.startActivity(new Intent(context, WeiXinSportActivity.class));
    }
}
