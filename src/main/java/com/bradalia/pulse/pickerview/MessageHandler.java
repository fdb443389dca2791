/*
 * Runs view work for LoopView on the thread this Handler was created on, since the timer tasks run
 * on the Timer's own thread. Code 1000 redraws, 2000 snaps to the nearest item and 3000 reports
 * the selected item.
 */
package com.bradalia.pulse.pickerview;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
    final LoopView loopView;

    MessageHandler(LoopView loopView) {
        this.loopView = loopView;
    }

    public final void handleMessage(Message message) {
        if (message.what == 1000) {
            this.loopView.invalidate();
        }
        if (message.what == 2000) {
            LoopView.snapToItem(this.loopView);
        } else if (message.what == 3000) {
            this.loopView.reportSelectedItem();
        }
        super.handleMessage(message);
    }
}
