/*
 * Hands TargetView's current selected index to its loopListener, which must be set before this
 * runs.
 */
package com.bradalia.pulse.pickerview.targetView;

final class LoopRunnable implements Runnable{
	final TargetView targetView;

	LoopRunnable(TargetView targetView) {
		this.targetView = targetView;
	}
	public final void run() {
		targetView.loopListener.onItemSelect(TargetView.getSelectItem(targetView));
	}
}
