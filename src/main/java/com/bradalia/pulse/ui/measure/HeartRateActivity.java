/*
 * Fills in SingleMeasureActivity's hooks for heart rate: the heart-rate command, history key,
 * title, label, "bpm" unit and HR time-out. Stored rows count only with a nonzero heartRate. The
 * value is shown as a plain integer and mapped to the gauge angle, and
 * TextShowUtils.initHeartState gives the state and tip. The base class runs the measurement and
 * reload flow and calls these hooks.
 */
package com.bradalia.pulse.ui.measure;

import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.HRModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.ui.widget.view.hr_bpo.HRScrollView;
import com.bradalia.pulse.utils.TextShowUtils;

/**
 * Heart-rate screen: the newest heart rate of this band, its readings, a single measurement on the
 * band, and the heart-rate history.
 */
public class HeartRateActivity extends SingleMeasureActivity {

    @Override
    protected int kind() {
        return CommandManager.MEASURE_HEART_RATE;
    }

    @Override
    protected String measurement() {
        return "heart_rate";
    }

    @Override
    protected int titleRes() {
        return R.string.heart_rate_title;
    }

    @Override
    protected int labelRes() {
        return R.string.heart_rate;
    }

    @Override
    protected String unit() {
        // The base class puts this right after the live value with no space, so the state line
        // ends in "72bpm".
        return "bpm";
    }

    @Override
    protected long measureTime() {
        return AppApplication.HR_MEASURE_TIME;
    }

    @Override
    protected String kindCondition() {
        // Rows with heartRate 0 are skipped, so they neither appear in the list nor count as a
        // finished measurement.
        return "heartRate != 0";
    }

    @Override
    protected String valueText(DBModel model) {
        return String.valueOf(model.getHeartRate());
    }

    @Override
    protected String liveText(BaseEvent event) {
        // Only an HRModel payload yields text. Any other payload gives null, which the base class
        // ignores.
        return event.getmObject() instanceof HRModel ? String.valueOf(((HRModel) event.getmObject()).getHeartRate()) : null;
    }

    @Override
    protected void showOnGauge(HRScrollView scrollView, Object reading) {
        // The reading is either a live HRModel or a stored DBModel. A rate of 72 turns the gauge
        // to 86.4 degrees, and 160 is capped at 150, which is 180 degrees.
        int heartRate = reading instanceof HRModel ? ((HRModel) reading).getHeartRate() : ((DBModel) reading).getHeartRate();
        // The gauge runs from 0 to 150 over 180 degrees.
        scrollView.getImage().setEndA(Math.min(heartRate, 150) * 180f / 150);
    }

    @Override
    protected void showState(DBModel newest, TextView state, TextView tip) {
        TextShowUtils.initHeartState(this, newest.getHeartRate(), state, tip);
    }
}
