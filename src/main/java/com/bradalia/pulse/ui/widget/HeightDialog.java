package com.bradalia.pulse.ui.widget;
// SKELETON: replaced by the real class

import android.content.Context;

public class HeightDialog extends CommonDialog {

    public HeightDialog(Context context) {
        super(context);
    }
}
