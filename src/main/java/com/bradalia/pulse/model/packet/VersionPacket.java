/*
 * Decodes a version message whose id, status, main and sub version and band type sit at indexes 0
 * to 4.
 */
package com.bradalia.pulse.model.packet;

import java.util.ArrayList;

/**
 * software version
 */
public class VersionPacket {
	public int id;
	public int status;
	public int main_version;
	public int sub_version;
	public int band_type;

	public VersionPacket(ArrayList<Integer> mOriginalData) {
		// message id
		id = mOriginalData.get(0);
		// Only status is masked to its low 8 bits, e.g. -1 becomes 255.
		status = mOriginalData.get(1) & 0xff;
		main_version = mOriginalData.get(2);
		sub_version = mOriginalData.get(3);
		band_type = mOriginalData.get(4);
	}

}
