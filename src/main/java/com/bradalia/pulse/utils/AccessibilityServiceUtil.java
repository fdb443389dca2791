package com.bradalia.pulse.utils;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bradalia.pulse.service.AlertAccessibilityService;

/**
 * Whether the user has switched on the app's accessibility service (AlertAccessibilityService), which
 * forwards notifications to the band on phones where the notification listener is not used.
 */
public class AccessibilityServiceUtil {

    public static boolean isAccessibilitySettingsOn(Context context) {
        int enabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        if (enabled != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        ComponentName ours = new ComponentName(context, AlertAccessibilityService.class);
        for (String name : services.split(":")) {
            if (ours.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }
}
