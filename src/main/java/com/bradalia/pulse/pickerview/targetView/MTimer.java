/*
 * Eases a TargetView onto the nearest item boundary on a Timer. The first run turns scrollOffset
 * into a signed distance that is still to be moved. Each tick moves 10% of that distance, at least
 * one pixel, adding it to totalScrollY and posting 1000 to redraw. When nothing is left, it
 * cancels its timer and posts 3000 so the handler reports the selected item.
 */
package com.bradalia.pulse.pickerview.targetView;

import java.util.Timer;
import java.util.TimerTask;

final class MTimer extends TimerTask {
	int remaining;
	int step;
	final int scrollOffset;
	final Timer timer;
	final TargetView targetView;

	MTimer(TargetView targetView, int scrollOffset, Timer timer) {
		this.targetView = targetView;
		this.scrollOffset = scrollOffset;
		this.timer = timer;
		// Marker meaning the remaining distance has not been computed yet.
		this.remaining = Integer.MAX_VALUE;
		this.step = 0;
	}

	public final void run() {
		// The first run snaps to the nearer item. With an item height of 60, offset -40 gives -20, offset -10
		// gives 10, and offset 40 gives 20.
		if (this.remaining == Integer.MAX_VALUE) {
			if (this.scrollOffset < 0) {
				if (-this.scrollOffset > this.targetView.lineSpacing * this.targetView.textHeight / 2.0F)
					this.remaining = ((int) (-this.targetView.lineSpacing * this.targetView.textHeight - this.scrollOffset));
				else
					this.remaining = (-this.scrollOffset);
			}
			else if (this.scrollOffset > this.targetView.lineSpacing * this.targetView.textHeight / 2.0F)
				this.remaining = ((int) (this.targetView.lineSpacing * this.targetView.textHeight - this.scrollOffset));
			else {
				this.remaining = (-this.scrollOffset);
			}

		}

		// Ten percent of what is left, truncated toward zero. Remaining 20 gives 2, and 9 gives 0,
		// which becomes ±1, so the values stay whole and end exactly at zero.
		this.step = ((int) (this.remaining * 0.1F));
		if (this.step == 0) {
			if (this.remaining < 0)
				this.step = -1;
			else {
				this.step = 1;
			}
		}

		// This check comes after the step is computed, so when remaining is 0 the step is
		// discarded and nothing moves.
		if (Math.abs(this.remaining) <= 0) {
			this.timer.cancel();
			this.targetView.handler.sendEmptyMessage(3000);
			return;
		}
		this.targetView.totalScrollY += this.step;

		this.targetView.handler.sendEmptyMessage(1000);
		this.remaining -= this.step;
	}
}
