/*
 * Fills in SingleMeasureActivity's hooks for blood pressure. A reading is a systolic/diastolic
 * pair shown as "high/low", with the unit taken from a string resource and the BP time-out. Stored
 * rows count only when both values are nonzero. The gauge shows the pair on two arcs, and
 * TextShowUtils judges the state from both values. The base class runs the measurement and reload
 * flow and calls these hooks.
 */
package com.bradalia.pulse.ui.measure;

import android.widget.TextView;

import com.bradalia.pulse.AppApplication;
import com.bradalia.pulse.R;
import com.bradalia.pulse.manager.CommandManager;
import com.bradalia.pulse.model.BPModel;
import com.bradalia.pulse.model.DBModel;
import com.bradalia.pulse.model.event.BaseEvent;
import com.bradalia.pulse.ui.widget.view.hr_bpo.HRScrollView;
import com.bradalia.pulse.utils.TextShowUtils;

/**
 * Blood-pressure screen: the newest systolic/diastolic pair of this band, its readings, a single
 * measurement on the band, and the blood-pressure history.
 */
public class BloodPressureActivity extends SingleMeasureActivity {

    @Override
    protected int kind() {
        return CommandManager.MEASURE_BLOOD_PRESSURE;
    }

    @Override
    protected String measurement() {
        return "blood_pressure";
    }

    @Override
    protected int titleRes() {
        return R.string.blood_pressure_title;
    }

    @Override
    protected int labelRes() {
        return R.string.blood_pressure;
    }

    @Override
    protected String unit() {
        return getString(R.string.blood_pressure_unit);
    }

    @Override
    protected long measureTime() {
        return AppApplication.BP_MEASURE_TIME;
    }

    @Override
    protected String kindCondition() {
        // Both values must be nonzero, so a row holding only one side of the pair never appears in
        // the list and never ends a measurement.
        return "bloodPressure_high != 0 and bloodPressure_low != 0";
    }

    @Override
    protected String valueText(DBModel model) {
        // For example "120/80". The base class appends unit() after live text itself.
        return model.getBloodPressure_high() + "/" + model.getBloodPressure_low();
    }

    @Override
    protected String liveText(BaseEvent event) {
        // Payloads other than BPModel give null, so the base class ignores them.
        if (!(event.getmObject() instanceof BPModel)) {
            return null;
        }
        BPModel model = (BPModel) event.getmObject();
        return model.getBloodPressure_high() + "/" + model.getBloodPressure_low();
    }

    @Override
    protected void showOnGauge(HRScrollView scrollView, Object reading) {
        int high, low;
        // The reading is either a live BPModel or a stored DBModel, and the same two fields are
        // read from either.
        if (reading instanceof BPModel) {
            high = ((BPModel) reading).getBloodPressure_high();
            low = ((BPModel) reading).getBloodPressure_low();
        } else {
            high = ((DBModel) reading).getBloodPressure_high();
            low = ((DBModel) reading).getBloodPressure_low();
        }
        // The gauge runs from 0 to 150 over 180 degrees: systolic on its arc, diastolic on the second.
        scrollView.getImage().setEndA(Math.min(high, 150) * 180f / 150);
        // 120/80 gives 144 and 96 degrees. A systolic of 180 is capped at 150 and so fills the
        // whole 180 degrees.
        scrollView.getImage().setEndB(Math.min(low, 150) * 180f / 150);
    }

    @Override
    protected void showState(DBModel newest, TextView state, TextView tip) {
        TextShowUtils.initBloodPressure(this, newest.getBloodPressure_high(), newest.getBloodPressure_low(), state, tip);
    }
}
