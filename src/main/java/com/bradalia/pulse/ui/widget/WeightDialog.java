package com.bradalia.pulse.ui.widget;
// SKELETON: replaced by the real class

import android.content.Context;

public class WeightDialog extends CommonDialog {

    public WeightDialog(Context context) {
        super(context);
    }
}
