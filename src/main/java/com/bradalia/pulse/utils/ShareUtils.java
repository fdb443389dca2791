package com.bradalia.pulse.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;

import com.bradalia.pulse.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Share of a screen: the view or bitmap given is written as a PNG to the app's cache and offered
 * to other apps through the ACTION_SEND chooser.
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    /** The authority of the FileProvider declared in the manifest. */
    public static final String AUTHORITY = "com.bradalia.pulse.fileprovider";

    /** Shares a picture of the view as it is laid out now; nothing happens for a view without size. */
    public static void showShareDialog(Activity activity, View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            Log.e(TAG, "nothing to share");
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        showShareDialog(activity, bitmap);
    }

    /** Shares the bitmap; a null bitmap (no picture could be taken) shares nothing. */
    public static void showShareDialog(Activity activity, Bitmap bitmap) {
        if (bitmap == null) {
            Log.e(TAG, "nothing to share");
            return;
        }
        File dir = new File(activity.getCacheDir(), "share");
        File file = new File(dir, "share.png");
        FileOutputStream out = null;
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e(TAG, "share picture not written", e);
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/png");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share)));
    }
}
