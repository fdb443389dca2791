package com.bradalia.pulse.utils;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;

public class TargetUtils {

    /**
     * The distance of the steps with the step length (cm; 70 when empty or not a number), in km, or in miles when the
     * distance unit setting is "0", to 2 decimals.
     */
    public static double getDistance(Context context, int steps, String stepLength) {
        int oneStep = 70;
        if (!TextUtils.isEmpty(stepLength)) {
            try {
                oneStep = Integer.parseInt(stepLength.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        int cmPerUnit = "0".equals(SPUtils.getString(context, SPUtils.DISTANCE_UNIT, "1")) ? 160930 : 100000;
        return new BigDecimal((double) steps * oneStep / cmPerUnit).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
