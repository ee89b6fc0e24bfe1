/*
 * Builds a fixed-size request byte array from values given through setters. Most setters replace
 * or fill a per-field byte array, and getBytes packs those arrays at hard-coded offsets into a
 * zero-filled buffer. The offsets in getBytes and the sum in classByteArrayLength have to stay in
 * step with each other.
 */
package com.jalbero.mobileplatform.struct;

import android.text.TextUtils;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class EquipmentIdentifierReq{
	/**
	 * Sums to 265 bytes; getBytes places fields at 0, 4, 6, 58, 162, 194, 196, 216, 217, 249 and
	 * 250.
	 */
	private static int classByteArrayLength = 4 + 2 + 52 + 104 + 32 + 2
			+ 20 + 1 + 32 + 1 + 15;
	private byte[] version = new byte[4];
	private byte[] verify_type = new byte[2];
	private byte[] hardware_id = new byte[52];
	private byte[] group = new byte[104];
	private byte[] name = new byte[32];
	private byte[] offset = new byte[2];
	private byte[] curVersion = new byte[20];
	private byte deviceType;
	/**
	 * Serialised after deviceModel at offset 249, not next to deviceType.
	 */
	private byte m_byRegMode;
	private byte[] deviceModel = new byte[32];
	private byte[] m_byTelNum = new byte[15];

	public EquipmentIdentifierReq(){
	}

	public byte[] getVersion(){
		return version;
	}

	public void setVersion(long version_){
		version = TypeUtil.longToDwordBytes(version_);
	}

	public void setVerify_type(short verify_type_){
		verify_type = TypeUtil.ShortToWordByteArray(verify_type_);
	}

	public void setHardware_id(String hardware_id_){
        String strHardId = hardware_id_;
        // TextUtils.isEmpty covers both null and an empty string, and either one falls back to a
        // placeholder id; getBytes() then uses the platform default charset.
        if (TextUtils.isEmpty(hardware_id_)) {
            strHardId = "unknow_id";
        }
		hardware_id = strHardId.getBytes();
	}

	public void setGroup(String group_){
		group = TypeUtil.stringToWcharUnicodeBytes(group_, 50);
	}

	public byte[] getName(){
		return name;
	}

	public void setName(String name_){
		name = TypeUtil.stringToWcharUnicodeBytes(name_, 15);
	}

	public void setOffset(short offset_){
		offset = TypeUtil.ShortToWordByteArray(offset_);
	}

	public void setCurVersion(String iBeat_){
		// Replaces the array with the string's default-charset bytes; getBytes gives this field a
		// 20-byte slot at offset 196.
		curVersion = iBeat_.getBytes();
	}

	public void setDeviceType(byte deviceType_){
		deviceType = deviceType_;
	}

	public void setDeviceModel(String type_){
		// Copies at most 32 GBK bytes into the existing array; bytes past a shorter string are not
		// cleared, and an encoding failure leaves the array untouched.
		byte[] strTypes = new byte[0];
		try {
			strTypes = type_.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int length = strTypes.length;
		if(length > deviceModel.length){
			length = deviceModel.length;
		}
		for (int i = 0; i < length; i++){
			this.deviceModel[i] = strTypes[i];
		}
	}
	/**
	 * 设置手机号码，为空时使用"0"
	 */
	public void setTelNum(String telNum) {
		// Same copy rule with a 15-byte limit: a 20-digit number keeps its first 15 digits.
		String temp = telNum;
		if (TextUtils.isEmpty(telNum)) {
			temp = "0";
		}
		byte[] telNums = new byte[0];
		try {
			telNums = temp.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int length = telNums.length;
		if (length > this.m_byTelNum.length){
			length = this.m_byTelNum.length;
		}
		for (int i = 0; i < length; i++){
			this.m_byTelNum[i] = telNums[i];
		}
	}

	public void setRegMode(byte regMode){
		this.m_byRegMode = regMode;
	}

	public static int getClassByteArrayLength(){
		return classByteArrayLength;
	}

	/**
	 * 函数功能：对象转换为二进制的byte数组
	 *
	 *
	 * @return byte[]
	 */

	public byte[] getBytes(){

		// Each position call jumps to the next field's fixed offset, so a field shorter than its
		// slot leaves zeros: curVersion "1.0" fills 3 of the 20 bytes at offset 196.
		ByteBuffer bf = ByteBuffer.allocate(classByteArrayLength);
		bf.put(version);
		bf.position(4);
		bf.put(verify_type);
		bf.position(6);
		bf.put(hardware_id);
		bf.position(6 + 52);
		bf.put(group);
		bf.position(6 + 52 + 104);
		bf.put(name);
		bf.position(6 + 52 + 104 + 32);
		bf.put(offset);
		bf.position(6 + 52 + 104 + 32 + 2);
		bf.put(curVersion);
		bf.position(6 + 52 + 104 + 32 + 2 + 20);
		bf.put(deviceType);
		bf.position(6 + 52 + 104 + 32 + 2 + 20 + 1);
		bf.put(deviceModel);
		bf.position(6 + 52 + 104 + 32 + 2 + 20 + 1 + 32);
		bf.put(m_byRegMode);
		bf.position(6 + 52 + 104 + 32 + 2 + 20 + 1 + 32 + 1);
		bf.put(m_byTelNum);
		// flip only sets the limit; array() returns the whole 265-byte backing array either way.
		bf.flip();
		return bf.array();
	}
}
