/*
 * Vibrates the device through the system Vibrator service, keeping the handle from a pattern
 * vibration so that StopVibrate can cancel it.
 */
package com.bradalia.pulse.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtils {

    private static Vibrator vib;

    /**
     * Uses a local handle, so StopVibrate cannot cancel this one-shot vibration.
     */
    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vib = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
        vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of 1 loops from pattern[1]; -1 plays the pattern once.
        vib.vibrate(pattern, isRepeat ? 1 : -1);
    }

    public static void StopVibrate() {
        if (vib != null && vib.hasVibrator()) {
            vib.cancel();
        }
    }

}
