package com.bradalia.pulse.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.bradalia.pulse.R;
import com.bradalia.pulse.pickerview.targetView.TargetView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker dialog with one wheel of values and a unit beside it; Save gives the value the wheel
 * is on.
 */
public class CommonDialog extends AbstractBaseDialog {

    private final TargetView mWheel;
    private final TextView mUnit;
    private List<String> mData = new ArrayList<>();

    public CommonDialog(Context context) {
        super(context, R.layout.dialog_common_picker);
        mWheel = findViewById(R.id.wheel_value);
        mWheel.setNotLoop();
        mUnit = findViewById(R.id.tv_dialog_unit);
    }

    public void showUnit(String unit) {
        mUnit.setText(unit);
    }

    public void setData(List<String> data) {
        mData = data;
        mWheel.setList(data);
        mWheel.setCurrentItem(0);
    }

    /** Puts the wheel on value; a value not in the list leaves it on the first one. */
    public void setCurrentItem(String value) {
        mWheel.setCurrentItem(mData.indexOf(value));
    }

    @Override
    protected String getChoice() {
        return mData.isEmpty() ? "" : mData.get(mWheel.getSelectedItem());
    }
}
