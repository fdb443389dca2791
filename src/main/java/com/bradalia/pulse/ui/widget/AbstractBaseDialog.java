package com.bradalia.pulse.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bradalia.pulse.R;

/**
 * Base of the profile's picker dialogs: a title, the subclass's wheels, and Cancel / Save buttons
 * (ids tv_dialog_title, btn_dialog_cancel, btn_dialog_save in the subclass's layout). The dialog
 * sits at the bottom of the screen. Save hands the chosen value to the listener and closes.
 */
public abstract class AbstractBaseDialog extends Dialog {

    public interface OnSaveListener {
        void onSave(String choice);
    }

    private final TextView mTitle;
    private OnSaveListener mListener;

    protected AbstractBaseDialog(Context context, int layoutResId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutResId);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mTitle = findViewById(R.id.tv_dialog_title);
        findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_dialog_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSave(getChoice());
                }
                dismiss();
            }
        });
    }

    public void showTitle(String title) {
        mTitle.setText(title);
    }

    /** Shows the dialog; its Save passes the chosen value to listener. */
    public void show(OnSaveListener listener) {
        mListener = listener;
        show();
    }

    /** The value the wheels are on. */
    protected abstract String getChoice();
}
