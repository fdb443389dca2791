package com.bradalia.pulse.ui.widget;
// SKELETON: replaced by the real class

import android.content.Context;

public class StepLengthDialog extends CommonDialog {

    public StepLengthDialog(Context context) {
        super(context);
    }
}
