/*
 * Builds the do-not-disturb settings from values stored through SPUtils when constructed: a 0/1
 * switch, plus start and end times split into hour and minute fields.
 */
package com.bradalia.pulse.model.info;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bradalia.pulse.utils.SPUtils;

/**
 * @description: 免打扰实体类
 */
public class DisturbanceModel {
    public int isOn = 0;
    public int startHour = 0;
    public int startMinute = 0;
    public int endHour = 0;
    public int endMinute = 0;

    public DisturbanceModel(Context context) {
        //忽略打扰时间是否处于开启
        if (SPUtils.getBoolean(context, "NoObstructNotiSwitch", false))
            isOn = 1;
        else isOn = 0;
        String startTime = SPUtils.getString(context, "NoObstructStart", "");
        startTime = startTime.trim();
        // The start is read as "HH:mm", e.g. "22:15" gives 22 and 15; an empty value leaves both
        // at 0.
        if (!TextUtils.isEmpty(startTime)) {
            startHour = Integer.valueOf(startTime.substring(0, 2));
            startMinute = Integer.valueOf(startTime.substring(3));
        }
        String endTime = SPUtils.getString(context, "NoObstructEnd", "");
        endTime = endTime.trim();
        if (!TextUtils.isEmpty(endTime)) {
            // A longer end value is read from its last five characters, e.g. a value ending in
            // "07:30" gives 7 and 30.
            if (endTime.length() > 5) {
                endHour = Integer.valueOf(endTime.substring(endTime.length() - 5, endTime.length() - 3));
                Log.i("zzz", "" + endHour);
                endMinute = Integer.valueOf(endTime.substring(endTime.length() - 2));

            } else {
                endHour = Integer.valueOf(endTime.substring(0, 2));
                endMinute = Integer.valueOf(endTime.substring(3));
            }
        }

    }
}
