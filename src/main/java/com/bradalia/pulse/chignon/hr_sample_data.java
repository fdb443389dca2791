/*
 * Mutable pair of short index and value, both starting at zero.
 */
package com.bradalia.pulse.chignon;

import java.io.Serializable;

public class hr_sample_data implements Serializable{
	public short index;
	public short value;
	public hr_sample_data(){
		index = 0;
		value = 0;
	}
}
