// Replacement for the HET comres library's PromptUtil: shows CommPrompDialog prompts. The ok listener
// is responsible for dismissing; the cancel button just dismisses.
package com.het.comres.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class PromptUtil {

    private static final DialogInterface.OnClickListener DISMISS = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /** Title (may be null), message and one ok button. */
    public static void showPromptDialog(Context context, String title, String msg, String okText,
                                        DialogInterface.OnClickListener okListener) {
        show(context, title, msg, okText, okListener, null, true);
    }

    /** Title, message, ok and cancel buttons; cancelable says whether back/outside taps close it. */
    public static void showPromptDialog(Context context, String title, String msg, String okText, String cancelText,
                                        boolean cancelable, DialogInterface.OnClickListener okListener) {
        show(context, title, msg, okText, okListener, cancelText, cancelable);
    }

    /** Message with the system's ok and cancel buttons. */
    public static void showPromptDialog(Context context, String msg, boolean cancelable,
                                        DialogInterface.OnClickListener okListener) {
        show(context, null, msg, context.getString(android.R.string.ok), okListener,
                context.getString(android.R.string.cancel), cancelable);
    }

    private static void show(Context context, String title, String msg, String okText,
                             DialogInterface.OnClickListener okListener, String cancelText, boolean cancelable) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(okText, okListener);
        if (cancelText != null) {
            builder.setNegativeButton(cancelText, DISMISS);
        }
        CommPrompDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.show();
    }
}
