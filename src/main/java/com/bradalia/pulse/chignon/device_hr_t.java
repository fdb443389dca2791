package com.bradalia.pulse.chignon;

import java.io.Serializable;

/**
 * Device state. Arrays get fixed lengths here, and sample entries stay null until assigned.
 */
public class device_hr_t implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public char sp;
	public char debug; // 1:open debug print
	public char detail_type;		 // switch between hr peak and hr raw inf data
	public float BnCal;

	public short age;
	public short weight;
	public short gender;
	
	public short status; // for operation status control: bit0: ble connect, bit1: configure, bit2: tx on, bit3: rx on
	public hr_sample_data[] sample;
	public char[] sample_peak;
	public int[] sample_fft;
	public int[] sample_accel;
	public short[] BSBP;
	  /* educated BP range, min BP high BP*/

	public short HR; /* value*/
	public short HRF; /* filtered value*/

	public short[] hr_param;
	
	public short sample_max;
	  public short sample_min;
	  public short array_size;
	  public short point_time;
	  public short BP_MAX; 
	  public short BP_MIN;
	  public short data1;
	  public short data2;
	  public short data3;
	  public short data4;
 
	  public float max_fft;
	  public float max_accel;
	
	/**
	 * sample_fft and sample_accel hold 100 entries, twice the length of sample and sample_peak.
	 */
	public device_hr_t(){
		sample      = new hr_sample_data[50];
		
		sample_peak = new char[50];
		
		sample_fft  = new int[100];
		sample_accel= new int[100];
		
		BSBP        = new short[2];
		hr_param    = new short[8];
		
	}
	
}
