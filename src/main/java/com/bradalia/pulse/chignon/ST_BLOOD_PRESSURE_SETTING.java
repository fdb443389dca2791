/*
 * Externalizable record whose readExternal and writeExternal use one fixed field order and store
 * every multi-byte number little-endian. They do this by byte-reversing around the big-endian
 * ObjectInput and ObjectOutput calls. The layout is 52 bytes of field data: an 8-byte start
 * marker, version, length, an 8-byte name, age, weight, gender, two BSBP values, the debug and sp
 * bytes, eight hr_param values and a 4-byte mark. Each read must consume exactly what the matching
 * write produced, so any change to field order has to be made in both methods together.
 */
package com.bradalia.pulse.chignon;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class ST_BLOOD_PRESSURE_SETTING implements Externalizable{
	public byte[] start;
	public short	version;/* structure version*/
	public short	length;/* data length (from version to end)*/
	public byte[] 	name;/* subject name*/	
	public short 		age;
	public short 		weight;	
	public short 		gender;	
	public short[]	BSBP;/* educated BP range, min BP high BP low BP)*/
	public byte		debug;/* 1:open debug print*/
	public byte 		sp ;/* switch*/
	public short 		hr_param1;
	public short 		hr_param2;
	public short 		hr_param3;
	public short 		hr_param4;
	public short 		hr_param5; /* parameter for BP*/
	public short 		hr_param6;
	public short 		hr_param7;
	public short 		hr_param8;
	public int			mark; /* learning state*/
	
	/**
	 * readExternal fills start, name and BSBP in place, so they must be allocated here. start is eight
	 * '#' bytes.
	 */
	public ST_BLOOD_PRESSURE_SETTING(){
		start		= new byte[8];
		name		= new byte[8];
		BSBP  	= new short[2];
		for (int i = 0; i < start.length; i++) 
			start[i] = '#';
	}
	
	/**
	 * ObjectInput reads big-endian, so reversing the bytes yields the little-endian value. For
	 * example, bytes 01 00 read as 0x0100 and return 1.
	 */
	private short readShort_LtoB(ObjectInput in) throws IOException{
		return Short.reverseBytes(in.readShort());
	}
	
	private int readInt_LtoB(ObjectInput in) throws IOException{
		return Integer.reverseBytes(in.readInt());
	}
	
	/**
	 * Reversing before the big-endian write puts the low byte first. For example, 1 goes out as
	 * bytes 01 00.
	 */
	private void writeShort_BtoL(ObjectOutput out,short value) throws IOException{
		value = Short.reverseBytes(value);
		out.writeShort(value);
	}
	private void writeInt_BtoL(ObjectOutput out,int value) throws IOException{
		value = Integer.reverseBytes(value);
		out.writeInt(value);
	}
			
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// readFully waits for all eight bytes and throws EOFException if the stream ends first.
		in.readFully(start);
		version = readShort_LtoB(in);
		length	= readShort_LtoB(in);
		in.read(name, 0, 8);
		age 			= readShort_LtoB(in);
		weight 		= readShort_LtoB(in);
		gender 		= readShort_LtoB(in);
		BSBP[0]		= readShort_LtoB(in);
		BSBP[1]		= readShort_LtoB(in);
		debug			= in.readByte();
		sp 				= in.readByte();
		hr_param1	= readShort_LtoB(in);
		hr_param2	= readShort_LtoB(in);
		hr_param3	= readShort_LtoB(in);
		hr_param4	= readShort_LtoB(in);
		hr_param5	= readShort_LtoB(in);
		hr_param6	= readShort_LtoB(in);
		hr_param7	= readShort_LtoB(in);
		hr_param8	= readShort_LtoB(in);
		mark			= readInt_LtoB(in);
	}
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// readExternal always takes exactly 8 bytes each for start and name, so both arrays must
		// stay 8 long or every later field will misalign.
		out.write(start);
		writeShort_BtoL(out,version);
		writeShort_BtoL(out,length);
		out.write(name);
		writeShort_BtoL(out,age);
		writeShort_BtoL(out,weight);
		writeShort_BtoL(out,gender);
		writeShort_BtoL(out,BSBP[0]);
		writeShort_BtoL(out,BSBP[1]);
		out.writeByte(debug);	
		out.writeByte(sp);
		writeShort_BtoL(out,hr_param1);
		writeShort_BtoL(out,hr_param2);
		writeShort_BtoL(out,hr_param3);
		writeShort_BtoL(out,hr_param4);
		writeShort_BtoL(out,hr_param5);
		writeShort_BtoL(out,hr_param6);
		writeShort_BtoL(out,hr_param7);
		writeShort_BtoL(out,hr_param8);
		writeInt_BtoL(out,mark);
	}
}
