/*
 * Fling animation for a TargetView, driven by a Timer. It clamps the start speed to ±2000 on its
 * first run. Each tick then subtracts speed·10/1000 from totalScrollY, moves the speed 20 toward
 * zero and posts 1000 to redraw. When the speed magnitude reaches 20 or less, it cancels its timer
 * and posts 2000 to snap. When isLoop is false, the two list ends act as walls that pin the scroll
 * position.
 */
package com.bradalia.pulse.pickerview.targetView;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
	float speed;
	final float startSpeed;
	final Timer timer;
	final TargetView targetView;

	LoopTimerTask(TargetView targetView, float startSpeed, Timer timer) {
		this.targetView = targetView;
		this.startSpeed = startSpeed;
		this.timer = timer;
		// Marker for the first run, replaced by the clamped start speed before any movement.
		this.speed = 2.147484E+009F;
	}

	public final void run() {
		if (this.speed == 2.147484E+009F) {
			if (Math.abs(this.startSpeed) > 2000.0F) {
				if (this.startSpeed > 0.0F) {
					this.speed = 2000.0F;
				} else {
					this.speed = -2000.0F;
				}
			} else {
				this.speed = this.startSpeed;
			}
		}

		if ((Math.abs(this.speed) >= 0.0F) && (Math.abs(this.speed) <= 20.0F)) {
			this.timer.cancel();
			this.targetView.handler.sendEmptyMessage(2000);
			return;
		}
		// For example, a speed of 2000 moves 20 pixels per tick, and 150 moves only 1 pixel
		// because the cast truncates.
		int step = (int) (this.speed * 10.0F / 1000.0F);
		this.targetView.totalScrollY -= step;

		if (!this.targetView.isLoop) {
			// The first item's position relative to initPosition. For example, initPosition 2 and
			// an item height of 40 give -80.
			if (this.targetView.totalScrollY <= (int) (-this.targetView.initPosition
					* (this.targetView.lineSpacing * this.targetView.textHeight))) {
				// 40 decays to 20 on this same tick, so the following tick ends the fling at the
				// wall.
				this.speed = 40.0F;
				this.targetView.totalScrollY =
					(int) (-this.targetView.initPosition * (this.targetView.lineSpacing * this.targetView.textHeight));
			} else if (this.targetView.totalScrollY >= (int) ((this.targetView.items
					.size()
					- 1 - this.targetView.initPosition) * (this.targetView.lineSpacing * this.targetView.textHeight))) {
				// Pins the position to the last item, and -40 likewise decays to -20 so the next
				// tick stops.
				this.targetView.totalScrollY = ((int) ((this.targetView.items.size() - 1 - this.targetView.initPosition)
						* (this.targetView.lineSpacing * this.targetView.textHeight)));
				this.speed = -40.0F;
			}
		}

        if (this.speed < 0.0F) {
            this.speed += 20.0F;
        } else {
            this.speed -= 20.0F;
        }
        this.targetView.handler.sendEmptyMessage(1000);
	}
}
