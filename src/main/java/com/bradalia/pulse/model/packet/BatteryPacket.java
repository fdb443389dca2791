/*
 * Decodes a battery status message from a list of byte values: index 0 is the id, 2 the charge
 * state and 3 the percent; index 1 is not read.
 */
package com.bradalia.pulse.model.packet;

import android.util.Log;

import java.util.ArrayList;

/**
 * 电池电量
 */
public class BatteryPacket {
	public BatteryPacket(ArrayList<Integer> mOriginalData) {
		Log.d("AppApplication:", "BatteryPacket");
		// message id :
		id = mOriginalData.get(0);
		// battery charge state :
		int cs = mOriginalData.get(2);
		// Only 0 and 1 are mapped; any other value leaves charge_state at false.
		if (cs == 0) {
			charge_state = false;
		} else if (cs == 1) {
			charge_state = true;
		}
		// battery percent :
		battery_percent = mOriginalData.get(3);
	}

	public int id;
	public boolean charge_state;
	public int battery_percent;
}
