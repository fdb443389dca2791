package com.bradalia.pulse.ui.widget;
// SKELETON: replaced by the real class

import android.app.Dialog;
import android.content.Context;

public abstract class AbstractBaseDialog extends Dialog {

    public AbstractBaseDialog(Context context) {
        super(context);
    }

    public void showTitle(String title) {
    }

    public void onSave(OnSaveListener listener) {
    }

    public interface OnSaveListener {
        void onSave(String choise);
    }
}
