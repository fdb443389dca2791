// Replacement for the HET comres library's CommPrompDialog: a prompt dialog built in code (optional
// image, title, message or custom content, negative and positive buttons), made by its Builder.
// Views use the framework ids android.R.id.title / message / button1 (positive) / button2 (negative).
package com.het.comres.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommPrompDialog extends Dialog {

    public CommPrompDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private boolean mOutImage;
        private View mContentView;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int resId) {
            mTitle = mContext.getText(resId);
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int resId) {
            mMessage = mContext.getText(resId);
            return this;
        }

        /** Shows a picture above the title. */
        public Builder setOutImage(boolean outImage) {
            mOutImage = outImage;
            return this;
        }

        /** Shown in place of the message. */
        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(resId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(resId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public CommPrompDialog create() {
            final CommPrompDialog dialog = new CommPrompDialog(mContext);
            int pad = dp(20);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, dp(8));
            root.setMinimumWidth(dp(280));

            if (mOutImage) {
                ImageView image = new ImageView(mContext);
                image.setImageResource(android.R.drawable.ic_dialog_info);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(48), dp(48));
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                root.addView(image, lp);
            }
            if (mTitle != null) {
                TextView title = text(mTitle, 18, 0xFF333333);
                title.setId(android.R.id.title);
                title.setGravity(Gravity.CENTER);
                root.addView(title, matchWidth(dp(12)));
            }
            if (mContentView != null) {
                if (mContentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                root.addView(mContentView, matchWidth(dp(12)));
            } else if (mMessage != null) {
                TextView message = text(mMessage, 16, 0xFF555555);
                message.setId(android.R.id.message);
                root.addView(message, matchWidth(dp(12)));
            }

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setGravity(Gravity.END);
            if (mNegativeText != null) {
                buttons.addView(button(dialog, android.R.id.button2, mNegativeText, mNegativeListener,
                        DialogInterface.BUTTON_NEGATIVE));
            }
            if (mPositiveText != null) {
                buttons.addView(button(dialog, android.R.id.button1, mPositiveText, mPositiveListener,
                        DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttons, matchWidth(0));
            dialog.setContentView(root);
            return dialog;
        }

        /** A button that hands the dialog to its listener, or dismisses it when there is none. */
        private Button button(final CommPrompDialog dialog, int id, CharSequence label,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(mContext);
            button.setId(id);
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }

        private TextView text(CharSequence value, int sp, int color) {
            TextView view = new TextView(mContext);
            view.setText(value);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            view.setTextColor(color);
            return view;
        }

        private LinearLayout.LayoutParams matchWidth(int bottomMargin) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = bottomMargin;
            return lp;
        }

        private int dp(float value) {
            return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
