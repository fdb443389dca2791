package com.bradalia.pulse.chignon;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Blood pressure record. The constructor sizes sample at 50 entries, each null until assigned.
 */
public class ST_BLOOD_PRESSURE_DATA implements Serializable{
	private static final long serialVersionUID = 1L;
	
	byte 		sensorID; /* sensor appliaction type*/
	byte 		head; /* data*/
	byte 		direction; /* up download*/	
	byte 		length_all;	
	short 		length;	/* data length (from version to end)*/
	
	short 		version; /* structure version*/

	short 		array_size; /* sample array size*/
	int 		ts; /* time stamp*/
	short 		point_time; /* time points*/
	short 		BP_MAX; /* BP high*/
	short 		BP_MIN; /* BP min*/
	
	hr_sample_data[] 	sample; /* sample data*/

	short		HR;
	float 		BnCal;
	int 		reserve;
	short 		data1;
	short 		data2;
	short 		data3;
	short 		data4;
  	
	short 		stress; /* stress*/ 
	 
	public ST_BLOOD_PRESSURE_DATA(){
		sample 	= new hr_sample_data[50];
	}
	/**
	 * Uses default field serialization only. Changing a field's type stops earlier streams reading
	 * under serialVersionUID 1.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
	     out.defaultWriteObject();
	 }
	 private void readObject(ObjectInputStream in) throws IOException,
	     ClassNotFoundException {
	     in.defaultReadObject();
	 }
}
