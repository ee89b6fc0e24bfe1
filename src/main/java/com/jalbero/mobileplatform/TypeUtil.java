/*
 * Static helpers that convert strings, hex text and integers to and from byte arrays; every
 * multi-byte value is laid out with its lowest byte first.
 */
package com.jalbero.mobileplatform;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class TypeUtil {
	
	public static byte[] toFixedBytes(String str,int iOutLen){
		char[] cText = str.toCharArray();
		int iText = cText.length;
		// Output is always 2*iOutLen bytes: each char becomes low byte then high byte, extra chars
		// are dropped and missing ones stay zero, so "AB" with iOutLen 3 gives 41 00 42 00 00 00.
		byte[] btText = new byte[iOutLen*2];
		Arrays.fill(btText, (byte)0);
		for(int i=0;i<iText && i< iOutLen;i++){
			btText[i*2] = (byte)(cText[i]);
			btText[i*2+1] = (byte)(cText[i]>>8);
		}
		return btText;
	}
	
	public static byte[] longToBytes(long value){
		// Only the low 32 bits survive: 0x12345678 becomes 78 56 34 12.
		byte[] bytes = new byte[4];
		for(int i=0; i<bytes.length; i++){
			bytes[i] = (byte)(value >> (i*8));
		}
		return bytes;
	}
	
	/**
	 * 功能：将一个字节数组中包含的整数转换成java的long类型的整数
	 */
	public static long bytesToLong(byte[] bytes){
		short[] tmp = new short[4]; 
		for(int i=0; i<4; i++){
			if(bytes[i]<0){
				tmp[i] = (short)(bytes[i]+256);
			}else{
				tmp[i] = bytes[i];
			}
		}
		// The top byte is shifted as a long, so the result is the unsigned 32-bit value.
		long result = ((long)tmp[3]<<24)+(tmp[2]<<16)+(tmp[1]<<8)+(tmp[0]);
		return result;
	}
	
	/**
	 * 将一个字节数组中的前两个字节转换为不带符号的short类型数字
	 */
	public static int bytesToUnsignedShort(byte[] bytes){
		// bytes[1] is sign-extended by the shift but the final mask keeps 16 bits, so {0x34,
		// (byte)0x92} gives 0x9234.
		return ( ((bytes[0] & 0xFF) | ((bytes[1] << 8) )) & 0xFFFF);
	}
	
	/**
	 * 将两个字节（低字节在前）转换为int，同bytesToUnsignedShort
	 */
	public static int bytesToInt(byte[] bytes){
		return bytesToUnsignedShort(bytes);
	}
	
	/**
	 * 将两个字节（低字节在前）转换为int，同bytesToUnsignedShort
	 */
	public static int bytesToInt2(byte[] bytes){
		return bytesToUnsignedShort(bytes);
	}
	
	public static String bytesToString(byte[] data, String encoding){
		String str = null;
		int iLength = 0;
		// Only bytes before the first zero are decoded, so a zero-padded buffer yields just its
		// text; an unsupported encoding returns null.
		for (int i=0; i<data.length && data[i] != 0x00; i++) {
			++iLength;
			if(data[i] < 0){
				data[i] += 256;
			}
		}
		byte[] byteArrayTemp = new byte[iLength];
		System.arraycopy(data, 0, byteArrayTemp, 0, iLength);
		try {
			str = new String(byteArrayTemp, encoding);
		} catch (UnsupportedEncodingException e) {
			Log.e("TypeUtilError", "byteArraytoStringError");
		}
		return str;
	}
	
	public static byte[] shortToBytes(short value){
		byte[] bytes = new byte[2];
		bytes[0] = (byte)(value & 0xFF);
		bytes[1] = (byte)((value >> 8) & 0xFF);
		return bytes;
	}
	
    public static String bytesToHex(byte[] bytes){
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Two uppercase digits per byte, so {0x0A, (byte)0xFF} gives "0AFF".
            String str = Integer.toHexString(bytes[i] & 0xFF);
            if (str.length() == 1) {
                str = "0" + str;
            }
            sb.append(str.toUpperCase());
        }
        return(sb.toString());
    }
    
    public static byte[] hexToBytes(String source){
        byte[] bytes ;
        if(source.length() < 1)
            return null;
        else
        {
        	// Pairs are read high digit first; a trailing odd digit is ignored, and a non-hex
        	// digit makes parseInt throw NumberFormatException.
        	bytes = new byte[source.length() / 2];
            for(int i = 0; i < source.length() / 2; i++){
                bytes[i] = (byte) (Integer.parseInt(source.substring(i * 2, i * 2 + 1),16) * 16     
                	+ Integer.parseInt(source.substring(i * 2 + 1, i * 2 + 2),16));
            }
        }
    	return bytes;
    }
	
}
