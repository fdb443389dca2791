/*
 * Static helpers build numbers from separate bytes in big-endian order, so b1 is always the most
 * significant byte.
 */
package com.bradalia.pulse.chignon;

import java.nio.ByteBuffer;

public class CombineByte {//由byte转换得到
	public static float toFloat(byte b1, byte b2, byte b3, byte b4) {  
	    final byte[] array = new byte[] {	
	        b1,
	        b2,	
            b3,	
            b4		
	    };
	    java.nio.ByteBuffer  buffer = ByteBuffer.wrap(array);
	    return buffer.getFloat();
	}  
	  
	public static short toShort(byte b1, byte b2) {  
	    // b2 is masked so a negative low byte cannot sign-extend over b1. For example, bytes 0x01
	    // and 0xFF give 0x01FF, which is 511.
	    return (short) (((b1 << 8) | b2 & 0xff));  
	} 
	
	public static int toInt(byte b1, byte b2, byte b3, byte b4) {  
	    final byte[] array = new byte[] {	
	        b1,
	        b2,	
            b3,	
            b4		
	    };
	    java.nio.ByteBuffer  buffer = ByteBuffer.wrap(array);
	    return buffer.getInt();
	}  
	  
	public static long toLong(byte b1, byte b2, byte b3, byte b4) {//这里应该是32位，但java中没有32位无符号整型，所以用long
	    long iNum = (b1<<24)&0xFF000000|(b2<<16)&0x00FF0000|(b3<<8)&0x0000FF00|b4&0x000000FF;
	    // The int result sign-extends when widened to long, and this mask clears the upper 32
	    // bits. For example, bytes FF 00 00 01 give 4278190081 instead of a negative number.
	    return iNum&0x00000000FFFFFFFFL;
	}  
}
