/*
 * Notified by LoopRunnable with the index TargetView reports as selected.
 */
package com.bradalia.pulse.pickerview.targetView;

public interface LoopListener
{
	void onItemSelect(int item);
}
