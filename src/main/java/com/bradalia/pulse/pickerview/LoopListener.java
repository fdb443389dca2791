/*
 * One-method listener that receives the index of a picker item.
 */
package com.bradalia.pulse.pickerview;

public interface LoopListener {
    void onItemSelect(int item);
}
