/*
 * Moves a TargetView from its selected item to targetIndex at 10 pixels per tick on a Timer. It
 * tracks the signed distance that remains, and once less than one pixel is left it cancels the
 * timer and posts 2000 to snap.
 */
package com.bradalia.pulse.pickerview.targetView;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
	float distance;
	float speed;
	final int targetIndex;
	final Timer timer;
	final TargetView targetView;

	MyTimerTask(TargetView targetView, int targetIndex, Timer timer) {
		this.targetView = targetView;
		this.targetIndex = targetIndex;
		this.timer = timer;
		this.distance = 2.147484E+009F;
		this.speed = 0.0F;
	}

	public final void run() {
		if (this.distance == 2.147484E+009F) {
			this.distance = (this.targetIndex - TargetView.getSelectItem(this.targetView))
					* this.targetView.lineSpacing * this.targetView.textHeight;
			if (this.targetIndex > TargetView.getSelectItem(this.targetView)) {
				this.speed = -1000.0F;
			}else {
				this.speed = 1000.0F;
			}
		}
		if (Math.abs(this.distance) < 1.0F) {
			this.timer.cancel();
			this.targetView.handler.sendEmptyMessage(2000);
			return;
		}
		int step = (int) (this.speed * 10.0F / 1000.0F);
		// Shortens the final step so the distance does not overshoot. For example, 4.5 remaining
		// with a step of 10 gives a step of -4, leaving 0.5, which stops the task.
		if (Math.abs(this.distance) < Math.abs(step))
			step = (int) -this.distance;
		this.targetView.totalScrollY -= step;
		this.distance += step;
		this.targetView.handler.sendEmptyMessage(1000);
	}
}
