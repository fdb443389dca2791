/*
 * Serializable record of header fields and short arrays, written with default Java serialization.
 * The constructor sizes sab and dab to three entries and st, ps and dt to twenty-four entries
 * each.
 */
package com.bradalia.pulse.chignon;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ST_BLOOD_PRESSURE_LEARNING implements Serializable{
	/**
	 * Changing this value makes streams written under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	byte 		sensorID; 	/* sensor appliaction type*/
	byte 		head; 			/* data*/
  byte 		direction;	/* up download*/	
  byte 		length_all;
  short 	length; /* data length (from version to end)*/
  
	short 	version; /* structure version*/
	
	short[] sab; /* [3] */
	short[] dab; /* [3] */
	
	short[] st; /* [24] */
	short[] ps; /* [24] */
	short[] dt; /* [24] */
	short 	lp; /* [1] */
  
	int 	 	ts; /* time stamp*/
	int 	 	mark; /* learning state*/
	short 	reserve; 
	
	public ST_BLOOD_PRESSURE_LEARNING(){
		sab = new short[3]; /* [3] */
		dab = new short[3]; /* [3] */
		st  = new short[24]; /* [24] */
		ps  = new short[24]; /* [24] */
		dt  = new short[24]; /* [24] */	
	}
	/**
	 * Both hooks only delegate to the default mechanism, so every non-static field, arrays
	 * included, is written and read in the standard way.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
	     out.defaultWriteObject();
	 }
	 private void readObject(ObjectInputStream in) throws IOException,
	     ClassNotFoundException {
	     in.defaultReadObject();
	 }
}
