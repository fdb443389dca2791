/*
 * Fling animation for a LoopView, run repeatedly on a Timer. The first run clamps the start speed
 * to the range ±2000. Each tick moves the shared totalScrollY by speed·10/1000, moves the speed 20
 * closer to zero and posts 1000 to the view's handler for a redraw. Once the speed magnitude is 20
 * or less, the task cancels its own timer and posts 2000 so the handler snaps to an item. When
 * isLoop is false, reaching either end of the list pins totalScrollY to that end.
 */
package com.bradalia.pulse.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {
    float speed;
    final LoopView loopView;
    final float startSpeed;
    final Timer timer;

    LoopTimerTask(LoopView loopView, float startSpeed, Timer timer) {
        this.loopView = loopView;
        this.startSpeed = startSpeed;
        this.timer = timer;
        // Marker meaning the first run has not happened; run replaces it before speed is used.
        this.speed = 2.147484E09F;
    }

    public final void run() {
        if (this.speed == 2.147484E09F) {
            // For example, a start speed of 5000 becomes 2000, -3000 becomes -2000, and -300 is
            // kept as it is.
            if (Math.abs(this.startSpeed) > 2000.0f) {
                if (this.startSpeed > 0.0f) {
                    this.speed = 2000.0f;
                } else {
                    this.speed = -2000.0f;
                }
            } else {
                this.speed = this.startSpeed;
            }
        }
        if (Math.abs(this.speed) >= 0.0f && Math.abs(this.speed) <= 20.0f) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // The cast truncates toward zero. A speed of 300 moves 3 pixels, and any speed below 100
        // moves 0 pixels while still decaying.
        int step = (int) (((this.speed * 10.0f) / 1000.0f));
        this.loopView.totalScrollY -= step;
        if (!this.loopView.isLoop) {
            // The top bound is item 0 measured from initPosition. For example, initPosition 3 with
            // an item height of 50 gives -150.
            if (this.loopView.totalScrollY <= (int) (-this.loopView.initPosition * (this.loopView.lineSpacing * this.loopView.textHeight))) {
                // After this line, 40 drops to 20 in the decay below, so the next tick stops and
                // snaps instead of moving further.
                this.speed = 40.0f;
                this.loopView.totalScrollY = (int) (-this.loopView.initPosition * (this.loopView.lineSpacing * this.loopView.textHeight));
            } else if (this.loopView.totalScrollY >= (int) ((this.loopView.items.size() - 1 - this.loopView.initPosition) * (this.loopView.lineSpacing * this.loopView.textHeight))) {
                this.loopView.totalScrollY = (int) ((this.loopView.items.size() - 1 - this.loopView.initPosition) * (this.loopView.lineSpacing * this.loopView.textHeight));
                this.speed = -40.0f;
            }
        }
        if (this.speed < 0.0f) {
            this.speed += 20.0f;
        } else {
            this.speed -= 20.0f;
        }
        this.loopView.handler.sendEmptyMessage(1000);
    }
}
