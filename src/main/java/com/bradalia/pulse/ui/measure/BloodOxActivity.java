/*
 * Fills in SingleMeasureActivity's hooks for blood oxygen. These supply the blood-oxygen command,
 * the history key, the title and label, the "%" unit and the BO time-out. They also give the row
 * condition that keeps only nonzero bloodOxygen, and turn a reading into text, a gauge angle and a
 * state. The base class runs the measurement and reload flow and calls each hook.
 */
package com.bradalia.pulse.ui.measure;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.BOModel;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.ui.widget.view.hr_bpo.HRScrollView;
import com.bradalia.pulse.utils.TextShowUtils;

/**
 * Blood-oxygen screen: the newest SpO2 of this band, its readings, a single measurement on the
 * band, and the blood-oxygen history.
 */
public class BloodOxActivity extends SingleMeasureActivity {

    /**
     * Starts the screen without extras, so the base class reads JUMP_TYPE as 0 and back leads to
     * MainActivity.
     */
    public static void startBloodOxActivity(Context context) {
        context.startActivity(new Intent(context, BloodOxActivity.class));
    }

    @Override
    protected int kind() {
        return CommandManager.MEASURE_BLOOD_OXYGEN;
    }

    @Override
    protected String measurement() {
        return "blood_oxygen";
    }

    @Override
    protected int titleRes() {
        return R.string.blood_oxygen_title;
    }

    @Override
    protected int labelRes() {
        return R.string.blood_oxygen;
    }

    @Override
    protected String unit() {
        return "%";
    }

    @Override
    protected long measureTime() {
        return AppApplication.BO_MEASURE_TIME;
    }

    @Override
    protected String kindCondition() {
        // Rows with bloodOxygen 0 are skipped, so they neither appear in the list nor count as a
        // finished measurement.
        return "bloodOxygen != 0";
    }

    @Override
    protected String valueText(DBModel model) {
        return String.valueOf(model.getBloodOxygen());
    }

    @Override
    protected String liveText(BaseEvent event) {
        // Only a BOModel payload yields text. Any other payload gives null, which the base class
        // ignores.
        return event.getmObject() instanceof BOModel ? String.valueOf(((BOModel) event.getmObject()).getBloodOxygen()) : null;
    }

    @Override
    protected void showOnGauge(HRScrollView scrollView, Object reading) {
        // The reading is either a live BOModel or a stored DBModel. With the scale below, 98%
        // turns the gauge to 98*180/150 = 117.6 degrees.
        int oxygen = reading instanceof BOModel ? ((BOModel) reading).getBloodOxygen() : ((DBModel) reading).getBloodOxygen();
        // The gauge runs from 0 to 150 over 180 degrees.
        scrollView.getImage().setEndA(Math.min(oxygen, 150) * 180f / 150);
    }

    @Override
    protected void showState(DBModel newest, TextView state, TextView tip) {
        TextShowUtils.initBloodOxygenState(this, newest.getBloodOxygen(), state, tip);
    }
}
