package com.bradalia.pulse.ui.widget;

import android.content.Context;

/**
 * The profile's picker for the height in cm, also used for the systolic and diastolic reference (mmHg).
 */
public class HeightDialog extends CommonDialog {

    public HeightDialog(Context context) {
        super(context);
    }
}
