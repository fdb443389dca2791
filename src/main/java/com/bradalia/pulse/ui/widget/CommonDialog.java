package com.bradalia.pulse.ui.widget;
// SKELETON: replaced by the real class

import android.content.Context;

import java.util.List;

public class CommonDialog extends AbstractBaseDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public void showUnit(String unit) {
    }

    public void setData(List<String> data) {
    }

    public void setCurrentItem(String item) {
    }
}
