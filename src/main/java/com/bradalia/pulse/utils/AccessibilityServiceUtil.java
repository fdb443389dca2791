package com.bradalia.pulse.utils;
// SKELETON: replaced by the real class

import android.content.Context;

public class AccessibilityServiceUtil {

    public static boolean isAccessibilitySettingsOn(Context context) {
        return false;
    }
}
