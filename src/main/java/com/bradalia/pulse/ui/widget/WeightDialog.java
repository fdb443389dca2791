package com.bradalia.pulse.ui.widget;

import android.content.Context;

/**
 * The profile's picker for the weight (kg or lb).
 */
public class WeightDialog extends CommonDialog {

    public WeightDialog(Context context) {
        super(context);
    }
}
