/*
 * Scrolls a LoopView to a given item index on a Timer at a fixed 10 pixels per tick. It tracks the
 * distance still to go, moves the shared totalScrollY and posts 1000 after each step. Once less
 * than one pixel remains, it cancels its timer and posts 2000 so the view snaps exactly onto an
 * item.
 */
package com.bradalia.pulse.pickerview;

import java.util.Timer;
import java.util.TimerTask;

final class MyTimerTask extends TimerTask {
    float distance;
    final LoopView loopView;
    float speed;
    final int targetIndex;
    final Timer timer;

    MyTimerTask(LoopView loopView, int targetIndex, Timer timer) {
        this.loopView = loopView;
        this.targetIndex = targetIndex;
        this.timer = timer;
        // Marker for the first run; the real distance depends on the selection at the time the
        // task starts.
        this.distance = 2.147484E09F;
        this.speed = 0.0f;
    }

    public final void run() {
        if (this.distance == 2.147484E09F) {
            // Distance is the index gap times the item height. For example, a gap of 2 with an item height of 50 gives
            // 100, covered in ten steps of 10.
            this.distance = (this.targetIndex - LoopView.getSelectItem(this.loopView)) * this.loopView.lineSpacing * this.loopView.textHeight;
            if (this.targetIndex > LoopView.getSelectItem(this.loopView)) {
                // A larger target index needs totalScrollY to grow, so speed is negative and the
                // step of -10 is subtracted.
                this.speed = -1000.0f;
            } else {
                this.speed = 1000.0f;
            }
        }
        // This also stops at once when the target already is the selected item, because the
        // distance is 0.
        if (Math.abs(this.distance) < 1.0f) {
            this.timer.cancel();
            this.loopView.handler.sendEmptyMessage(2000);
            return;
        }
        int step = (int) ((this.speed * 10.0f) / 1000.0f);
        // Trims the last step so it does not overshoot. A distance of 7.5 with a step of -10
        // becomes a step of -7, leaving 0.5, which ends the task on the next tick.
        if (Math.abs(this.distance) < Math.abs(step)) {
            step = (int) (-this.distance);
        }
        this.loopView.totalScrollY -= step;
        this.distance += step;
        this.loopView.handler.sendEmptyMessage(1000);
    }
}
