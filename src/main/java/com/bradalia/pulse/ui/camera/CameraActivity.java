/*
 * Shows a camera preview with a shutter button, and puts a thumbnail of a saved photo on the
 * button that opens the album. The camera opens in onResume once permission is granted and is
 * released in onPause. The preview needs both an open camera and a created surface, so whichever
 * of openCamera and surfaceCreated comes second starts it, with hasSurface and mCamera as the
 * shared state. A shot goes through mJpegCallback into savePhoto, which writes the file and
 * refreshes the thumbnail, and then the preview restarts.
 */
package com.bradalia.pulse.ui.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.base.BaseActivity;
import com.bradalia.pulse.utils.ToastUtils;
import com.linj.FileOperateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The camera screen: a preview with a shutter button that saves a JPEG into the album folder,
 * and the newest photo's thumbnail, which opens the album.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private static final String TAG = "CameraActivity";
    /**
     * Matched in onRequestPermissionsResult to open the camera once the user grants access.
     */
    private static final int REQUEST_CAMERA = 1;
    /** The album AlbumItemActivity shows. */
    private static final String ALBUM = "test";

    private SurfaceHolder mHolder;
    private ImageView iv_album;
    private Camera mCamera;
    /**
     * Tracks the surface lifecycle so openCamera knows whether it can start the preview at once.
     */
    private boolean hasSurface;

    private final Camera.PictureCallback mJpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            savePhoto(data);
            // The preview stops when a picture is taken.
            if (mCamera != null) {
                mCamera.startPreview();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.sv_camera);
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
        iv_album = (ImageView) findViewById(R.id.iv_album);
        iv_album.setOnClickListener(this);
        findViewById(R.id.btn_shutter).setOnClickListener(this);
        findViewById(R.id.iv_camera_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume from the folder's current files.
        showThumbnail();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On a denial mCamera stays null, and the shutter then shows the unavailable toast.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause frees the camera for other apps; onResume opens it again.
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_shutter:
                takePhoto();
                break;
            case R.id.iv_album:
                startActivity(new Intent(this, CameraLibraryActivity.class));
                break;
            case R.id.iv_camera_back:
                finish();
                break;
        }
    }

    private void openCamera() {
        // onResume and the permission result can both call this, so a second call keeps the open
        // camera.
        if (mCamera != null) {
            return;
        }
        try {
            // Camera.open opens the first back-facing camera and returns null when there is none,
            // which the next check handles the same as a failed open.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "camera open failed", e);
        }
        if (mCamera == null) {
            ToastUtils.showSingleToast(mContext, getString(R.string.camera_unavailable));
            return;
        }
        // Without a surface yet, surfaceCreated starts the preview later.
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // Stops the preview before releasing, then clears the field so openCamera will open a
            // new camera.
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private void takePhoto() {
        if (mCamera == null) {
            ToastUtils.showSingleToast(mContext, getString(R.string.camera_unavailable));
            return;
        }
        try {
            mCamera.takePicture(null, null, mJpegCallback);
        } catch (RuntimeException e) {
            // The camera refuses while its preview is not running yet.
            Log.e(TAG, "takePicture failed", e);
        }
    }

    private void savePhoto(byte[] data) {
        // The millisecond timestamp keeps two shots taken in the same second from sharing a name.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
        // The same folder that showThumbnail lists.
        File file = new File(FileOperateUtil.getFolderPath(this, 1, ALBUM), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            ToastUtils.showSingleToast(mContext, getString(R.string.photo_saved));
        } catch (IOException e) {
            Log.e(TAG, "photo not saved", e);
            ToastUtils.showSingleToast(mContext, getString(R.string.photo_save_failed));
        } finally {
            // The stream is closed whether or not the write succeeded; an error while closing is
            // ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        // Refreshed after a failed save as well; the thumbnail then shows whatever the folder
        // already holds.
        showThumbnail();
    }

    /** The newest photo of the album on the album button. */
    private void showThumbnail() {
        List<File> files = FileOperateUtil.listFiles(FileOperateUtil.getFolderPath(this, 1, ALBUM), ".jpg");
        // A missing or empty folder shows the empty-album image.
        if (files == null || files.isEmpty()) {
            iv_album.setImageResource(R.drawable.album_empty);
            return;
        }
        // After sortList with false, the first file in the list is the one shown.
        FileOperateUtil.sortList(files, false);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Sample size 8 decodes at one eighth of the width and height, so one sixty-fourth of the
        // pixels.
        options.inSampleSize = 8;
        iv_album.setImageBitmap(BitmapFactory.decodeFile(files.get(0).getAbsolutePath(), options));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // If the camera opened before the surface existed, the preview starts here.
        hasSurface = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a camera opened later waits for the next surfaceCreated before previewing.
        hasSurface = false;
    }
}
