package com.bradalia.pulse.ui.widget;

import android.content.Context;

/**
 * The profile's picker for the step length in cm.
 */
public class StepLengthDialog extends CommonDialog {

    public StepLengthDialog(Context context) {
        super(context);
    }
}
