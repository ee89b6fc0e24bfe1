/*
 * Assembles a login request from fixed-capacity byte fields. Setters copy encoded strings into
 * preallocated arrays, and getBytes lays them out at offsets 0, 4, 24 and 60 in a 112-byte block.
 * getHttpBytes uses the same layout and adds clearPassword at offset 112, for 148 bytes in total.
 */
package com.jalbero.mobileplatform.struct;

import android.util.Log;

import com.jalbero.mobileplatform.util.TypeUtil;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public class UserVerifyReq {
	private byte[] version;
	private byte[] username;
	private byte[] password;
	private byte[] hardware_id;

	private byte[] clearPassword;

	public UserVerifyReq() {
		version = new byte[4];
		username = new byte[20];
		password = new byte[36];
		hardware_id = new byte[52];
		clearPassword = new byte[32];
	}

	public byte[] getVersion() {
		return version;
	}

	public void setVersion(long value) {
		version = TypeUtil.longToDwordBytes(value);
	}

	/**
	 * Encodes the name as GBK and copies at most 20 bytes. The array is not cleared first, so
	 * bytes past a shorter new name keep their earlier contents. If GBK is unavailable, the byte
	 * count stays 0 and nothing is copied.
	 */
	public void setUsername(String value) {
		if (value == null)
			return;
		int nFactLen = 0;
		try {
			nFactLen = value.getBytes("gbk").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int length = nFactLen;
		if (length > username.length)
			length = username.length;
		byte[] byteArr = new byte[0];
		try {
			byteArr = value.getBytes("gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < length; i++) {
			username[i] = byteArr[i];
		}
	}

	public String getUsername() {
		return new String(username);
	}

	/**
	 * Uses the platform default charset, unlike setUsername, and truncates to 36 bytes.
	 */
	public void setPassword(String value) {
		if (value == null)
			return;
		int length = value.getBytes().length;
		if (length > password.length)
			length = password.length;
		byte[] byteArr = value.getBytes();
		for (int i = 0; i < length; i++) {
			password[i] = byteArr[i];
		}
	}

	public String getPassword(String value) {
		return new String(password);
	}

	public byte[] getHardware_id() {
		return hardware_id;
	}

	/**
	 * Replaces the array with the full encoding, with no 52-byte limit. getBytes then throws
	 * BufferOverflowException if the id is longer than 52 bytes.
	 */
	public void setHardware_id(String hardwareId) {
		if (hardwareId == null)
			return;
		hardware_id = hardwareId.getBytes();
	}

	public void setClearPassword(String value) {
		if (value == null)
			value = "";
		byte[] byteArr = value.getBytes();
		int length = byteArr.length;
		if (length > clearPassword.length)
			length = clearPassword.length;
		for (int i = 0; i < length; i++) {
			clearPassword[i] = byteArr[i];
		}
	}

	/**
	 * Each position call pins the next field to its fixed offset, so a short field leaves zero
	 * padding behind it. array() returns the whole backing array, so the result is 148 bytes
	 * whatever flip does.
	 */
	public byte[] getHttpBytes() {
		ByteBuffer buff = ByteBuffer.allocate(148);
		buff.put(version);
		buff.position(4);
		buff.put(username);
		buff.position(24);
		buff.put(password);
		buff.position(60);
		buff.put(hardware_id);
		buff.position(112);
		buff.put(clearPassword);
		buff.flip();
		return buff.array();
	}

	public byte[] getBytes() {
		ByteBuffer buff = ByteBuffer.allocate(112);
		buff.put(version);
		buff.position(4);
		buff.put(username);
		buff.position(24);
		buff.put(password);
		buff.position(60);
		buff.put(hardware_id);
		buff.flip();
		return buff.array();
	}
	
	public void printBytes(){
		byte[] res = getBytes();
		for(int i = 0; i<res.length; i++){
			Log.d("b", res[i]+"");
		}
	}
}
