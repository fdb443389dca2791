/*
 * Runs TargetView work on the thread the Handler was created on: 1000 redraws, 2000 snaps to an
 * item and 3000 reports the selection.
 */
package com.bradalia.pulse.pickerview.targetView;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	final TargetView targetView;

	MessageHandler(TargetView targetView) {
		this.targetView = targetView;
	}

	public final void handleMessage(Message message) {
		if (message.what == 1000)
			this.targetView.invalidate();
		if (message.what == 2000) {
			TargetView.snapToItem(this.targetView);
		} else if (message.what == 3000) {
			this.targetView.reportSelectedItem();
		}
		super.handleMessage(message);
	}
}
