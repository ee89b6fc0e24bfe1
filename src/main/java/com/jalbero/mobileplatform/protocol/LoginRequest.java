/*
 * Assembles a fixed 108-byte login packet from four byte fields: timestamp, username, password and
 * device ID. Setters convert their arguments to bytes and store them. toBytes then copies each
 * field to its fixed offset (0, 4, 36, 76) in a zero-filled buffer, so bytes a short value leaves
 * uncovered stay zero.
 */
package com.jalbero.mobileplatform.protocol;

import com.jalbero.mobileplatform.TypeUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LoginRequest {
	/**时间戳 */
	private byte[] timestamp = new byte[4];
	/** 用户名 */
	private byte[] username = new byte[32];
	/** 密码 */
	private byte[] password = new byte[40];
	/** 设备ID */
	private byte[] deviceId = new byte[32];
	
	public void setTimestamp(long timestamp) {
		this.timestamp = TypeUtil.longToBytes(timestamp);
	}
	
	public void setUsername(String username) {
		this.username = TypeUtil.toFixedBytes(username, 16);
	}
	
	public void setPassword(String password) {
		// A null or empty password keeps the previous bytes, which start as 40 zeros; getBytes
		// uses the platform default charset.
		if (password != null && !"".equals(password)) {
			this.password = password.getBytes();
		}
	}
	
	public void setDeviceId(String deviceId) {
		if (deviceId != null && !"".equals(deviceId)) {
			this.deviceId = deviceId.getBytes();
		}
	}
	
	public byte[] toBytes() {
		ByteBuffer buf = ByteBuffer.allocate(108);
		// 时间戳4 字节
		buf.put(timestamp);
		((Buffer) buf).position(4);
		// 用户名 32 字节
		buf.put(username);
		((Buffer) buf).position(36);
		// 密码 40 字节
		buf.put(password, 0, Math.min(password.length, 40));
		((Buffer) buf).position(76);
		// 设备ID 32 字节
		buf.put(deviceId, 0, Math.min(deviceId.length, 32));
		((Buffer) buf).flip();
		return buf.array();
	}
	
	
}
