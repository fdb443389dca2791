package com.bradalia.pulse.utils;
// SKELETON: replaced by the real class

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

public class ShareUtils {

    public static void showShareDialog(Activity activity, View view) {
    }

    public static void showShareDialog(Activity activity, Bitmap bitmap) {
    }
}
