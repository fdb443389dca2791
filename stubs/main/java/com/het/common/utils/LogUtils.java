// Replacement for the HET common library's LogUtils: logging through android.util.Log.
package com.het.common.utils;

import android.util.Log;

public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
